package io.evrilor.yellowpages;

import android.content.Context;

/**
 * Builder for the SDK. Each setter returns the builder so calls can be chained, and sdk() produces
 * the configured instance.
 */
public interface YellowPagesSDKBuilder {
    /**
     * Each call returns a new builder, so settings are not shared between calls.
     */
    public static YellowPagesSDKBuilder getInstance() {
        return new DefaultYellowPagesSDKBuilder();
    }

    /**
     * Sets an optional listener to receive updates about the SDK initialization process
     * @param initializationListener
     */
    public YellowPagesSDKBuilder setInitializationListener(InitializationListener initializationListener);

    /**
     * Sets an instance of type SDKUpdateListner. This is used by the SDK to inform the updates about several events breoadcasted by it
     * @param sdkUpdateListner
     * @return
     */
    public YellowPagesSDKBuilder setUpdateListener(SDKUpdateListener sdkUpdateListner);

    /**
     * Sets the policy controller to be used to periodically get the server policy controls. These policy controls include caching parameters, expiration intervals etc. as well as some controls on SDK functionality itself such as YP `on` or `off` switches
     * @param ypPolicyController
     */
    public YellowPagesSDKBuilder setPolicyController(YPPolicyController ypPolicyController);

    /**
     * Disk cache size defines the memory allocated for YP cache once SDK is initialized. This is an optional method
     * @param diskDataCahceSize
     */

    public YellowPagesSDKBuilder setDiskCacheSize(long diskDataCahceSize);

    /**
     * Memory cache defines the memory cache size for YP data. This is an optional method
     * @param memoryDataCacheSize
     */

    public YellowPagesSDKBuilder setMemoryCacheSize(long memoryDataCacheSize);

    /**
     * Image width is the size of image to be downloaded asynchronously with each business mask details
     * @param imageWidth
     */
    public YellowPagesSDKBuilder setImageWidth(int imageWidth);


    /**
     * Image height is the height of the image to be downloaded asynchronously with each business mask details
     * @param imageHeight
     */
    public YellowPagesSDKBuilder setImageHidth(int imageHeight);


    /**
     * Context the SDK uses for its database and Glide image loading.
     */
    public YellowPagesSDKBuilder setContext(Context context);


    /**
     * Name of the configuration file the SDK reads; the SDK reports it back through
     * getConfigurationFileName.
     */
    public YellowPagesSDKBuilder setConfigurationFileName(String fileName);


    /**
     * Turns on or off the update events sent to the listener set with setUpdateListener.
     */
    public YellowPagesSDKBuilder setEnableUpdates(boolean enableUpdates);


    /**
     * Name of the local database that holds the mask details.
     */
    public YellowPagesSDKBuilder setDBName(String dbName);

    /**
     * Builds the SDK from the values set so far; init() must still be called on the result.
     */
    public YellowpagesSDK sdk();
}
