package com.ixlalor.searchplus.icon;

/**
 * Marker type bounding the data a BaseIconFetcher accepts.
 */
public interface IconRequest {
    /*
     * Every data providers must implement this
     */
}
