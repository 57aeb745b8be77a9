package io.branch.search;

import java.util.Collection;

/**
 * Stores tokens grouped in batches.
 */
public interface TokenStore {
    /**
     * Inserts a list of tokens and returns the batch.
     * @param originals tokens to insert.
     * @param originalTimestamp timestamp of the original text.
     * @return the created batch.
     */
    OffloadFuture insertTokens(Collection<String> originals, long originalTimestamp);

    /**
     * Returns the tokens for a given batch.
     * @param batchId the batch id.
     */
    Collection<String> getTokens(String batchId);

    /**
     * Returns true if this token exists in batches.
     * @param token to check for existence.
     */
    boolean contains(String token);

    /**
     * Returns a batch found for the given substring.
     * @param substring substring to look for.
     * @return a batch
     */
    OffloadFuture findEntry(String substring);
}
