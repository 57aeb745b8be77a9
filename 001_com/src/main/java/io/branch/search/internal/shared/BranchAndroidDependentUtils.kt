package io.branch.search.internal.shared

/**
 * @return SDK version.
 */
internal fun getSDKVersion(): String = "3.1.2"
