package com.heytap.iflow.common.util;

/**
 * Makes empty parcels for {@link JsonUtils#fmJsonArray} to fill.
 */
public interface IJsonParcelFactory<T extends IJsonParcel> {
    /**
     * Should return a new empty parcel each time, since each one is filled separately.
     */
    T create();
}
