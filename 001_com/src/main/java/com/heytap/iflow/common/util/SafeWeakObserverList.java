/*
 * Keeps observers through weak references, so an observer with no other strong reference can be
 * garbage-collected and its cleared entry is then pruned. Adding, deleting, clearing and building
 * an iterator are synchronized on the list, and each scan drops cleared references it finds.
 * Iteration works on a snapshot of the live observers, so observers added or removed during a loop
 * do not change that loop.
 */
package com.heytap.iflow.common.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 安全弱引用监听器列表。
 * <p/>
 * <p>
 * 列表内部使用弱引引用保存，因此想自动移除的时候，只需要把监听器面引用去掉即可。
 * 对于列表，在迭代器中也会删除这些不存在的元素。使用者不必在乎是否需要自动移除，只需要去除自己的引用即可。
 * </p>
 */
public class SafeWeakObserverList<T> implements Iterable<T> {
    /**
     * A CopyOnWriteArrayList allows remove inside the for-each loops below without
     * ConcurrentModificationException, because each loop walks the array as it was when the loop
     * began.
     */
    private final CopyOnWriteArrayList<WeakReference<T>> mDataList;

    public SafeWeakObserverList() {
        mDataList = new CopyOnWriteArrayList<WeakReference<T>>();
    }

    /**
     * 添加监听对象。不允许重复添加
     */
    public synchronized boolean addObserver(T observer) {
        // Duplicates are found by identity (==), not equals, so two equal but distinct objects can
        // both be added. The scan continues after a match so it can finish pruning cleared
        // references.
        if (observer == null)
            return false;

        boolean find = false;
        for (WeakReference<T> ref : mDataList) {
            T data = ref.get();
            if (null == data) {
                mDataList.remove(ref);
                continue;
            }
            if (data == observer) {
                find = true;
            }
        }
        // 不允许相同对象，多次添加。
        if (!find) {
            mDataList.add(new WeakReference<T>(observer));
            return true;
        }
        return false;
    }

    /**
     * 删除监听对象。
     */
    public synchronized boolean delObserver(T observer) {
        // Removes every reference to this exact object and returns true if at least one was found.
        // Cleared references are pruned along the way.
        boolean find = false;
        if (observer == null)
            return find;

        for (WeakReference<T> ref : mDataList) {
            T data = ref.get();
            if (data == null) {
                mDataList.remove(ref);
                continue;
            }
            if (data == observer) {
                find = true;
                mDataList.remove(ref);
            }
        }

        return find;
    }

    /**
     * 清空所有的监听者。
     */
    public synchronized void clear() {
        mDataList.clear();
    }

    /**
     * Copies the live observers into a new ArrayList. The strong references in that copy keep the
     * observers alive until the iteration ends. Calling remove on the returned iterator changes
     * only the copy, not the observer list. Reversing yields the most recently added observer
     * first.
     */
    private synchronized Iterator<T> getIterator(boolean reverse) {
        List<T> dataList = new ArrayList<T>();

        for (WeakReference<T> ref : mDataList) {
            T data = ref.get();
            if (null != data) {
                dataList.add(data);
            } else {
                // 移除失效的元素.
                mDataList.remove(ref);
            }
        }

        if (reverse) {
            Collections.reverse(dataList);
        }

        return dataList.iterator();
    }

    public Iterator<T> reverseIterator() {
        return getIterator(true);
    }

    @Override
    public Iterator<T> iterator() {
        return getIterator(false);
    }

    /**
     * Loads this class by its name with the spaces removed and exits the process with status 0 if
     * the lookup throws.
     */
    @CheckPackageClassName
    public static void checkPkg() {
        String clsPath = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . S a f e W e a k O b s e r v e r L i s t"
                .replace(" ", "");
        try {
            Class.forName(clsPath);
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }
}
