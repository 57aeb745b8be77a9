package net.ixlalor.launcher.suggestionapp;

import java.util.Objects;

/**
 * An app suggested at the top of the drawer: its package and its place among the suggestions.
 */
public class SuggestionAppInfo {
    /** The package name of the app. */
    public final String name;
    /** Place among the suggestions, the first being 0. */
    public final int rank;

    public SuggestionAppInfo(String name, int rank) {
        this.name = name;
        this.rank = rank;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SuggestionAppInfo)) {
            return false;
        }
        SuggestionAppInfo other = (SuggestionAppInfo) o;
        // Both name and rank must match, so the same package at another rank is a different
        // suggestion. hashCode uses the same two fields.
        return rank == other.rank && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, rank);
    }
}
