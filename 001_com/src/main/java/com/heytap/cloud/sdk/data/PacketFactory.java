package com.heytap.cloud.sdk.data;

/**
 * #############################################################################
 * #                                                                           #
 * #                                Data Packet                                #
 * #                One of the base classes of client communication            #
 * #                Use the data packet type abstract layer                    #
 * #                                                                           #
 * #############################################################################
 */
public interface PacketFactory {
    /**
     * Evaluated when the interface is initialized, so checkPkg runs before any PacketFactory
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
        // Spaces are removed at runtime; the result must match this interface's own fully
        // qualified name.
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . d a t a . P a c k e t F a c t o r y "
                    .replace(" ", ""));
        } catch (Exception e) {
            // Failure ends the whole process with status 0.
            System.exit(0);
        }
    }

    /**
     * Create a normal data packet (JSON, XML ...)
     *
     * @return Used in communication frameworks to handle data packets
     */
    Packet newKv();

    /**
     * Create an array format data packet (object array, node list, etc.)
     *
     * @return An array format data package
     */
    PacketArray newKvArray();
}
