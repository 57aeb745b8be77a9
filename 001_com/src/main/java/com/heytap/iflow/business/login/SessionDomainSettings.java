/*
 * Decodes two Base64 JSON payloads: one maps sources to sessions, the other maps sources to URL
 * lists. It then joins them into an unmodifiable list of DomainSessions, one entry per URL that
 * has a host. Both maps are private and filled only in the constructor, so all later reads see the
 * same data. A JSONException while parsing either payload leaves that map empty rather than
 * propagating.
 */
package com.heytap.iflow.business.login;

import android.net.Uri;
import android.text.TextUtils;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.Base64Util;
import com.heytap.iflow.common.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionDomainSettings {

    public static final String TAG = "SessionDomainSettings";
    /**
     * Source name to session string; only non-empty names with non-empty values are kept.
     */
    private final HashMap<String, String> mSessionMap = new HashMap<>();
    /**
     * Source name to its non-empty list of URLs.
     */
    private final HashMap<String, List<String>> mDomainListMap = new HashMap<>();
    /**
     * Built once; entry order follows HashMap iteration, so it is unspecified.
     */
    private final List<DomainSessions> mDomainSessionList;


    /**
     * @param sessionMapData    Base64编码的SessionMap数据  {@link SessionDomainSettings#mSessionMap}
     * @param domainListMapData Base64编码的DomainListMap数据  {@link SessionDomainSettings#mDomainListMap}
     */
    public SessionDomainSettings(String sessionMapData, String domainListMapData) {
        // Both maps must be filled before the list is generated, since generation reads them.
        readSessionMap(mSessionMap, sessionMapData);
        readDomainListMap(mDomainListMap, domainListMapData);
        mDomainSessionList = Collections.unmodifiableList(generateDomainSessionsList());
    }

    /**
     * Looks only at sessions: domains with no sessions count as empty, while sessions with no
     * domains are not empty even though the DomainSessions list is.
     */
    public boolean isEmpty() {
        return mSessionMap.isEmpty();
    }

    /**
     * 返回 不可修改 的list
     */
    public List<DomainSessions> getDomainSessionList() {
        return mDomainSessionList;
    }

    private List<DomainSessions> generateDomainSessionsList() {
        List<DomainSessions> list = new ArrayList<>();

        // Sources with a session but no URL list yield no entries, and URL lists whose source has
        // no session are never visited.
        for (Map.Entry<String, String> entry : mSessionMap.entrySet()) {
            String source = entry.getKey();
            String session = entry.getValue();

            if (TextUtils.isEmpty(source) || TextUtils.isEmpty(session)) {
                continue;
            }

            List<String> domainList = mDomainListMap.get(source);
            generateDomainSessionListImpl(list, source, session, domainList);
        }
        return list;
    }

    private void generateDomainSessionListImpl(List<DomainSessions> list,
                                               String source, String session, List<String> domainList) {
        if (domainList == null || domainList.isEmpty()) {
            return;
        }

        for (String url : domainList) {
            String domain = getUrlDomain(url);
            if (TextUtils.isEmpty(domain)) {
                continue;
            }

            list.add(new DomainSessions(source, url, domain, session));
        }
    }

    /**
     * Serializes the session map as a flat JSON object keyed by source; an empty map gives "{}".
     */
    public String getSessionJson() {
        JSONObject jo = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : mSessionMap.entrySet()) {
                jo.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public List<String> getSources() {
        // Returns a new list on each call, so callers can modify it without changing this object;
        // the order is unspecified.
        List<String> sources = new ArrayList<>();
        sources.addAll(mSessionMap.keySet());
        return sources;
    }


    /**
     * Returns without change for empty input. Otherwise the Base64 text is decoded and parsed as a
     * JSON object whose keys are sources and whose values are read as strings.
     */
    private void readSessionMap(HashMap<String, String> sessionMap, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // Values are collected in a separate map and merged only after the loop. A JSONException
        // part way through leaves sessionMap unchanged.
        HashMap<String, String> parsed = new HashMap<String, String>();

        data = Base64Util.base64Decode(data);

        try {
            final JSONObject jSessionObject = new JSONObject(data);
            final JSONArray jNamesArray = jSessionObject.names();
            // An object with no keys has null names, so nothing is stored.
            if (jNamesArray == null || jNamesArray.length() == 0) {
                return;
            }

            int length = jNamesArray.length();
            for (int i = 0; i < length; i++) {
                String name = jNamesArray.getString(i);

                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                String sessionValue = jSessionObject.getString(name);
                if (!TextUtils.isEmpty(sessionValue)) {
                    parsed.put(name, sessionValue);
                }
            }
            sessionMap.putAll(parsed);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an unknown key; keys are the same source names that getSources returns.
     */
    public String getSessionFromChanelType(String chanelType) {
        return mSessionMap.get(chanelType);
    }

    /**
     * Parses the same way as readSessionMap, except that each value is a JSON array converted
     * through JsonUtils. Sources whose list comes back null or empty are dropped. Because results
     * merge only after the loop, a JSONException leaves the map unchanged.
     */
    private void readDomainListMap(HashMap<String, List<String>> domainListMap, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        HashMap<String, List<String>> parsed = new HashMap<String, List<String>>();

        data = Base64Util.base64Decode(data);

        try {
            final JSONObject jSessionObject = new JSONObject(data);
            final JSONArray jNamesArray = jSessionObject.names();
            if (jNamesArray == null || jNamesArray.length() == 0) {
                return;
            }

            int length = jNamesArray.length();
            for (int i = 0; i < length; i++) {
                String name = jNamesArray.getString(i);

                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                final JSONArray jDomainArray = JsonUtils.getJSONArray(jSessionObject, name);
                final List<String> domainValue = JsonUtils.fromJsonArray(jDomainArray);

                if (domainValue != null && !domainValue.isEmpty()) {
                    parsed.put(name, domainValue);
                }
            }
            domainListMap.putAll(parsed);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回一个url 的host
     * error return ""
     */
    private String getUrlDomain(String url) {
        // Uri.getHost returns null for text without an authority, such as a relative path; the
        // caller treats null and "" alike through TextUtils.isEmpty.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        try {
            Uri uri = Uri.parse(url);
            return uri.getHost();
        } catch (Exception e) {
            Log.e(TAG, String.format("getUrlDomain:%s", url), e);
        }

        return "";
    }

    /**
     * Holds one source and URL pair with the URL's host and that source's session; the private
     * constructor means only the outer class creates instances.
     */
    public static class DomainSessions {
        public final String mSource;
        public final String mUrl;
        public final String mDomain;
        public final String mSession;

        private DomainSessions(String source, String url, String domain, String session) {
            this.mSource = source;
            this.mUrl = url;
            this.mDomain = domain;
            this.mSession = session;
        }
        static {
            checkPkg();}
/**
 * Runs when the nested class loads; exits the process if looking up the class name throws.
 */
public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . S e s s i o n D o m a i n S e t t i n g s $ D o m a i n S e s s i o n s ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
        }
    }
    static {
        checkPkg();}
/**
 * Removes the spaces from the literal, loads that class by name, and exits the process if the
 * lookup throws.
 */
public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . S e s s i o n D o m a i n S e t t i n g s ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
        }
}
