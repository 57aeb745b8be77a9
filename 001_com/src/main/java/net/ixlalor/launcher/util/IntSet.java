package net.ixlalor.launcher.util;

/**
 * A set of ints, each held once.
 */
public class IntSet {

    private final IntArray mValues = new IntArray();

    public void add(int value) {
        // Linear search, so each add costs the current size; the order of first adds is kept.
        if (!mValues.contains(value)) {
            mValues.add(value);
        }
    }

    public boolean contains(int value) {
        return mValues.contains(value);
    }
}
