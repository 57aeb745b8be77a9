package com.heytap.cloud.sdk.data;

import java.util.Set;

/**
 * Interface for data packets
 *
 * @param <T> Packet type
 */
public interface Packet<T> {
    /**
     * Evaluated when the interface is initialized, so checkPkg runs before any constant of Packet
     * is read.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /**
     * Exits the process if this interface can't be resolved by its name.
     */
    static void checkPkg() {
        // The name is written with spaces and stripped at runtime; the result must equal this
        // interface's own fully qualified name.
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . d a t a . P a c k e t ".replace(" ", ""));
        } catch (Exception e) {
            // Any failure to resolve the name terminates the whole process with status 0, not just
            // this call.
            System.exit(0);
        }
    }

    /**
     * Write string as k-v value
     *
     * @param key k
     * @param val v
     */
    void putString(String key, String val);

    /**
     * Write another packet as k-v value
     *
     * @param key   k
     * @param value another packet
     */
    void putKV(String key, Packet<T> value);

    /**
     * Write number as k-v value
     *
     * @param key   k
     * @param value v
     */
    void putNumber(String key, Number value);

    /**
     * Write boolean as k-v value
     *
     * @param key   k
     * @param value v
     */
    void putBoolean(String key, Boolean value);

    /**
     * Get number by key.
     *
     * @param key k
     * @return v
     */
    Number getNumber(String key);

    /**
     * Get boolean value by key
     *
     * @param key k
     * @return v
     */
    Boolean getBoolean(String key);

    /**
     * Get string value by key
     *
     * @param key k
     * @return v
     */
    String getString(String key);

    /**
     * Get another packet.
     *
     * @param key k
     * @return v
     */
    Packet<T> getKV(String key);

    /**
     * Write an array into this data packet.
     *
     * @param key   k
     * @param array an array without keys
     */
    void putKVAsArray(String key, PacketArray<T> array);

    /**
     * Get an array from a data packet.
     *
     * @param key k
     * @return v
     */
    PacketArray<T> getKVAsArray(String key);

    /**
     * This will get a set of objects that present in the current data packet
     *
     * @return the set of objects stored in the current data packet
     */
    Set<String> keySet();

    /**
     * This will return the data packet content data structure according to the used data packet type
     *
     * @return The actual data structure of the data packet
     */
    T toT();

    /**
     * Sets the internal data structure of this packet.
     *
     * @param kvParent the data structure of the parent node of the data package, the creation of the subsequent sub-node data package can be based on this parent node
     * @return The data packet backed by the given data structure
     */
    Packet<T> parse(T kvParent);
}
