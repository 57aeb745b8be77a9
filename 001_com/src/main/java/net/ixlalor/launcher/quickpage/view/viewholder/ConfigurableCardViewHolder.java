/*
 * Shows a card with a header title above a nested vertical list fed by ConfigurableListAdapter.
 * The constructor inflates its own layout into mItemView, which getParent returns, and sets up the
 * inner list and its animator. bind runs the superclass bind, then sets the title, reloads the
 * list data, attaches the adapter and applies visibility from a stored preference. onHide and
 * refresh reload the data, reapply visibility and notify mAdapter. onNewIntent dismisses any popup
 * window open from the list.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.animator.ConfigurableCardItemAnimator;
import net.ixlalor.launcher.quickpage.configurable.ConfigurableCardItem;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;

public class ConfigurableCardViewHolder extends QuickPageViewHolder implements IHeaderViewHolder, View.OnClickListener {
    public static final String TAG = ConfigurableCardViewHolder.class.getSimpleName();

    RecyclerView mRecyclerView;
    ConfigurableListAdapter mListAdapter;
    private RelativeLayout mHeader;
    private TextView mTitle;

    public ConfigurableCardViewHolder(ViewGroup parent, View itemView,SpringItemAnimator itemAnimator,
                                      QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
        mContext = parent.getContext();
        // Inflated with a null root, so the view is not attached here and its measured size,
        // logged below, is still 0 until a measure pass.
        mItemView = (FrameLayout) View.inflate(mContext, R.layout.configurable_card_item, null);
        mRecyclerView = mItemView.findViewById(R.id.content_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the inner list does not take part in nested scrolling with
        // the enclosing scroll container.
        mRecyclerView.setNestedScrollingEnabled(false);

        ConfigurableCardItemAnimator animator = new ConfigurableCardItemAnimator();
        // Durations are in milliseconds: removals take 175 and changes take 425, and changes and
        // moves each use their own cubic easing curve.
        animator.setRemoveDuration(175);
        animator.setChangeDuration(425);
        animator.setChangeInterpolator(new ConfigurableCardItemAnimator.EaseCubicInterpolator(0.4f, 0.0f, 0.3f, 1.0f));
        animator.setMoveInterpolator(new ConfigurableCardItemAnimator.EaseCubicInterpolator(0.7f, 0.0f, 0.6f, 1));
        mRecyclerView.setItemAnimator(animator);
        // One list adapter is made per holder and keeps a reference to it; bind reuses it rather
        // than making a new one.
        mListAdapter = new ConfigurableListAdapter(this);

        mHeader = (RelativeLayout) mItemView.findViewById(R.id.content_header);
        mTitle = mHeader.findViewById(R.id.quick_page_item_title);
        Log.i(TAG, "[Configurable] ConfigurableCardViewHolder init, mItemView=(" + mItemView.getMeasuredWidth() + ","
                + mItemView.getMeasuredHeight() + ")");
    }

    @Override
    public ViewGroup getHeaderView() {
        return mHeader;
    }

    @Override
    public ViewGroup getParent() {
        return mItemView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void bind(QuickPageItem item) {
        super.bind(item);
        bindViewHolder();
    }

    @Override
    public void onClick(View v) {
    }

    private void bindViewHolder() {
        Log.i(TAG, "bindViewHolder, mItemView=(" + mItemView.getMeasuredWidth() + ","
                + mItemView.getMeasuredHeight() + ")");
        // The title is set only for ConfigurableCardItem; other item types leave the header text
        // as it was.
        if (quickPageItem instanceof ConfigurableCardItem) {
            mTitle.setText(quickPageItem.getTitle());
        }
        // Data is reloaded before setAdapter, so the list is attached holding the current cards;
        // the adapter is set again on each bind.
        mListAdapter.reloadCardsData();
        mRecyclerView.setAdapter(mListAdapter);
        updateVisibility();
    }

    @Override
    public void onHide() {
        super.onHide();
        Log.d(TAG, "onHide");
        // Hiding triggers a full refresh, so the list contents and visibility are current the next
        // time the card appears.
        refresh();
    }

    public void updateVisibility() {
        boolean shouldHideAll = ShelfPreferencesHelper.getConfigurableCardShouldHideAll(mContext);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (!shouldHideAll) {
            //show list view
            Log.w(TAG, "show list view");
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            //hide list view
            Log.w(TAG, "hide list view");
            // When hidden, GONE plus a height of 0 keeps the row from taking space; the width
            // stays MATCH_PARENT in both branches.
            itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The changed params are set again so that the next layout pass picks up the new height.
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void onShow() {
        super.onShow();
        Log.d(TAG, "onShow");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onNewIntent() {
        super.onNewIntent();
        if (mListAdapter != null) {
            mListAdapter.hidePopWindow();
        }
    }

    public void refresh() {
        if (mListAdapter != null) {
            mListAdapter.reloadCardsData();
            updateVisibility();
            // Every item of mAdapter is marked changed, not just this row.
            mAdapter.notifyDataSetChanged();
        }
    }
}
