/*
 * Result kinds whose toString returns the lowercase label, so QUERY_HINT_RESULTS prints as
 * "query_hint" rather than its constant name.
 */
package io.branch.search;

public enum ResultType {

    QUERY_HINT_RESULTS("query_hint"),
    AUTOSUGGEST_RESULTS("autosuggest"),
    UNSPECIFIED("unspecified"),
    ;

    public final String label;

    ResultType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
