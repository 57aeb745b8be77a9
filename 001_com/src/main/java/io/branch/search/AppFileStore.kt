/*
 * Keeps text files in one subdirectory of a root folder. Writing, reading, listing and deleting
 * all resolve names inside that subdirectory; only openReader takes a full File.
 */
package io.branch.search

import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter

internal class AppFileStore(
    private val rootDir: File,
    private val subDir: String
) {
    companion object {
        fun create(context: PackageChecker, subDir: String): AppFileStore {
            return AppFileStore(context.filesDirectory, subDir)
        }
    }

    /**
     * Created on first access, not in the constructor; mkdir makes only the last level, so rootDir
     * must already exist.
     */
    private val directory: File by lazy {
        rootDir.resolve(subDir).apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    fun openReader(file: File): InputStreamReader = InputStreamReader(file.inputStream())

    fun openWriter(name: String): OutputStreamWriter =
        OutputStreamWriter(directory.resolve(name).outputStream())

    fun writeFile(name: String, content: String) {
        openWriter(name).use {
            it.write(content)
        }
    }
    private fun readText(file: File): String = openReader(file).use {
        it.buffered().readText()
    }

    /**
     * listFiles returns null when the directory can't be read, so an empty array stands in.
     */
    fun listFiles(): Array<File> = directory.listFiles() ?: emptyArray()

    fun readFile(name: String): String = readText(directory.resolve(name))

    fun deleteFile(name: String): Boolean = directory.resolve(name).delete()
}
