/*
 * Answers rule lookups by package name, lists rules as TimedItem values, and checks time/type
 * pairs.
 */
package io.branch.search;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Read access to stored rules.
 */
public interface RuleStore {
    boolean hasRule(String packageName);
    List<TimedItem> getRules();

    boolean checkRule(@NonNull String time, @NonNull String type, int dedupeMinutes);

}
