package net.ixlalor.launcher.util;

import java.util.Arrays;

/**
 * A growable array of ints.
 */
public class IntArray {

    private int[] mValues;
    private int mSize;

    public IntArray() {
        // Starts with room for 10 and doubles when full: 10, 20, 40.
        mValues = new int[10];
    }

    public void add(int value) {
        if (mSize == mValues.length) {
            mValues = Arrays.copyOf(mValues, mSize * 2);
        }
        mValues[mSize++] = value;
    }

    public void addAll(IntArray values) {
        for (int i = 0; i < values.size(); i++) {
            add(values.get(i));
        }
    }

    public int get(int index) {
        // Bounded by the size, not the capacity, so values left behind by clear stay unreachable;
        // a negative index throws from the array access.
        if (index >= mSize) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return mValues[index];
    }

    public int indexOf(int value) {
        for (int i = 0; i < mSize; i++) {
            if (mValues[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(int value) {
        return indexOf(value) >= 0;
    }

    public int size() {
        return mSize;
    }

    public boolean isEmpty() {
        return mSize == 0;
    }

    public void clear() {
        // Keeps the capacity; old values are only hidden.
        mSize = 0;
    }

    public int[] toArray() {
        // A copy of the used part; changing it does not reach this array.
        return Arrays.copyOf(mValues, mSize);
    }

    @Override
    public String toString() {
        return Arrays.toString(toArray());
    }
}
