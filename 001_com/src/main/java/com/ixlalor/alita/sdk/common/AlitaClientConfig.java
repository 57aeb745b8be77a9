package com.ixlalor.alita.sdk.common;

/**
 * Connection settings of an {@link com.ixlalor.alita.sdk.client.AlitaClient}; the defaults are the
 * timeouts of {@link SdkConstants}.
 */
public class AlitaClientConfig {

    /**
     * Values are in seconds and go to OkHttp as connect, read and write timeouts.
     */
    private int connectTimeoutSeconds = SdkConstants.DEFAULT_CONNECT_TIMEOUT_SECONDS;
    private int readTimeoutSeconds = SdkConstants.DEFAULT_READ_TIMEOUT_SECONDS;
    private int writeTimeoutSeconds = SdkConstants.DEFAULT_WRITE_TIMEOUT_SECONDS;

    public int getConnectTimeoutSeconds() {
        return connectTimeoutSeconds;
    }

    public int getReadTimeoutSeconds() {
        return readTimeoutSeconds;
    }

    public int getWriteTimeoutSeconds() {
        return writeTimeoutSeconds;
    }
}
