/*
 * Kinds of search request. The four local kinds each have a _PRELOAD twin, and bundle query names
 * are resolved through valueOf.
 */
package io.branch.search;

public enum RequestType {

    LOCAL_ZERO_STATE_LINK,
    LOCAL_ZERO_STATE_AD,
    LOCAL_SEARCH_LINK,
    LOCAL_SEARCH_AD,
    REMOTE_SEARCH,
    APP_STORE_SEARCH,

    LOCAL_ZERO_STATE_LINK_PRELOAD,
    LOCAL_ZERO_STATE_AD_PRELOAD,
    LOCAL_SEARCH_LINK_PRELOAD,
    LOCAL_SEARCH_AD_PRELOAD;

}
