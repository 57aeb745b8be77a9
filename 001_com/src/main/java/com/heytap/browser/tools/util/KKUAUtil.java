package com.heytap.browser.tools.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class KKUAUtil {

    /** The fields of the browser's identity header. */
    public enum Key {
        /**
         * Each constant's name() is used as the JSON member name, so renaming a constant changes
         * the header.
         */
        AID, BC, BR, BUUID, BV, BVC, COV, COVC, DUID, DV, GL, IM, IMEI, IV, MP, MPO, NM, NS, NT,
        OP_ACCOUNT, OUID, OV, PCBA, PI, PKG, R, REV, RV, SL, SS, UUID
    }

    /** The map as UTF-8 JSON, one member per key that has a value. */
    public static byte[] serialize(Map<Key, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Key, String> e : map.entrySet()) {
                // Null values are left out, not written as JSON null. An empty map gives "{}".
                if (e.getValue() != null) {
                    json.put(e.getKey().name(), e.getValue());
                }
            }
        } catch (JSONException e) {
            // name() is never null here and every value is a String, so put is not expected to
            // throw.
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
