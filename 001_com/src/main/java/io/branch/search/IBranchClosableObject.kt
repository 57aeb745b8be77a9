/*
 * Single-method contract for objects that hold something needing release.
 */
package io.branch.search

interface IBranchClosableObject {
    fun close()
}
