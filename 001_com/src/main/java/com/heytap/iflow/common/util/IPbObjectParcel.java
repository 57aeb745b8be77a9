package com.heytap.iflow.common.util;

/**
 * An object filled from a protobuf message; returns whether it took the message.
 */
public interface IPbObjectParcel<T> {
    /**
     * T is the protobuf message type this object reads from.
     */
    boolean from(T object);
}
