/*
 * Marker interface that adds no members to the IconRequest type it extends.
 */
package com.ixlalor.searchplus.icon.request;

public interface IconRequest extends com.ixlalor.searchplus.icon.IconRequest {
}
