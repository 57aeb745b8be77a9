package com.ixlalor.defaultphoto;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Splits a Western full name into given and family names: "Dr. John Paul van Dyke Jr." gives the
 * given names "John" and the family name "van Dyke"; "Dyke, John" gives the same family first.
 * The titles, suffixes and family-name particles it knows come from the resources.
 */
public class NameSplitter {
    private final Set<String> mPrefixes;
    private final Set<String> mLastNamePrefixes;
    private final Set<String> mSuffixes;

    public static class Name {
        private String givenNames;
        private String familyName;

        public String getGivenNames() {
            return givenNames;
        }

        public String getFamilyName() {
            return familyName;
        }
    }

    private NameSplitter(String prefixes, String lastNamePrefixes, String suffixes) {
        mPrefixes = toSet(prefixes);
        mLastNamePrefixes = toSet(lastNamePrefixes);
        mSuffixes = toSet(suffixes);
    }

    public static NameSplitter createNameSplitter(Resources res) {
        return new NameSplitter(res.getString(R.string.common_name_prefixes),
                res.getString(R.string.common_last_name_prefixes),
                res.getString(R.string.common_name_suffixes));
    }

    /**
     * Takes a comma-separated list. Items are normalized and blank ones dropped, so "Dr.,, Mr"
     * gives {DR, MR}.
     */
    private static Set<String> toSet(String list) {
        Set<String> set = new HashSet<>();
        for (String item : list.split(",")) {
            String s = normalize(item);
            if (!s.isEmpty()) {
                set.add(s);
            }
        }
        return set;
    }

    private static String normalize(String token) {
        // Removes every dot and folds case with Locale.ROOT, so "Jr." and "jr" both match JR
        // whatever the device locale.
        return token.replace(".", "").trim().toUpperCase(Locale.ROOT);
    }

    public void split(Name name, String fullName) {
        // Cleared first, so a reused Name keeps nothing from an earlier call. Null or empty input
        // leaves both null.
        name.givenNames = null;
        name.familyName = null;
        if (TextUtils.isEmpty(fullName)) {
            return;
        }
        String familyFirst = null;
        String rest = fullName;
        int comma = fullName.indexOf(',');
        // Only the first comma counts, and a comma at index 0 is not taken as a separator.
        if (comma > 0) {
            // "Family, Given" unless what follows the comma is only a suffix ("John Smith, Jr.")
            String after = fullName.substring(comma + 1).trim();
            if (!after.isEmpty() && !mSuffixes.contains(normalize(after))) {
                familyFirst = fullName.substring(0, comma).trim();
                rest = after;
            } else {
                // What follows the comma is dropped, so "John Smith, Jr." splits as "John Smith".
                rest = fullName.substring(0, comma);
            }
        }
        List<String> tokens = new ArrayList<>();
        for (String t : rest.trim().split("\\s+")) {
            if (!t.isEmpty()) {
                tokens.add(t);
            }
        }
        // At most one title and one suffix are dropped, and never the last remaining word, so
        // "Dr." alone stays as the given name.
        if (tokens.size() > 1 && mPrefixes.contains(normalize(tokens.get(0)))) {
            tokens.remove(0);
        }
        if (tokens.size() > 1 && mSuffixes.contains(normalize(tokens.get(tokens.size() - 1)))) {
            tokens.remove(tokens.size() - 1);
        }
        if (familyFirst != null) {
            name.familyName = familyFirst;
            // With family first, only the first remaining word becomes the given name: "Dyke, John
            // Paul" gives John.
            name.givenNames = tokens.isEmpty() ? null : tokens.get(0);
            return;
        }
        if (tokens.size() == 1) {
            name.givenNames = tokens.get(0);
            return;
        }
        // The last word is the family name, together with the particles just before it.
        int familyStart = tokens.size() - 1;
        // Stops at index 1 so the first word always stays the given name. "John Paul van Dyke"
        // gives the family name "van Dyke"; Paul lands in neither part.
        while (familyStart > 1 && mLastNamePrefixes.contains(normalize(tokens.get(familyStart - 1)))) {
            familyStart--;
        }
        name.givenNames = tokens.get(0);
        name.familyName = TextUtils.join(" ", tokens.subList(familyStart, tokens.size()));
    }
}
