/*
 * Maps a raw drag distance to the offset the header shows. The offset follows the drag linearly up
 * to the threshold, then grows ever more slowly and stops at twice the threshold.
 */
package com.heytap.iflow.common.ui.widget.refresh;

/**
 * 将原始的拖动距离转换为实际显示的距离
 */
public class MaterialDragDistanceConverter implements IDragDistanceConverter {

    @Override
    public float convert(float originalDragPercent, float offsetToKeepHeaderWhileLoading) {
        float currentDistance = offsetToKeepHeaderWhileLoading;

        // 临界距离内线性跟随, 超过临界距离后按抛物线减速增加额外距离
        float currentDragPercent = Math.min(1f, Math.abs(originalDragPercent / currentDistance));
        float extraOS = Math.abs(originalDragPercent) - currentDistance;
        //超出的拖动距离最多按两倍临界距离计算
        float slingshotDist = currentDistance * 2f;
        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist) / currentDistance);
        // With threshold 100 and a drag of 200, the ratio is 1 and tensionPercent is (0.25 −
        // 0.0625)·2 = 0.375. That gives an extra 75 and a result of 175; a drag of 300 or more
        // gives 200.
        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
        float extraMove = currentDistance * tensionPercent * 2f;
        return (int) (currentDistance * currentDragPercent + extraMove);
    }
}
