package com.heytap.cloud.sdk.data.json;

import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;
import com.heytap.cloud.sdk.data.PacketFactory;

/**
 * Factory implementation of Json
 */
public class JsonPacketFactory implements PacketFactory {
    /**
     * Factory instance
     */
    private static volatile JsonPacketFactory sInstance;

    static {
        checkPkg();
    }

    /**
     * Get PacketFactory Object.
     *
     * @return JsonPacketFactory instance
     */
    public static JsonPacketFactory getInstance() {
        // Double-checked locking; the volatile field makes the instance fully visible to other
        // threads.
        if (null == sInstance) {
            synchronized (JsonPacketFactory.class) {
                if (null == sInstance) {
                    sInstance = new JsonPacketFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * Internal default constructor
     */
    private JsonPacketFactory() {
    }

    @Override
    public Packet newKv() {
        // Every call returns a fresh, empty object; nothing is cached.
        return new JsonPacketObject();
    }

    @Override
    public PacketArray newKvArray() {
        // Every call returns a fresh, empty array.
        return new JsonPacketArray();
    }

    /**
     * Exits the process if this class can't be resolved by its name.
     */
    public static void checkPkg() {
        try {
            // Spaces are removed at runtime; the result must match this class's own fully
            // qualified name.
            Class.forName("c o m . h e y t a p . c l o u d . s d k . d a t a . j s o n . J s o n P a c k e t F a c t o r y "
                    .replace(" ", ""));
        } catch (Exception e) {
            // Failure ends the whole process with status 0.
            System.exit(0);
        }
    }
}
