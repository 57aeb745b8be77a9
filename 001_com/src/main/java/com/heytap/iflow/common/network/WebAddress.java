package com.heytap.iflow.common.network;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A web address split into scheme, authority, host, port and path; a missing scheme is http.
 */
public class WebAddress {
    /**
     * Scheme, user info, host, port and path are groups 1 to 5. "user@Host:8080/p?q" gives http by
     * default, "user", "Host", 8080 and "/p?q".
     */
    private static final Pattern ADDRESS = Pattern.compile(
            "(?:(https?)://)?(?:([^/?#@]*)@)?([^/?#:]*)?(?::(\\d*))?([/?#].*)?",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private String mScheme;
    private String mHost;
    private int mPort;
    private String mPath;
    private String mAuthInfo;

    public WebAddress(String address) {
        if (address == null) {
            throw new NullPointerException();
        }
        Matcher m = ADDRESS.matcher(address.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Bad address: " + address);
        }
        mScheme = m.group(1) == null ? "http" : m.group(1).toLowerCase(Locale.US);
        mAuthInfo = m.group(2) == null ? "" : m.group(2);
        mHost = m.group(3) == null ? "" : m.group(3);
        // "host:" with no digits counts as no port. Too many digits throw NumberFormatException.
        mPort = m.group(4) == null || m.group(4).isEmpty() ? -1 : Integer.parseInt(m.group(4));
        String path = m.group(5);
        // A path starting with "?" or "#" gets a leading "/", so "h?x" has path "/?x".
        mPath = path == null || path.isEmpty() ? "/" : (path.charAt(0) == '/' ? path : "/" + path);
        if (mPort == -1) {
            // The default port is set only after the scheme is known: 443 for https, else 80.
            mPort = "https".equals(mScheme) ? 443 : 80;
        }
    }

    /**
     * Any RuntimeException gives null, including null input, no match and a port that overflows.
     */
    public static String parseHost(String address) {
        try {
            return new WebAddress(address).getHost();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String parseHostWithScheme(String address) {
        try {
            WebAddress web = new WebAddress(address);
            return web.getScheme() + "://" + web.getHost();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getScheme() {
        return mScheme;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public String toString() {
        boolean defaultPort = ("https".equals(mScheme) && mPort == 443) || ("http".equals(mScheme) && mPort == 80);
        String port = defaultPort ? "" : ":" + mPort;
        String auth = mAuthInfo.isEmpty() ? "" : mAuthInfo + "@";
        return mScheme + "://" + auth + mHost + port + mPath;
    }
}
