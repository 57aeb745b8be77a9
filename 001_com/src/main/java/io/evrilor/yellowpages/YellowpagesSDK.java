package io.evrilor.yellowpages;

/**
 * Entry point for brand lookups. init() must succeed before the lookup methods are used, and
 * dispose() releases the SDK.
 */
public interface YellowpagesSDK {
    /**
     * Returns the SDK itself so the call can be chained, and throws when setup cannot complete.
     */
    YellowpagesSDK init() throws InitializationException;

    /**
     * The file name given to the builder.
     */
    String getConfigurationFileName();

    /**
     * Releases what init() set up; isInitialized reports whether the SDK is ready again.
     */
    void dispose();

    /**
     * Check if the SDK has been initializated or not
     *
     * @return
     */
    boolean isInitialized();

    /**
     * Gets the SDK version
     *
     * @return
     */
    String getSdkVersion();

    /**
     * Notifies the SDK about change in network connectivity status.
     *
     * @param isNetworkConnected
     */
    void setNetworkStatus(boolean isNetworkConnected);

    /**
     * Asynchronously fetches the brand details
     *
     * @param senderId
     * @param shape
     * @param transformation
     * @param maskDataCallback
     * @param fetchFromCacheOnly
     */
    void getBrandDetailsAsync(String senderId, final Shape shape, final Transformation transformation, final MaskDataCallback maskDataCallback, boolean fetchFromCacheOnly);

    /**
     * Gets the brand details synchronously
     *
     * @param senderId
     * @param shape
     * @param transformation
     * @param waitTime
     * @return
     */
    MaskDetails getBrandDetailsSync(String senderId, Shape shape, Transformation transformation, long waitTime);

    /**
     * Gets the brand details without blocking the caller's thread
     *
     * @param senderId
     * @param shape
     * @param transformation
     * @param maskDataCallback
     * @param waitTime
     * @return
     */
    MaskDetails getBrandDetails(String senderId, final Shape shape, final Transformation transformation, final MaskDataCallback maskDataCallback, long waitTime);

    /**
     * Fetches brand details only from the local cache. If the details are not found in local cache, this SDK returns null and does not checkin the server
     *
     * @param senderId
     * @param shape
     * @param transformation
     * @return
     */
    MaskDetails getBrandDetailsFromCacheOnly(String senderId, Shape shape, Transformation transformation);

    /**
     * @return the YPPolicyController set on the SDK
     */
    YPPolicyController getYPPolicyController();

    /**
     * Status of policy controller updates
     */
    void asyncTryUpdate();
}
