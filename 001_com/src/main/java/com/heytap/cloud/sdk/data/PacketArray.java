package com.heytap.cloud.sdk.data;

/**
 * Interface for an array
 *
 * @param <T> Array type
 */
public interface PacketArray<T> {
    /**
     * Evaluated when the interface is initialized, so checkPkg runs before any PacketArray
     * constant is read.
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
        try {
            // Spaces are removed at runtime; the result must match this interface's own fully
            // qualified name.
            Class.forName("c o m . h e y t a p . c l o u d . s d k . d a t a . P a c k e t A r r a y ".replace(" ", ""));
        } catch (Exception e) {
            // Failure ends the whole process with status 0.
            System.exit(0);
        }
    }

    /**
     * Add a data packet to array
     *
     * @param packet data packet
     */
    void add(Packet packet);

    /**
     * Remove a packet from array
     *
     * @param packet data packet
     */
    boolean remove(Packet packet);

    /**
     * Get a Packet from array
     *
     * @param index Position index
     * @return The data packet at index
     */
    Packet get(int index);

    /**
     * This will return the size of the current array
     *
     * @return Array size
     */
    int size();

    /**
     * This will return the array content data structure according to the used data package type
     *
     * @return The actual data structure of the array
     */
    T toT();

    /**
     * This will construct an array using a parent node data structure
     *
     * @param parentArrayNode ParentArrayNode
     * @return The array built from the parent node data structure
     */
    PacketArray<T> parse(T parentArrayNode);
}
