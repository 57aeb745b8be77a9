/*
 * Reads a string from a Parcel, returning fallback when the read gives null.
 */
package io.branch.search

import android.os.Parcel

internal fun Parcel.optString(fallback: String = ""): String = readString() ?: fallback
