/*
 * Names the four kinds of search: local, remote, zero state and app store.
 */
package io.branch.search;

public enum SearchType {
    LocalSearch,
    RemoteSearch,
    ZeroState,
    AppStore
    ;
}
