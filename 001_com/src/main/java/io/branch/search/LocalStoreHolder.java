/*
 * Holds one SearchFlags instance for the whole process, created when the class loads.
 */
package io.branch.search;

public final class LocalStoreHolder {
    public static final SearchFlags store = new SearchFlagManager();
}
