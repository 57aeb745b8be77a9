/*
 * Pairs a request with either a BranchLocalError failure or a success value, built through the
 * ofError and ofValue factories.
 */
package io.branch.search

internal data class Result<T>(
    val virtualRequest: VirtualRequest,
    val response: Response2<BranchLocalError, T>
) {
    companion object {
        fun <T> ofError(err: BranchLocalError, virtualRequest: VirtualRequest) =
            Result<T>(virtualRequest, Response2.Failure(err))
        fun <T> ofValue(v: T, virtualRequest: VirtualRequest) =
            Result<T>(virtualRequest, Response2.Success(v))
    }
}
