/*
 * Holds two shared OkHttp constants: a fixed set of Branch header names and the JSON media type.
 * Both are built once, when the class loads.
 */
package io.branch.search;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;

/**
 * Info for Okhttp Headers and MediaTypes.
 */
public class HttpConstants {

    /**
     * The set is unmodifiable, so any call to add or remove throws UnsupportedOperationException.
     */
    public static final Set<String> branchHeaders = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "X-Branch-Encryption",
            "X-Branch-IV",
            "X-Branch-API-Call-Size",
            "X-Branch-Retry",
            "X-Branch-Analytics-Payload")));
    /**
     * Parsed a single time and reused, so each request declares JSON with a UTF-8 charset without
     * parsing again.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
}
