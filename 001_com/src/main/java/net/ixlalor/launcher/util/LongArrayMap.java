package net.ixlalor.launcher.util;

import android.util.LongSparseArray;

import java.util.Iterator;

/**
 * A map from long keys to values that can be walked over its values, in the order of the keys.
 */
public class LongArrayMap<E> extends LongSparseArray<E> implements Iterable<E> {

    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            private int mIndex;

            @Override
            public boolean hasNext() {
                // LongSparseArray keeps its keys sorted, so values come in ascending key order;
                // adding or removing during a walk shifts the indexes.
                return mIndex < size();
            }

            @Override
            public E next() {
                return valueAt(mIndex++);
            }
        };
    }
}
