/*
 * Implements Packet over a Gson JsonObject. Put methods write properties into the wrapped object,
 * and get methods read them back through getJsonElement, which yields null for absent keys. Nested
 * packets and arrays are stored by inserting their backing JSON element. They are read back by
 * wrapping the found element in a new JsonPacketObject or JsonPacketArray that shares it.
 * mJsonObject is package-visible so JsonPacketArray can read it and replace it directly.
 */
package com.heytap.cloud.sdk.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Data packet using JsonObject
 */
public class JsonPacketObject implements Packet<JsonElement> {
    /** JSON object */
    JsonObject mJsonObject;

    {
        // Starts empty, so put calls work on a new packet before any parse.
        mJsonObject = new JsonObject();
    }

    static {
        checkPkg();
    }

    @Override
    public void putString(String key, String val) {
        // Gson stores a null val as JSON null, which getString then reports the same way as a
        // missing key.
        mJsonObject.addProperty(key, val);
    }

    @Override
    public void putKV(String key, Packet<JsonElement> val) {
        // The child's backing element is inserted as is, so for a JsonPacketObject child, later
        // writes to that child also appear in this packet.
        mJsonObject.add(key, val.toT());
    }

    @Override
    public void putNumber(String key, Number value) {
        mJsonObject.addProperty(key, value);
    }

    @Override
    public void putBoolean(String key, Boolean val) {
        mJsonObject.addProperty(key, val);
    }

    @Override
    public Number getNumber(String key) {
        Number value = null;
        JsonElement jsonElement = getJsonElement(key);
        if (jsonElement != null) {
            // A key that is present but holds JSON null or a non-numeric value goes straight to
            // Gson's conversion; only a missing key returns null.
            value = jsonElement.getAsNumber();
        }
        return value;
    }

    @Override
    public Boolean getBoolean(String key) {
        Boolean value = null;
        JsonElement jsonElement = getJsonElement(key);
        if (jsonElement != null) {
            value = jsonElement.getAsBoolean();
        }

        return value;
    }

    @Override
    public String getString(String key) {
        String value = null;
        JsonElement jsonElement = getJsonElement(key);
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            value = jsonElement.getAsString();
        }
        return value;
    }

    @Override
    public Packet<JsonElement> getKV(String key) {
        JsonPacketObject value = null;
        JsonElement jsonObjectVal = getJsonElement(key);
        // Only object values become packets; a key holding a primitive or an array returns null.
        // The returned packet shares the nested object, so writes through it change this packet.
        if (jsonObjectVal != null && jsonObjectVal.isJsonObject()) {
            value = new JsonPacketObject();
            value.mJsonObject = jsonObjectVal.getAsJsonObject();
        }
        return value;
    }

    @Override
    public void putKVAsArray(String key, PacketArray<JsonElement> array) {
        mJsonObject.add(key, array.toT());
    }

    @Override
    public PacketArray<JsonElement> getKVAsArray(String key) {
        JsonPacketArray array = null;
        try {
            JsonElement jsonElement = getJsonElement(key);
            // A missing key and a value that is not an array both return null.
            if (jsonElement == null || !jsonElement.isJsonArray()) {
                return null;
            }
            JsonArray jsonArray = jsonElement.getAsJsonArray();

            if (jsonArray != null) {
                array = new JsonPacketArray();
                array.parse(jsonArray);
            }
        } catch (IllegalStateException e) {
            return null;
        }

        return array;
    }

    @Override
    public Set<String> keySet() {
        Set<Map.Entry<String, JsonElement>> elementSet = mJsonObject.entrySet();
        int size = elementSet.size();
        Map.Entry[] entries = new Map.Entry[size];
        elementSet.toArray(entries);

        // The keys are copied into a new HashSet, so changing the returned set leaves the packet
        // untouched. For example, {"a":1,"b":true} gives {"a","b"}.
        Set<String> stringSet = new HashSet<>(size);
        for (int i=0; i<size; i++) {
            stringSet.add((String)entries[i].getKey());
        }
        return stringSet;
    }

    @Override
    public JsonObject toT() {
        return mJsonObject;
    }

    @Override
    public Packet<JsonElement> parse(JsonElement jsonObject) {
        // The cast throws ClassCastException for anything but a JsonObject; the packet then reads
        // and writes the caller's object directly.
        mJsonObject = (JsonObject) jsonObject;
        return this;
    }

    /**
     * Get node with a specific key
     *
     * @param key key
     * @return JsonElement
     */
    private JsonElement getJsonElement(String key) {
        // The has check makes an absent key return null, while a key stored with JSON null returns
        // a JsonNull element that callers must handle.
        if (mJsonObject.has(key)) {
            return mJsonObject.get(key);
        }
        return null;
    }

    /**
     * Exits the process if this class can't be resolved by its name.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . d a t a . j s o n . J s o n P a c k e t O b j e c t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
