/*
 * Adapts a Gson JsonArray to PacketArray. add and remove accept only JsonPacketObject packets and
 * ignore any other kind. get wraps one element in a new JsonPacketObject. parse swaps in the given
 * array, so later calls read and change that array itself.
 */
package com.heytap.cloud.sdk.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;

/**
 * Array using JsonArray
 */
public class JsonPacketArray implements PacketArray<JsonElement> {
    private JsonArray mJsonArray;

    {
        // Every new array starts empty, so size() is 0 until add or parse is called.
        mJsonArray = new JsonArray();
    }

    static {
        checkPkg();
    }

    @Override
    public void add(Packet packet) {
        if (packet instanceof JsonPacketObject) {
            mJsonArray.add(((JsonPacketObject) packet).mJsonObject);
        }
    }

    @Override
    public boolean remove(Packet packet) {
        // Removes the first element equal to the packet's JSON object; packets of any other type
        // return false.
        if (packet instanceof JsonPacketObject) {
            return mJsonArray.remove(((JsonPacketObject) packet).mJsonObject);
        }
        return false;
    }

    @Override
    public Packet get(int index) {
        JsonElement jsonElement = mJsonArray.get(index);
        JsonPacketObject jsonPacketObject = new JsonPacketObject();

        // An element that is not an object gives an empty packet, not null; an out-of-range index
        // throws from JsonArray.get.
        if (jsonElement.isJsonObject()) {
            jsonPacketObject.mJsonObject = jsonElement.getAsJsonObject();
        }

        return jsonPacketObject;
    }

    @Override
    public int size() {
        return mJsonArray.size();
    }

    @Override
    public JsonElement toT() {
        return mJsonArray;
    }

    @Override
    public PacketArray<JsonElement> parse(JsonElement jsonArray) {
        // The cast throws ClassCastException unless the element is a JsonArray; returning this
        // allows chaining after construction.
        mJsonArray = (JsonArray) jsonArray;
        return this;
    }

    /**
     * Exits the process if this class can't be resolved by its name.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . d a t a . j s o n . J s o n P a c k e t A r r a y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
