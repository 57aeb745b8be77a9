/*
 * Wraps an initialization failure, appending the cause's message to a fixed prefix.
 */
package io.branch.search

internal class BranchInitException(cause: Throwable) : IllegalStateException("Branch initialization failed. ${cause.message}", cause) {}
