package com.heytap.iflow.common.ui.widget.refresh;

/**
 * 原始的拖动距离和实际显示的距离转换器
 */

public interface IDragDistanceConverter {
    /**
     * 将原始的拖动距离转换成实际显示的距离
     *
     * @param originalDragPercent 原始的拖动距离
     * @param offsetToKeepHeaderWhileLoading 刷新的临界距离
     * @return 实际显示的距离
     */
    float convert(float originalDragPercent, float offsetToKeepHeaderWhileLoading);
}
