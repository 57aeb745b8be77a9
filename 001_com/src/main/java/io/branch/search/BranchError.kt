package io.branch.search

/**
 * Provides a list of possible errors that might occur for the related search and routing operations.
 * see [AppStoreEvents.onAppStoreSearchComplete].
 */
sealed class BranchError(open val message: String) {

    /**
     * Indicates that the user has opted out.
     */
    object OptedOutError : BranchError("OptedOut")

    /**
     * Indicates that the search request was cancelled.
     */
    object CancelledError : BranchError("WasCancelled")

    /**
     * Indicates that there was an unknown error.
     */
    object UnknownError : BranchError("Unknown")

    /**
     * Indicates an empty query is being passed.
     */
    object EmptyQueryError : BranchError("EmptyQuery")

    /**
     * Indicates that the database is not ready.
     */
    class DbNotReadyError(override val message: String) : BranchError(message)

    /**
     * Indicates that the database is corrupted.
     */
    class CorruptDbError(override val message: String) : BranchError(message)

    // ----- the below cases are mapped from [BranchSearchError]

    // for any other unknown errors
    object GenericError : BranchError("An unknown error occurred.")

    /**
     * The objects below are one-to-one targets of BranchSearchError codes in mapFromRemote.
     */
    object BadRequestError : BranchError("Bad request.")

    object UnauthorizedError : BranchError("Unauthorized request.")

    // when no regional support for requester
    object NotSupportedError : BranchError("No regional support.")

    // when unable to make the request due to lack of permission for internet access.
    object NoInternetPermissionError :
        BranchError("Poor network connectivity. Please try again later. Please make sure app has internet access permission")

    // when unable to make the request due to lack of active connectivity.
    object NoConnectivityError :
        BranchError("Poor network connectivity. Please try again later. Please make sure app has internet access permission")

    // when an unknown error has occurred on the server.
    object InternalServerError :
        BranchError("Unable to process your request now. An internal error happened. Please try later.")

    // when the request times out
    object RequestTimedOutError :
        BranchError("Request to Branch server timed out. Please check your connection or try again later.")

    /**
     * This is separate from CancelledError: it comes from the remote error code, while
     * CancelledError comes from the local error.
     */
    object RequestCanceledError :
        BranchError(
            "Request was canceled due to new requests being scheduled before it could be completed."
        )

    /**
     * This is returned when the remote error code is SERVICE_DISABLED_ERR.
     */
    object ServiceDisabledError :
        BranchError("The search service is disabled.")

    // when opening app url fails
    object UnableToOpenAppError : BranchError(
        "Unable to open the destination application or its fallback url."
    )

    // when opening web url fails
    object UnableToOpenWebUrlError : BranchError(
        "Unable to open the web url associated with the app."
    )

    // when opening app store fails
    object UnableToOpenStoreError : BranchError(
        "Unable to open the Google Play Store for the app."
    )

    // when the routing logic fails to open the app
    object UnknownRoutingError : BranchError(
        "An unknown error happened. Unable to open the app."
    )

    /**
     * Public entry points that delegate to the private mappers, keeping the when-tables out of the
     * exposed API.
     */
    companion object {
        /**
         * @suppress
         */
        @JvmStatic
        fun mapFromLocalError(localError: BranchLocalError): BranchError =
            mapFromLocal(localError)

        /**
         * @suppress
         */
        @JvmStatic
        fun mapFromRemoteError(localError: BranchSearchError): BranchError =
            mapFromRemote(localError)

        // DbNotReady and CorruptDB carry the internal message; any unlisted local error becomes
        // UnknownError.
        private fun mapFromLocal(localError: BranchLocalError): BranchError = when (localError) {
            is BranchLocalError.OptedOut -> OptedOutError
            is BranchLocalError.WasCancelled -> CancelledError
            is BranchLocalError.EmptyQuery -> EmptyQueryError
            is BranchLocalError.DBNotReady -> DbNotReadyError(localError.internalMessage)
            is BranchLocalError.CorruptDB -> CorruptDbError(localError.internalMessage)
            else -> UnknownError
        }

        // Unlisted codes map to UnknownError, not GenericError; GenericError is reserved for the
        // explicit UNKNOWN_ERR code.
        private fun mapFromRemote(remoteError: BranchSearchError): BranchError {
            val code = remoteError.errorCode

            return when (code) {
                BranchSearchError.ERR_CODE.UNKNOWN_ERR -> GenericError
                BranchSearchError.ERR_CODE.BAD_REQUEST_ERR -> BadRequestError
                BranchSearchError.ERR_CODE.UNAUTHORIZED_ERR -> UnauthorizedError
                BranchSearchError.ERR_CODE.NOT_SUPPORTED_ERROR -> NotSupportedError
                BranchSearchError.ERR_CODE.NO_INTERNET_PERMISSION_ERR -> NoInternetPermissionError
                // NoInternetPermissionError and NoConnectivityError share the same message text,
                // so callers must tell them apart by type.
                BranchSearchError.ERR_CODE.BRANCH_NO_CONNECTIVITY_ERR -> NoConnectivityError
                BranchSearchError.ERR_CODE.INTERNAL_SERVER_ERR -> InternalServerError
                BranchSearchError.ERR_CODE.REQUEST_TIMED_OUT_ERR -> RequestTimedOutError
                BranchSearchError.ERR_CODE.REQUEST_CANCELED -> RequestCanceledError
                BranchSearchError.ERR_CODE.SERVICE_DISABLED_ERR -> ServiceDisabledError
                BranchSearchError.ERR_CODE.ROUTING_ERR_UNABLE_TO_OPEN_APP -> UnableToOpenAppError
                BranchSearchError.ERR_CODE.ROUTING_ERR_UNABLE_TO_OPEN_WEB_URL -> UnableToOpenWebUrlError
                BranchSearchError.ERR_CODE.ROUTING_ERR_UNABLE_TO_OPEN_PS -> UnableToOpenStoreError
                BranchSearchError.ERR_CODE.ROUTING_ERR_UNABLE_TO_COMPLETE_ACTION -> UnknownRoutingError
                else -> UnknownError
            }
        }
    }
}
