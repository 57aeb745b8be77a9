package io.branch.search

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the composite zero state mode.
 */
@Serializable
public sealed class CompositeZeroStateMode {

    /**
     * Local zero state mode.
     */
    @Serializable
    @SerialName("Local")
    public object Local : CompositeZeroStateMode()

    /**
     * Remote zero state mode.
     */
    @Serializable
    @SerialName("Remote")
    public object Remote : CompositeZeroStateMode()
}
