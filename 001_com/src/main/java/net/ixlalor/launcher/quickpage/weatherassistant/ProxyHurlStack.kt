/*
 * Makes Volley's HurlStack open each request through the system default proxy selection.
 */
package net.ixlalor.launcher.quickpage.weatherassistant

import com.android.volley.toolbox.HurlStack

import java.net.HttpURLConnection
import java.net.ProxySelector
import java.net.URL

class ProxyHurlStack: HurlStack() {
    /*
    * get the real connection for an proxy.
     */
    override fun createConnection(url: URL): HttpURLConnection {
        // Uses the first Proxy the default ProxySelector returns for the URL; the plain
        // openConnection is only a fallback when the cast yields null.
        var connection = url.openConnection(
            ProxySelector.getDefault().select(url.toURI())[0]
        ) as HttpURLConnection?
        if (connection == null) {
            connection = url.openConnection() as HttpURLConnection
        }
        return connection
    }
}
