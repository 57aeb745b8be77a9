package com.heytap.statistics.data;

/**
 * Data types UploadThread uploads: all of them on a full upload, the real-time ones on an
 * immediate upload (1000 is the balance report).
 */
public class DataConstants {
    public static final Integer[] ALL_DATA_TYPES = {1, 2, 3, 4, 5, 7, 8, 9, 17, 10, 11, 1000};
    /**
     * Both real-time types are also in ALL_DATA_TYPES, so a full upload sends them too.
     */
    public static final Integer[] REAL_TIME_DATA_TYPES = {11, 17};
}
