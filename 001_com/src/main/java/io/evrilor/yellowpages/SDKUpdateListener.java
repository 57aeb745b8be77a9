package io.evrilor.yellowpages;

/**
 * Told when the SDK has updated its policy controls, if updates are enabled on the builder.
 */
public interface SDKUpdateListener {
    /**
     * Called on a thread of AsyncTask's pool, after tryUpdate has returned.
     */
    void policyUpdated(YPPolicyController ypPolicyController);
}
