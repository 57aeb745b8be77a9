package io.branch.search

import java.io.File

internal class PayloadStore(private val fileManager: AppFileStore) : RuleStore {

    companion object {
        private const val TAG = "AnalyticsPersistenceHelper"
        private val extension = "txt"
    }

    /**
     * Constructor that takes a "context" to create a fileManager
     */
    constructor(ctx: PackageChecker) : this(fileManager = AppFileStore.create(ctx, "bnc_persisted_analytics"))

    /**
     * Lists the stored files, each paired with a lazy reader of its payload, sorted by last modified time
     */
    override fun getRules(): List<TimedItem> = fileManager
        .listFiles()
        .map { file ->
            val fileName = fileBaseName(file)
            // The payload is read only when the lambda runs, so listing the store does not read
            // every file.
            PersistedSessionImpl(fileName, file) {
                readPayload(fileName)
            }
        }.sortedWith(LastModifiedComparator())

    /**
     * Tries to remove an item from the store with the matching [sessionId]. If failed, returns false.
     */
    override fun hasRule(sessionId: String): Boolean =
        try {
            // Despite its name, this deletes the file and reports whether the deletion succeeded.
            fileManager.deleteFile(fileNameFor(sessionId))
        } catch (e: Exception) {
            BranchLogger.logWithError("$TAG.deletePayload", "sessionId = $sessionId", e)
            false
        }

    /**
     * writes (creates or overwrites) a payload to the given name (or session id), and will maintain a count as specified
     */
    override fun checkRule(
        sessionId: String,
        payload: String,
        maxCount: Int
    ): Boolean =
        try {
            // get the existing entries from the store
            val entries = getRules()
            // check to see if the store is "full" at this point, take steps to trim
            if (entries.size >= maxCount) {
                // Entries are sorted oldest first, so this evicts only the least recently modified
                // file, and only one, even if the store is already over the limit.
                val first = entries.first()
                hasRule(sessionId = first.name)
            }
            fileManager.writeFile(fileNameFor(sessionId), payload)
            true
        } catch (e: Exception) {
            BranchLogger.logError("$TAG.writePayloadToInternalStorage", e)
            // Removes any partly written file for this id so a broken payload is not left behind.
            hasRule(sessionId = sessionId)
            false
        }

    /**
     * Gets the payload from disk, given a session id.
     * Returns null (and logs the exception) if reading fails.
     */
    internal fun readPayload(sessionId: String): String? =
        try {
            fileManager.readFile(fileNameFor(sessionId))
        } catch (e: Exception) {
            BranchLogger.logWithError("$TAG.readPayloadFromInternalStorage", "fileName = ${fileNameFor(sessionId)}", e)
            null
        }

    /**
     * returns the "filename" for a given session id
     */
    private fun fileNameFor(sessionId: String): String = "$sessionId.$extension"

    /**
     * Returns the base name, given a file
     */
    private fun fileBaseName(file: File): String = file.nameWithoutExtension
}
