package net.ixlalor.launcher.util;

import android.util.LongSparseArray;

/**
 * A map from long keys (item ids) to values.
 */
public class LongArrayMap<E> extends LongSparseArray<E> {
}
