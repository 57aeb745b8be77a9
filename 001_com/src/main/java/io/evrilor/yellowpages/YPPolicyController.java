package io.evrilor.yellowpages;

/**
 * Server policy controls of the SDK, set by the app through the builder.
 */
public interface YPPolicyController {
    /**
     * How long fetched brand details stay valid, in milliseconds; 0 keeps the SDK's default.
     */
    long getBrandDetailsExpiryInterval();

    /**
     * Fetches the current policy controls; called off the main thread.
     */
    void tryUpdate();
}
