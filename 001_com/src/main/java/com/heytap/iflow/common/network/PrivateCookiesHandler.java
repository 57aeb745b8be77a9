/*
 * Persists cookies for a fixed list of hosts in SharedPreferences and serves them back to OkHttp
 * as its CookieJar, and also exposes ABT_-prefixed cookie values as a query-style or JSON string.
 * Each cookie is stored as a small JSON string inside a string set whose key is the base host the
 * request host ends with, so every listed host under one base shares one set. saveFromResponse
 * merges new cookies into that set and replaces entries with the same name. getCookieList decodes
 * the set for loadForRequest and the ABT getters, and removes expired or undecodable entries from
 * storage as a side effect. The instance is a lazily created singleton, while the server
 * environment set through setServerEnv is static and only affects getAbtCookies.
 */
package com.heytap.iflow.common.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PrivateCookiesHandler implements CookieJar {
    private static final String TAG = "PrivateCookies";

    private static final String HOST_WANYOL = "devproxy.example";
    private static final String HOST_OP_MOBILE = EncodedString.OP_MOBILE_HOST;

    private static final String PREF_NAME = "pref_private_cookies";

    private static PrivateCookiesHandler sInstance;

    private final SharedPreferences mPref;

    /**
     * Exact lower-case host names accepted by saveFromResponse and loadForRequest; each one ends
     * with one of the two base hosts that are used as preference keys.
     */
    private static final List<String> SUPPORT_HOSTS = new ArrayList<>();

    /**
     * With 0, getAbtCookies reads the set for the i.browser host; with any other value it reads
     * the set for the i.test.browserproxy host.
     */
    private static int sCurrServerEnv = 0;

    /**
     * These short keys are written into every stored entry; renaming one makes existing entries
     * fail to decode, and getCookieList then deletes them.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "val";
    private static final String KEY_EXPIRES_AT = "exp";
    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_PATH = "path";
    private static final String KEY_SECURE = "sec";
    private static final String KEY_HTTP_ONLY = "httpo";
    private static final String KEY_PERSISTENT = "pers";
    private static final String KEY_HOST_ONLY = "hosto";

    static {
        SUPPORT_HOSTS.add("i.browser." + HOST_OP_MOBILE);
        SUPPORT_HOSTS.add("i.prepub.browserproxy." + HOST_WANYOL);
        SUPPORT_HOSTS.add("i.test.browserproxy." + HOST_WANYOL);
        SUPPORT_HOSTS.add("i.dev.browserproxy." + HOST_WANYOL);
        SUPPORT_HOSTS.add("i.flow.browser." + HOST_OP_MOBILE);
        SUPPORT_HOSTS.add("iflow.browser." + HOST_OP_MOBILE);
        // Runs once when the class is initialised, before any instance can be created.
        checkPkg();
    }

    private PrivateCookiesHandler(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the context passed on the first call is used; contexts passed later are ignored.
     */
    public static PrivateCookiesHandler getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PrivateCookiesHandler.class) {
                if (sInstance == null) {
                    sInstance = new PrivateCookiesHandler(context);
                }
            }
        }
        return sInstance;
    }

    public static void setServerEnv(int env) {
        sCurrServerEnv = env;
    }

    /**
     * Returns null for a null or already expired cookie, so saveFromResponse never stores it; any
     * failure while building the JSON also yields null.
     */
    private static String encodeCookie(Cookie cookie) {
        if (cookie == null) {
            return null;
        }
        // The comparison is in milliseconds, so a cookie expiring at exactly the current time
        // counts as expired.
        if (cookie.expiresAt() <= System.currentTimeMillis()) {
            // expired
            return null;
        }
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key(KEY_NAME).value(cookie.name());
            stringer.key(KEY_VALUE).value(cookie.value());
            stringer.key(KEY_EXPIRES_AT).value(cookie.expiresAt());
            stringer.key(KEY_DOMAIN).value(cookie.domain());
            stringer.key(KEY_PATH).value(cookie.path());
            stringer.key(KEY_SECURE).value(cookie.secure());
            stringer.key(KEY_HTTP_ONLY).value(cookie.httpOnly());
            stringer.key(KEY_PERSISTENT).value(cookie.persistent());
            stringer.key(KEY_HOST_ONLY).value(cookie.hostOnly());
            stringer.endObject();
            return stringer.toString();
        } catch (Throwable ending) {
            return null;
        }
    }

    /**
     * Any missing key, malformed JSON or exception thrown by the builder yields null, which
     * getCookieList treats as an entry to delete.
     */
    private static Cookie decodeCookie(String encoded) {
        if (StringUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(encoded);
            long expiresAt = jo.getLong(KEY_EXPIRES_AT);
            if (expiresAt <= System.currentTimeMillis()) {
                // expired
                return null;
            }
            Cookie.Builder builder = new Cookie.Builder();
            builder.name(jo.getString(KEY_NAME));
            builder.value(jo.getString(KEY_VALUE));
            builder.path(jo.getString(KEY_PATH));
            if (jo.getBoolean(KEY_SECURE)) {
                builder.secure();
            }
            if (jo.getBoolean(KEY_HTTP_ONLY)) {
                builder.httpOnly();
            }
            // Only persistent cookies get their stored expiry back; for the others the builder's
            // default expiry applies.
            if (jo.getBoolean(KEY_PERSISTENT)) {
                builder.expiresAt(expiresAt);
            }
            // The host-only flag chooses between an exact-host domain and a domain that also
            // matches subdomains, keeping the matching that the cookie had when it was saved.
            if (jo.getBoolean(KEY_HOST_ONLY)) {
                builder.hostOnlyDomain(jo.getString(KEY_DOMAIN));
            } else {
                builder.domain(jo.getString(KEY_DOMAIN));
            }
            return builder.build();
        } catch (Throwable er) {
            return null;
        }
    }

    /**
     * Saves {@code cookies} from an HTTP response. If the cookies contain
     * expiration information in the future, these cookies will be persisted
     * so they may be retrieved until they expire.
     *
     * @param httpUrl httpUrl
     * @param cookies Cookies
     */
    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        if (httpUrl == null) {
            Log.d(TAG, "saveFromResponse httpUrl is null");
            return;
        }
        if (cookies == null || cookies.isEmpty()) {
            Log.d(TAG, "saveFromResponse cookie list is null for %s", httpUrl.toString());
            return;
        }
        String host = httpUrl.host();
        if (host == null) {
            return;
        }
        // The host is lower-cased before the lookup, so case differences in the URL do not exclude
        // it.
        if (!SUPPORT_HOSTS.contains(host.toLowerCase())) {
            return;
        }
        // The key is the base domain, so cookies saved from one listed subdomain are also offered
        // to the others when their domain matches.
        String prefKey;
        if (host.endsWith(HOST_OP_MOBILE)) {
            prefKey = HOST_OP_MOBILE;
        } else if (host.endsWith(HOST_WANYOL)) {
            prefKey = HOST_WANYOL;
        } else {
            return;
        }

        // The set is copied because the set returned by SharedPreferences must not be modified in
        // place; the copy is also what gets written back.
        Set<String> cookiesOld = mPref.getStringSet(prefKey, null);
        Set<String> cookiesNew;
        if (cookiesOld == null) {
            cookiesNew = new HashSet<>();
        } else {
            cookiesNew = new HashSet<>(cookiesOld);
        }
        for (Cookie cookie : cookies) {
            if (cookie == null || StringUtils.isEmpty(cookie.name())) {
                continue;
            }
            // The old entry with the same name is removed even when the new cookie then fails to
            // encode, so a response whose cookie has an expiry in the past deletes the stored one.
            removeCookieIfExist(cookiesNew, cookie);

            String encoded = encodeCookie(cookie);
            if (StringUtils.isNonEmpty(encoded)) {
                cookiesNew.add(encoded);
            }
        }

        // now save it persistence
        if (cookiesNew.isEmpty()) {
            // Removing the key rather than storing an empty set lets getCookieList report null for
            // this base host.
            mPref.edit().remove(prefKey).apply();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("saveCookies for ");
            sb.append("url:").append(httpUrl.toString());

            sb.append(", final cookies:[");
            for (String s : cookiesNew) {
                sb.append("{").append(s).append("},");
            }
            sb.append("]");
            Log.d(TAG, sb.toString());
            mPref.edit().putStringSet(prefKey, cookiesNew).apply();
        }
    }

    /**
     * Matches on the decoded cookie name; entries that no longer decode are left for pruning on
     * read. At most one entry is removed.
     */
    private void removeCookieIfExist(Set<String> cookies, Cookie cookie) {
        // check if exist same name cookie, remove it
        for (String o : cookies) {
            // The break right after the removal keeps the loop's iterator from advancing over a
            // set that has just been modified.
            Cookie old = decodeCookie(o);
            if (old != null && old.name().equals(cookie.name())) {
                cookies.remove(o);
                Log.d(TAG, "removeCookieIfExist got:%s, replaceBy:%s", o, cookie);
                break;
            }
        }
    }

    /**
     * Returns cookies previously saved for {@code url}. This method filters
     * expired cookies before returning them, so it is not necessary to
     * check expiration dates before returning values from this method.
     *
     * @param httpUrl httpUrl
     * @return all cookies for this request
     */
    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        if (httpUrl == null) {
            return Collections.emptyList();
        }
        String host = httpUrl.host();
        if (host == null) {
            return Collections.emptyList();
        }
        // Hosts outside the list get no cookies, even when they share a base host with a listed
        // one.
        if (!SUPPORT_HOSTS.contains(host.toLowerCase())) {
            return Collections.emptyList();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("loadForRequest url:").append(httpUrl.toString());
        sb.append(", cookies:");

        // Besides decoding, getCookieList deletes stale entries from storage and appends each
        // valid entry to sb for the log line below.
        List<Cookie> valid = getCookieList(host, sb);
        if (valid != null) {
            List<Cookie> matching = new ArrayList<>();
            for (Cookie c : valid) {
                // The matching is left to OkHttp's Cookie.matches, which checks domain, path and
                // the secure flag against this URL.
                if (c.matches(httpUrl)) {
                    matching.add(c);
                }
            }
            Log.d(TAG, sb.toString());
            return matching;
        }

        return Collections.emptyList();
    }

    public String getAbtCookies() {
        // The chosen host only decides which base-host set is read, through the suffix check in
        // getCookieList.
        String refHost = (sCurrServerEnv == 0) ?
                ("i.browser." + HOST_OP_MOBILE) : ("i.test.browserproxy." + HOST_WANYOL);
        return getAbtCookiesImpl(refHost, false);
    }

    public String getAbtCookiesJson(String referer) {
        if (StringUtils.isEmpty(referer)) {
            return null;
        }
        // Unlike loadForRequest, this path does not check the host against SUPPORT_HOSTS; any host
        // ending in either base host is enough.
        String host = WebAddress.parseHost(referer);
        return getAbtCookiesImpl(host, true);
    }

    /**
     * 获取 ABT cookie 信息
     */
    private String getAbtCookiesImpl(String refHost, boolean jsonFormat) {
        // Covers both null (nothing stored) and empty (host under neither base host), so neither
        // case produces output.
        List<Cookie> valid = getCookieList(refHost, null);
        if (valid == null || valid.isEmpty()) {
            return null;
        }
        if (jsonFormat) {
            try {
                JSONStringer jsStringer = new JSONStringer();
                jsStringer.object();
                for (Cookie cookie : valid) {
                    String name = cookie.name();
                    // Only names starting with "ABT_" are kept; for example ABT_a=1 plus an
                    // unrelated cookie gives {"ABT_a":"1"}.
                    if (name.startsWith("ABT_")) {
                        jsStringer.key(name).value(cookie.value());
                    }
                }
                jsStringer.endObject();
                return jsStringer.toString();
            } catch (JSONException ignored) {
                return null;
            }
        } else {
            StringBuilder abtCookies = new StringBuilder();
            // Pairs are joined with '&', so ABT_a=1 and ABT_b=2 give "ABT_a=1&ABT_b=2"; their
            // order follows the iteration order of the stored set.
            int N = valid.size();
            boolean fillSemicolon = false;
            for (int i = 0; i < N; i++) {
                Cookie cookie = valid.get(i);
                String name = cookie.name();
                if (name.startsWith("ABT_")) {
                    if (fillSemicolon) {
                        abtCookies.append("&");
                    } else {
                        fillSemicolon = true;
                    }
                    abtCookies.append(name);
                    abtCookies.append("=");
                    abtCookies.append(cookie.value());
                }
            }
            // Returns an empty string, not null, when cookies are stored but none of them start
            // with "ABT_".
            return abtCookies.toString();
        }
    }

    /**
     * Returns null when nothing is stored for the base host, and an empty list when the host ends
     * in neither base host; sb may be null when no log text is wanted.
     */
    private List<Cookie> getCookieList(String host, StringBuilder sb) {
        if (host == null) {
            return null;
        }
        String prefKey;
        if (host.endsWith(HOST_OP_MOBILE)) {
            prefKey = HOST_OP_MOBILE;
        } else if (host.endsWith(HOST_WANYOL)) {
            prefKey = HOST_WANYOL;
        } else {
            return Collections.emptyList();
        }

        Set<String> cookies = mPref.getStringSet(prefKey, null);
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }
        List<Cookie> result = new ArrayList<>();
        List<String> removing = new ArrayList<>();
        for (String encoded : cookies) {
            Cookie c = decodeCookie(encoded);
            if (c != null) {
                if (sb != null) {
                    sb.append("{").append(encoded).append("},");
                }
                result.add(c);
            } else if (StringUtils.isNonEmpty(encoded)) {
                removing.add(encoded);
            }
        }
        if (!removing.isEmpty()) {
            // the set returned by SharedPreferences must not be modified in place
            Set<String> remaining = new HashSet<>(cookies);
            remaining.removeAll(removing);
            if (remaining.isEmpty()) {
                mPref.edit().remove(prefKey).apply();
            } else {
                mPref.edit().putStringSet(prefKey, remaining).apply();
            }
        }
        return result;
    }

    /**
     * Exits the process if this class cannot be found under its original name.
     */
    @SuppressWarnings("all")
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . P r i v a t e C o o k i e s H a n d l e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
