/*
 * Holds a list of feeds for a RecyclerView and uses each feed's style as its view type. The sheet
 * factory builds an AbsStyleSheet for each style, and the feed at that position is bound into it.
 * replaceData either clears and refills the list or appends to it, and notifies a full data-set
 * change each time. Helpers report whether the list is empty or whether it starts with the
 * first-load loading style. Subclasses can override createSheetFactory, createSheet and bindSheet
 * to change how sheets are made and bound.
 */
package com.heytap.iflow.main.iflow.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.common.util.Preconditions;
import com.heytap.iflow.constant.StyleConstant;
import com.heytap.iflow.main.iflow.style.AbsStyleSheet;
import com.heytap.iflow.main.iflow.style.IFlowSheetFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表基础适配器
 */
public class IFlowBaseAdapter<F extends Feed> extends RecyclerView.Adapter {
    protected List<F> mDataList;
    protected Context mContext;
    private final IFlowSheetFactory sheetFactory;

    static {
        com.heytap.iflow.main.iflow.adapter.IFlowBaseAdapter.checkPkg();
    }

    public IFlowBaseAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
        // Called from the constructor, so an override runs before any subclass fields are set and
        // must not depend on them.
        sheetFactory = createSheetFactory(context);
    }

    protected IFlowSheetFactory createSheetFactory(Context context) {
        return new IFlowSheetFactory(context);
    }

    /**
     * 替换列表数据
     * @param feeds Feed数据
     * @param fromFirst 数据的位置是否从第一条开始（屏幕最上面），"false"是从当前位置开始，一般用于加载更多
     */
    public void replaceData(List<F> feeds, boolean fromFirst) {
        // With fromFirst false the new feeds are appended after the current ones, e.g. 20 shown
        // plus 10 loaded gives 30. A null feeds list adds nothing, but the clear still happens
        // when fromFirst is true.
        if (fromFirst) {
            mDataList.clear();
        }
        if (feeds != null) {
            mDataList.addAll(feeds);
        }
        notifyDataSetChanged();
    }

    /**
     * 判断数据是否显示为正在加载（首次加载）
     */
    public boolean isFirstFeedLoading() {
        // 201 为加载中样式
        return mDataList != null && !mDataList.isEmpty() && (mDataList.get(0).getStyle() == StyleConstant.STYLE_LOCAL_LOADING);
    }

    /**
     * 是否空数据状态。
     */
    public boolean isDataEmpty() {
        return (mDataList == null) || mDataList.isEmpty();
    }

    public AbsStyleSheet createSheet(ViewGroup parent, int viewType) {
        return sheetFactory.createSheet(parent, viewType);
    }

    public void bindSheet(AbsStyleSheet absStyleSheet, int position) {
        absStyleSheet.bindFeed(mDataList.get(position));
    }

    /**
     * 获取位置元素
     */
    public F getFeed(int position) {
        F feed;
        // Out-of-range positions yield null instead of throwing, including -1 when a caller asks
        // for the last item of an empty list.
        if ((position >= 0) && (position < mDataList.size())) {
            feed = mDataList.get(position);
        } else {
            feed = null;
        }
        return feed;
    }

    @java.lang.Override
    public long getItemId(int position) {
        // Stable ids come from the feed's database id; a position outside 0..count-1 fails the
        // precondition.
        Preconditions.checkArgument(isValidPosition(position));
        return mDataList.get(position).getDatabaseId();
    }

    @java.lang.Override
    public int getItemViewType(int position) {
        Preconditions.checkArgument(isValidPosition(position));
        // The view type is the feed style itself, which createSheet passes unchanged to the
        // factory.
        return mDataList.get(position).getStyle();
    }

    @java.lang.Override
    public int getItemCount() {
        return mDataList.size();
    }

    private boolean isValidPosition(int position) {
        return (position >= 0) && (position < getItemCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindSheet((AbsStyleSheet) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createSheet(viewGroup, viewType);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d a p t e r . I F l o w B a s e A d a p t e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
