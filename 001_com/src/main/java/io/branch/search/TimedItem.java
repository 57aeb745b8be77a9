package io.branch.search;

import org.jetbrains.annotations.NotNull;

/**
 * An item with an id, a name and a timestamp.
 */
public interface TimedItem {

    @NotNull
    String getId();

    @NotNull
    String getName();

    long getTimestamp();
}
