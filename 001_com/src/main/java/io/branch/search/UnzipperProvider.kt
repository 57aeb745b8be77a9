package io.branch.search

import java.io.InputStream

internal object UnzipperProvider : StreamReader {

    // Swaps each byte at a multiple of (step + 1) with the byte step positions after it
    fun swapBytes(bs: ByteArray, step: Int) {
        // The range includes bs.size, so the x check below keeps every index in bounds.
        for (i in 0..bs.size) {
            if (i % (step + 1) == 0) {
                val x = i + step
                if (x < bs.size) {
                    val b = bs[i]
                    bs[i] = bs[x]
                    bs[x] = b
                }
            }
        }
    }

    /**
     * Reads the whole stream into memory; the swap order 1, 5, 3, 2 matters, since each pass moves
     * bytes the next pass reads.
     */
    override fun readBytes(input: InputStream): ByteArray {
        val bs = input.buffered().readBytes()
        swapBytes(bs, 1)
        swapBytes(bs, 5)
        swapBytes(bs, 3)
        swapBytes(bs, 2)
        return bs
    }
}
