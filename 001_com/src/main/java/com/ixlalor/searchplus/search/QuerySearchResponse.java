/*
 * Immutable pair of a query and its result data, so consumers can match results to their query;
 * data may be null.
 */
package com.ixlalor.searchplus.search;

public class QuerySearchResponse<T> {
    private T data;
    private String query;

    public QuerySearchResponse(String query, T data) {
        this.query = query;
        this.data = data;
    }

    public String getQuery() {
        return query;
    }

    public T getData() {
        return data;
    }
}
