/*
 * Collects SDK settings by forwarding each setter to the shared DefaultYellowpagesSDK singleton
 * and returning itself for chaining. Because the constructor takes that singleton rather than a
 * fresh object, every builder configures the same instance, and sdk() returns it in whatever state
 * earlier calls left. setDBName is the one setter that bypasses the SDK and writes the static
 * database name on DatabaseHelper.
 */
package io.evrilor.yellowpages;

import android.content.Context;

public class DefaultYellowPagesSDKBuilder implements YellowPagesSDKBuilder {
    /**
     * Never reassigned after construction, so all setters act on the singleton obtained there.
     */
    private DefaultYellowpagesSDK sdk;

    public DefaultYellowPagesSDKBuilder(){
        sdk = DefaultYellowpagesSDK.instance();
    }

    @Override
    public YellowPagesSDKBuilder setContext(Context mContext) {
        sdk.setContext(mContext);
        return this;
    }

    @Override
    public YellowPagesSDKBuilder setInitializationListener(InitializationListener initializationListener) {
        sdk.setInitializationListener(initializationListener);
        return this;
    }

    @Override
    public YellowPagesSDKBuilder setUpdateListener(SDKUpdateListener sdkUpdateListener) {
        sdk.setUpdateListener(sdkUpdateListener);
        return this;
    }

    @Override
    public YellowPagesSDKBuilder setConfigurationFileName(String name) {
        sdk.setConfigurationFileName(name);
        return this;
    }

    @Override
    public YellowPagesSDKBuilder setPolicyController(YPPolicyController ypPolicyController) {
        sdk.setYPPolicyController(ypPolicyController);
        return this;
    }

    @Override
    public YellowpagesSDK sdk() {
        return sdk;
    }

    @Override
    public YellowPagesSDKBuilder setEnableUpdates(boolean enableUpdates) {
        sdk.setEnableUpdate(enableUpdates);
        return this;
    }

    @Override
    public YellowPagesSDKBuilder setImageWidth(int width) {
        sdk.setImageWidth(width);
        return this;
    }

    @Override
    public YellowPagesSDKBuilder setImageHidth(int hidth) {
        sdk.setImageHeight(hidth);
        return this;
    }

    @Override
    public YellowPagesSDKBuilder setMemoryCacheSize(long size){
        sdk.setMemoryCacheSize(size);
        return this;
    }

    @Override
    public YellowPagesSDKBuilder setDiskCacheSize(long size){
        sdk.setDiskCacheSize(size);
        return this;
    }

    /**
     * Names the database file; it applies until the database helper is first created.
     */
    @Override
    public YellowPagesSDKBuilder setDBName(String name){
        DatabaseHelper.DB_NAME = name;
        return this;
    }
}
