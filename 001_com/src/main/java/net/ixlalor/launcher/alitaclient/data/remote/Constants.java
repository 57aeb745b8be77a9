package net.ixlalor.launcher.alitaclient.data.remote;

/**
 * Settings of the Alita client. The gateway address and the client credentials are read from the
 * system properties named here; no address is built in.
 */
public class Constants {

    /**
     * Production and staging tokens are cached under separate keys.
     */
    public static final boolean USE_PRODUCTION = true;

    /** Base address of the Alita gateway, e.g. "http://localhost:8080/". */
    public static final String PROPERTY_SERVER_URL = "alita.server.url";
    /**
     * Read by AlitaClientFactory. An unset property gives an empty string.
     */
    public static final String PROPERTY_CLIENT_ID = "alita.client.id";
    public static final String PROPERTY_CLIENT_SECRET = "alita.client.secret";
}
