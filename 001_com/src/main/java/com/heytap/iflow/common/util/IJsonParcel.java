package com.heytap.iflow.common.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * An object that writes itself to and reads itself from JSON.
 */
public interface IJsonParcel {
    void toJson(JSONStringer js) throws JSONException;

    /**
     * Reads back what toJson writes, filling this object in place.
     */
    void fmJson(JSONObject json) throws JSONException;
}
