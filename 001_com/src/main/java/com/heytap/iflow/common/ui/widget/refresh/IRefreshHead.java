package com.heytap.iflow.common.ui.widget.refresh;

public interface IRefreshHead {
    /**
     * 重置View样式
     */
    void reset();

    /**
     * 显示拉到可刷新样式
     */
    void pullToRefresh();

    /**
     * 显示松手可刷新样式
     */
    void releaseToRefresh();

    /**
     * @param fraction 拉动距离相对于刷新临界值的比例
     * @param finalDragOffset 拉动的距离
     */
    void pullProgress(float fraction, float finalDragOffset);

    /**
     * 显示刷新中样式
     */
    void refreshing();

    /**
     * 显示刷新完成样式
     */
    void refreshComplete();

    /**
     * 显示刷新完成后结果
     *
     * @param result 文案
     * @param endTask 结果展示完成后的回调
     */
    void finishRefreshingWithResult(String result, Runnable endTask);
}
