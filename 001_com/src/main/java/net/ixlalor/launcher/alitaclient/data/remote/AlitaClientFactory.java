package net.ixlalor.launcher.alitaclient.data.remote;

import com.ixlalor.alita.sdk.client.AlitaClient;

/**
 * Builds the {@link AlitaClient} for the gateway the settings of {@link Constants} point at.
 */
public class AlitaClientFactory {

    /**
     * A new client on each call. The properties are read at that moment, so changes take effect on
     * the next call.
     */
    public static AlitaClient createAlitaClient() {
        // With the property unset, the address stays empty and no slash is added.
        String url = System.getProperty(Constants.PROPERTY_SERVER_URL, "");
        // The client appends "oauth/token" and "api/router" to the base address.
        if (!url.isEmpty() && !url.endsWith("/")) {
            url = url + "/";
        }
        return new AlitaClient(url, System.getProperty(Constants.PROPERTY_CLIENT_ID, ""),
                System.getProperty(Constants.PROPERTY_CLIENT_SECRET, ""));
    }
}
