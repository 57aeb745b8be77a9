package io.branch.search

import java.io.File

internal data class PersistedSessionImpl(
    val sessionId: String,
    val file: File,
    private val contentBlock: () -> String?
): TimedItem {
    /** The size of this session's file, in bytes, or -1 if it can't be read. */
    private val size: Long by lazy {
        try {
            file.length()
        } catch (e: Exception) {
            -1L
        }
    }

    /**
     * The timestamp is the file size in bytes, read once and cached, and -1 if the size can't be
     * read.
     */
    override fun getTimestamp(): Long = size
    override fun getId(): String? = contentBlock()
    override fun getName(): String = sessionId
}
