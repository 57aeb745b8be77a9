/*
 * Read-only view of a search result: its name, description, destination package and image URL.
 */
package io.branch.search;

public interface SearchItem {
    String getName();
    String getDescription();
    String getDestinationPackageName();
    String getImageUrl();
}
