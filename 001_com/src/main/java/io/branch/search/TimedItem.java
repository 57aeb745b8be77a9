/*
 * Declares an item with an optional id, a required name and a timestamp.
 */
package io.branch.search;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TimedItem {

    @Nullable
    String getId();

    @NotNull
    String getName();

    long getTimestamp();
}
