package com.heytap.iflow.common.util;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class MathHelp {
    static {
        checkPkg();
    }

    private MathHelp() {
    }

    /**
     * 比较大小
     *
     * @param a int
     * @param b int
     * @return int
     */
    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    /**
     * 倒序比较大小
     *
     * @param a int
     * @param b int
     * @return int
     */
    public static int reverseCompare(int a, int b) {
        return Integer.compare(b, a);
    }

    /**
     * Returns null for a null list or an index outside [0, size()). A stored null looks the same.
     */
    public static <T> T getItem(List<T> values, int position) {
        if (values == null || position < 0 || position >= values.size()) {
            return null;
        }
        return values.get(position);
    }

    /**
     * Same rule as getItem.
     */
    public static <T> T getListItem(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * 计算出角标目标点的位置
     * 右上
     */
    public static void computeRightTopPoint(Rect viewRect, int offsetX, int offsetY,
                                            Point targetPoint) {
        // Integer division halves the sums. A rect at (0, 0), 100 by 100, with offsets 20 and 20
        // gives (60, 40).
        targetPoint.x = viewRect.left + (viewRect.width() + offsetX) / 2;
        targetPoint.y = viewRect.top + (viewRect.height() - offsetY) / 2;
    }

    public static long nextUpdateMillis(long nextUpdate, long next) {
        // Zero means nothing is scheduled, so the smaller non-zero value wins. Two zeros give 0.
        if (nextUpdate == 0) {
            return next;
        } else if (next == 0) {
            return nextUpdate;
        } else {
            return Math.min(nextUpdate, next);
        }
    }

    /**
     * 调整 bounds 到 (containerWidth, containerHeight) 范围之内
     *
     * @param bounds 原始矩形
     * @param containerWidth 容器宽
     * @param containerHeight 容器高
     */
    public static void adjustBounds(Rect bounds, int containerWidth, int containerHeight) {
        // Bounds are moved, never resized. Right is checked after left, so a rect 130 wide at left
        // -10 in a 100-wide container ends at left -30, right 100. Bottom is checked before top,
        // so a too-tall rect ends with top at 0.
        if (bounds.left < 0) {
            bounds.offset(-bounds.left, 0);
        }

        if (bounds.right > containerWidth) {
            bounds.offset(containerWidth - bounds.right, 0);
        }

        if (bounds.bottom > containerHeight) {
            bounds.offset(0, containerHeight - bounds.bottom);
        }

        if (bounds.top < 0) {
            bounds.offset(0, -bounds.top);
        }
    }

    /**
     * 计算新的起点x
     * @param wrapX 滑动边界
     * @param childX 子视图x
     * @param measureWidth 子视图宽度
     * @param lastX 滑动x
     */
    public static int start(int wrapX, int childX, int measureWidth, int lastX) {
        // Integer division truncates. wrapX 100, measureWidth 50, childX 30 and lastX 10 give 65.
        return (wrapX + measureWidth - childX + lastX) / 2;
    }

    /**
     * 数值范围限制
     *
     * @param value float
     * @param low float
     * @param high float
     * @return float
     */
    public static float range(float value, float low, float high) {
        // NaN fails both comparisons and is returned unchanged.
        if (value < low) {
            value = low;
        } else if (value > high) {
            value = high;
        }
        return value;
    }

    /**
     * 数值范围限制
     *
     * @param value int
     * @param low int
     * @param high int
     * @return int
     */
    public static int range(int value, int low, int high) {
        if (value < low) {
            value = low;
        } else if (value > high) {
            value = high;
        }
        return value;
    }

    /**
     * 数值范围限制
     *
     * @param value long
     * @param low long
     * @param high long
     * @return long
     */
    public static long range(long value, long low, long high) {
        if (value < low) {
            value = low;
        } else if (value > high) {
            value = high;
        }
        return value;
    }

    /**
     * 判断数值是否在范围内
     * [begin, end)
     *
     * @param value int
     * @param begin int
     * @param end int
     * @return boolean
     */
    public static boolean inRange(int value, int begin, int end) {
        // end is exclusive, so begin >= end always gives false.
        return begin <= value && value < end;
    }

    /**
     * 判断数值是否在范围内
     * [begin, end)
     *
     * @param value long
     * @param begin long
     * @param end long
     * @return boolean
     */
    public static boolean inRange(long value, long begin, long end) {
        return begin <= value && value < end;
    }

    /**
     * 线性判断
     *
     * @param begin 起始值
     * @param end 结束值
     * @param r 系数
     * @return 线性判断的结果
     */
    public static float linear(float begin, float end, float r) {
        // r is not clamped. 0 gives begin, 1 gives end, and values outside [0, 1] extrapolate.
        return begin + (end - begin) * r;
    }

    /**
     * 线性判断
     *
     * @param begin 起始值
     * @param end 结束值
     * @param r 系数
     * @return 线性判断的结果
     */
    public static int linear(int begin, int end, float r) {
        // The cast truncates toward zero, so linear(0, 10, 0.25f) gives 2.
        return (int) (begin + (end - begin) * r);
    }


    /**
     * 线性判断
     * @param begin 起始值
     * @param end 结束值
     * @param r 系数
     * @return 线性判断的结果
     */
    public static long linear(long begin, long end, float r) {
        // The sum is computed in float, so large values lose precision before the cast.
        return (long) (begin + (end - begin) * r);
    }

    /**
     * 帧循环更新时间的..
     * @param nextTime 下一个预备的跳变鱼
     * @param doubleClick 双击间隔
     * @param longPress 长按帧间隔
     * @return 下一次更新时间间隔
     */
    public static long nextUpdateMillis(long nextTime, long doubleClick, long longPress) {
        // Returns the first threshold nextTime has not reached, then 0. With 300 and 500, nextTime
        // 100 gives 300, 400 gives 500, and 600 gives 0.
        if (nextTime < doubleClick) {
            return doubleClick;
        } else if (nextTime < longPress) {
            return longPress;
        } else {
            return 0;
        }
    }


    /**
     * 调整索引
     *
     * @param index int
     * @param size int
     * @return int
     */
    public static int adjustIndex(int index, int size) {
        // An empty or negative size gives -1. Otherwise the index is clamped to [0, size - 1], so
        // index 7 with size 5 gives 4.
        if (size < 0) {
            size = 0;
        }
        if (size == 0) {
            index = -1;
        } else if (index < 0)  {
            index = 0;
        } else if (index >= size) {
            index = size - 1;
        }
        return index;
    }

    // Exits the process if this class cannot be loaded by its own name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . M a t h H e l p ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
