/*
 * Shows online-configured cards in a list, parsed from a JSON list in shelf preferences with every
 * card whose id is in a stored hidden set left out. The owning ConfigurableCardViewHolder supplies
 * the context and RecyclerView, and is asked to update its visibility when the last card goes.
 * loadCardsData rebuilds mCardConfigs, and reloadCardsData refreshes the list only when that
 * result differs. A tap on a card's dismiss button opens a popup. Tapping the popup logs the
 * event, starts the shrink animation, adds the card id to the hidden set, then removes the card
 * from the list.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.alitaclient.domain.model.OnlineCardConfig;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.quickpage.animator.ConfigurableCardItemAnimator;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;
import net.ixlalor.launcher.quickpage.util.ShelfUtils;

public class ConfigurableListAdapter extends RecyclerView.Adapter<ConfigurableListAdapter.ConfigurableItemHolder> implements View.OnClickListener{

    private final static String TAG = ConfigurableListAdapter.class.getSimpleName();

    /**
     * Backing list for every adapter position. loadCardsData replaces it as a whole and dismissing
     * removes from it in place. It is never null once the constructor has run.
     */
    List<OnlineCardConfig> mCardConfigs;
    ConfigurableCardViewHolder mParent;
    /**
     * The dismiss popup now on screen, or null when none is shown. Its own dismiss listener and
     * hidePopWindow both reset it to null.
     */
    private PopupWindow popupWindow;

    /**
     * Loads the data at once, so the parent's mContext must already be set when the adapter is
     * built.
     */
    public ConfigurableListAdapter(ConfigurableCardViewHolder parent) {
        mParent = parent;
        loadCardsData();
    }

    /**
     * Returns true on the first load, when mCardConfigs was still null. Otherwise it returns true
     * only if the new filtered list differs from the old one in size or in any element at the same
     * index. Example: old [A, B] and new [A, C] gives true at index 1.
     */
    public boolean loadCardsData() {
        Type onlineCardType = new TypeToken<List<OnlineCardConfig>>() {
        }.getType();
        List<OnlineCardConfig> oldList = new ArrayList<>();
        // Both branches below overwrite this starting value.
        boolean isChanged = true;
        if (mCardConfigs == null) {
            isChanged = true;
        } else {
            oldList.addAll(mCardConfigs);
            isChanged = false;
        }

        Gson gson = new Gson();
        mCardConfigs = gson.fromJson(ShelfPreferencesHelper.getOnlineCardConfigs(mParent.mContext),
                onlineCardType);
        // A null parse result, such as when no JSON is stored, becomes an empty list so that
        // size() and get() calls elsewhere never hit null.
        if (mCardConfigs == null) {
            mCardConfigs = new ArrayList<>();
        }
        // Hidden cards are filtered out before the comparison, so a card that is stored but hidden
        // never counts as a change.
        removeHiddenCard(mCardConfigs);
        // The OR keeps the true from a first load even when both lists come out empty.
        isChanged |= listIsChanged(oldList, mCardConfigs);
        Log.d(TAG, "init data:" + mCardConfigs + ", is changed:" + isChanged);
        return isChanged;
    }

    public void reloadCardsData() {
        boolean isChanged = loadCardsData();
        if (isChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Compares by size first, then pairwise with equals in order, so the same cards in a new order
     * count as a change. Both lists are copied first and only the copies are read.
     */
    private boolean listIsChanged(List<OnlineCardConfig> oldList, List<OnlineCardConfig> newList) {
        List<OnlineCardConfig> oldRestoreList = new CopyOnWriteArrayList<>(oldList);
        List<OnlineCardConfig> newRestoreList = new CopyOnWriteArrayList<>(newList);
        if (oldRestoreList.size() != newRestoreList.size()) {
            return true;
        }
        int size = oldRestoreList.size();
        if (size > 0) {
            for (int index = 0; index < size; ++index) {
                if (!oldRestoreList.get(index).equals(newRestoreList.get(index))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks a copy and removes from the original, so removing during the loop cannot break the
     * iteration. Ids are matched as String.valueOf(cardId), the same form updateHiddenCardId
     * stores.
     */
    private void removeHiddenCard(List<OnlineCardConfig> cardConfigs) {
        if (cardConfigs.size() > 0) {
            Set<String> hiddenList = ShelfPreferencesHelper.getHiddenConfigurableCardList(mParent.mContext);
            List<OnlineCardConfig> restore = new ArrayList<>(cardConfigs);
            if (hiddenList != null) {
                for (OnlineCardConfig restoreItem : restore) {
                    if (hiddenList.contains(String.valueOf(restoreItem.getCardId()))) {
                        cardConfigs.remove(restoreItem);
                    }
                }
            }
        }
    }

    @Override
    public ConfigurableItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConfigurableItemHolder itemHolder;
        View view;
        // View types are the card style values; any other style gets a holder with an empty
        // view that shows nothing.
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.configurable_card_type_list_item_2, parent, false);
                // Sizes the content area before the holder looks up its views. Only styles 1 and 2
                // get this and the dismiss listener.
                setAreaHeight(view);
                itemHolder = new ConfigurableItemHolder(view, 2);
                itemHolder.mDismissButton.setOnClickListener(this);
                return itemHolder;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.configurable_card_type_list_item_1, parent, false);
                setAreaHeight(view);
                itemHolder = new ConfigurableItemHolder(view, 1);
                itemHolder.mDismissButton.setOnClickListener(this);
                return itemHolder;
        }

        return new ConfigurableItemHolder(new View(parent.getContext()), viewType);
    }

    /**
     * Sets the content area's height from the screen width minus the same margin on both sides,
     * divided by 2.1866667. Example: a 1080 px screen with 48 px margins gives 984 px, and 984 /
     * 2.1866667 = 450 px.
     */
    private void setAreaHeight(View itemView) {
        if (itemView != null) {
            FrameLayout controlArea = (FrameLayout) itemView.findViewById(R.id.content_and_control_area);
            if (controlArea != null) {
                int screenWidth = mParent.mContext.getResources().
                        getDisplayMetrics().widthPixels;
                int align_left = itemView.getResources().
                        getDimensionPixelOffset(R.dimen.op_control_margin_space4);
                int align_right = itemView.getResources().
                        getDimensionPixelOffset(R.dimen.op_control_margin_space4);
                int areaWidth = screenWidth - align_left - align_right;
                int areaHeight = (int)(areaWidth / 2.1866667f);
                Log.d(TAG, "areaWidth=" + areaWidth + ", areaHeight=" + areaHeight);
                ViewGroup.LayoutParams params = controlArea.getLayoutParams();
                params.height = areaHeight;
                controlArea.setLayoutParams(params);
            }
        }
    }

    /**
     * The card's style value is the view type. A position past the end gives -1, which
     * onCreateViewHolder turns into an empty holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < mCardConfigs.size()) {
            return mCardConfigs.get(position).getCardStyle();
        }
        return -1;
    }

    /**
     * Returns null for any position outside the list, including a negative one such as
     * RecyclerView.NO_POSITION.
     */
    private OnlineCardConfig getCardByPosition(int position) {
        if (position < 0 || position >= mCardConfigs.size()) {
            return null;
        }
        return mCardConfigs.get(position);
    }

    @Override
    public void onBindViewHolder(ConfigurableItemHolder holder, final int position) {
        // A missing card leaves the holder untouched, which also covers the empty holder made for
        // unknown types.
        OnlineCardConfig card = getCardByPosition(position);
        if (card == null) {
            return;
        }
        switch (getItemViewType(position)) {
            // Style 1 wires two text buttons and the banner. Each listener captures the card from
            // this bind, starts its activity through ShelfUtils and logs a "shelf.banner" event
            // with the card id.
            case 1:
                holder.mTextLeft.setText(card.getPositiveButtonText());
                holder.mTextLeft.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShelfUtils.startActivity(mParent.mContext,
                                        card.getPositiveButtonUri(),
                                        card.getPositiveButtonAction(),
                                        card.getPositiveButtonPackage(),
                                        card.getPositiveButtonClass());
                                AnalyticHelper.get().putAnalytics("shelf.banner",
                                        "click_button1",
                                        String.valueOf(card.getCardId()));
                            }
                        });
                holder.mTextRight.setText(card.getNegativeButtonText());
                holder.mTextRight.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShelfUtils.startActivity(mParent.mContext,
                                        card.getNegativeButtonUri(),
                                        card.getNegativeButtonAction(),
                                        card.getNegativeButtonPackage(),
                                        card.getNegativeButtonClass());
                                AnalyticHelper.get().putAnalytics("shelf.banner",
                                        "click_button2",
                                        String.valueOf(card.getCardId()));
                            }
                        });
                // The same dismiss listener was set when the holder was made. Setting it again
                // here keeps a rebound holder pointing at this adapter.
                holder.mDismissButton.setOnClickListener(this);

                holder.loadBanner(mParent.mContext, card.getBannerImageUrl(), holder.mImageBanner);
                holder.mImageBanner.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShelfUtils.startActivity(mParent.mContext,
                                        card.getBannerUri(),
                                        card.getBannerAction(),
                                        card.getBannerPackage(),
                                        card.getBannerClass());
                                AnalyticHelper.get().putAnalytics("shelf.banner",
                                        "click_banner",
                                        String.valueOf(card.getCardId()));
                            }
                        });
                break;
            // Style 2 has no text buttons, so only the dismiss button and the banner are wired.
            case 2:
                holder.mDismissButton.setOnClickListener(this);
                holder.loadBanner(mParent.mContext, card.getBannerImageUrl(), holder.mImageBanner);
                holder.mImageBanner.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { ShelfUtils.startActivity(mParent.mContext,
                                    card.getBannerUri(),
                                    card.getBannerAction(),
                                    card.getBannerPackage(),
                                    card.getBannerClass());
                                AnalyticHelper.get().putAnalytics("shelf.banner",
                                        "click_banner",
                                        String.valueOf(card.getCardId()));
                            }
                        });
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mCardConfigs.size();
    }

    /**
     * Only the dismiss button's id opens the popup; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss_button:
                showPopWindow(v);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the card position through the dismiss button's parent, so that button must be a direct
     * child of the item view. The position is fixed here, and the popup's click handler uses it
     * later.
     */
    public void showPopWindow(View anchor) {
        final Context context = anchor.getContext();
        final int adapterPosition = mParent.getRecyclerView().getChildAdapterPosition((View)anchor.getParent());
        Log.d(TAG, "showPopWindow pos=" + adapterPosition);
        View popView = LayoutInflater.from(context)
                .inflate(R.layout.configurable_card_pop_view, null, false);
        popView.setOnClickListener((v) -> {

            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            // Guards against a position that no longer maps to a card, such as NO_POSITION or one
            // past a shrunken list.
            if (getCardByPosition(adapterPosition) == null) {
                return;
            }
            AnalyticHelper.get().putAnalytics("shelf.banner",
                    "click_no",
                    String.valueOf(getCardByPosition(adapterPosition).getCardId()));
            if (adapterPosition < mCardConfigs.size()) {
                // The animation starts before the removal so it can read the current heights. It
                // is told whether this was the last card, in which case the whole parent card
                // collapses.
                startDismissAnim(anchor, mCardConfigs.size() == 1);
                updateHiddenCardId(String.valueOf(
                        getCardByPosition(adapterPosition).getCardId()));
                // Removal order matters: the hidden set is updated first, then the item is dropped
                // and its neighbours are notified so that later positions rebind.
                mCardConfigs.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
                notifyItemRangeChanged(adapterPosition,
                        mCardConfigs.size());
            }
        });
        int elevation = context.getResources().
                getDimensionPixelSize(R.dimen.shelf_card_custom_style_menu_elevation);
        // The last argument makes the popup focusable, so a touch outside closes it together with
        // setOutsideTouchable.
        popupWindow = new PopupWindow(
                popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setElevation(elevation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOverlapAnchor(true);
        popupWindow.setOnDismissListener(() -> popupWindow = null);
        popupWindow.update();
        // The popup is measured unbounded so its width is known before it is placed.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Puts the popup's right edge one margin inside the item's right edge. Example: item 1000
        // px, popup 300 px, margin 24 px gives xoff = -300 + 1000 - 24 = 676.
        int xoff = -popView.getMeasuredWidth() + ((View)anchor.getParent()).getWidth() -
                context.getResources().getDimensionPixelOffset(R.dimen.oneplus_contorl_layout_margin_right6);
        int yoff = context.getResources().getDimensionPixelOffset(R.dimen.oneplus_contorl_layout_margin_right6);
        popupWindow.showAsDropDown(((View)anchor.getParent()), xoff, yoff);
    }

    /**
     * Closes the popup only when one is showing, so it is harmless to call at any time.
     */
    public void hidePopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Reads the stored hidden set, adds the id if it is absent, and writes the set back. When
     * nothing is stored, it starts a new set with just this id.
     */
    private void updateHiddenCardId(String cardId) {
        Set<String> targetList = ShelfPreferencesHelper.getHiddenConfigurableCardList(mParent.mContext);
        Log.d(TAG, "update hidden CardId: " + cardId);
        if (targetList == null) {
            targetList = new ArraySet<>();
            targetList.add(cardId);
        } else if (!targetList.contains(String.valueOf(cardId))) {
            targetList.add(cardId);
        }
        ShelfPreferencesHelper.setConfigurableCardHideList(mParent.mContext, targetList);
    }

    private void startShowAnim(int position) {

        setParentViewHeight(mParent.getRecyclerView());

        int changeFromHeight = mParent.getRecyclerView().getHeight();
        int itemMargin =((ConfigurableCardViewHolder)mParent).itemView.
                            getResources().getDimensionPixelOffset(R.dimen.configurable_card_item_margin_bottom);
        View anchor = mParent.getRecyclerView().getLayoutManager().findViewByPosition(position);
        int cardHeight = anchor==null? 0 : anchor.getHeight();
        int moveHeight = itemMargin + cardHeight;
        int changeToHeight = changeFromHeight + moveHeight;
        ValueAnimator heightAnimator = ValueAnimator.ofInt(changeFromHeight, changeToHeight);
        heightAnimator.setDuration(mParent.getRecyclerView().getItemAnimator().getMoveDuration());
        heightAnimator.setInterpolator(new LinearInterpolator());
        heightAnimator.addUpdateListener(valueAnimator -> {
            int curHeight = (int)valueAnimator.getAnimatedValue();
            Log.d(TAG, "Show Animator update height = " + curHeight);
            if (mParent.getRecyclerView() != null) {
                ViewGroup.LayoutParams params = mParent.getRecyclerView().getLayoutParams();
                params.height = curHeight;
                mParent.getRecyclerView().setLayoutParams(params);
            }
        });
        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "Show Animator end");
                restoreParentViewHeight(mParent.getRecyclerView());

                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d(TAG, "Show Animator cancel");
                restoreParentViewHeight(mParent.getRecyclerView());

                animation.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        heightAnimator.start();
    }

    /**
     * Shrinks the RecyclerView, or the whole parent card if this was the last card, from its
     * current height by the removed card's height plus its bottom margin. Example: list 1000 px,
     * card 450 px, margin 24 px animates from 1000 to 526. The start is delayed by the item
     * animator's remove duration plus 25 ms, and it runs for the change duration.
     */
    private void startDismissAnim(View anchor, boolean willDismissAll) {
        // Pins the wrap_content height to fixed pixels so that removing the item cannot resize the
        // view before the animation takes over.
        setParentViewHeight(mParent.getRecyclerView());
        if (willDismissAll) {
            setParentViewHeight(((ConfigurableCardViewHolder)mParent).itemView);
        }
        int fromHeight = willDismissAll ? mParent.itemView.getHeight() : mParent.getRecyclerView().getHeight();
        int moveHeight;
        if (willDismissAll) {
            // When every card is gone, the move equals the whole height, so the target height is
            // 0.
            moveHeight = ((ConfigurableCardViewHolder)mParent).itemView.getHeight();
        } else {
            int itemMargin = anchor.getContext().getResources().
                    getDimensionPixelOffset(R.dimen.configurable_card_item_margin_bottom);
            int cardHeight = ((View)anchor.getParent()).getHeight();
            moveHeight = itemMargin + cardHeight;
        }
        Log.d(TAG, "Dismiss moveHeight = " + moveHeight);
        int toHeight = fromHeight - moveHeight;
        ValueAnimator heightAnimator = ValueAnimator.ofInt(fromHeight, toHeight);

        heightAnimator.setStartDelay(mParent.getRecyclerView().getItemAnimator().getRemoveDuration()
                                + 25L);
        heightAnimator.setDuration(mParent.getRecyclerView().getItemAnimator().getChangeDuration());
        // Uses the custom item animator's change interpolator when that animator is installed, so
        // the height curve matches the item motion; otherwise it falls back to linear.
        if (mParent.getRecyclerView().getItemAnimator() instanceof ConfigurableCardItemAnimator) {
            heightAnimator.setInterpolator(
                    ((ConfigurableCardItemAnimator)mParent.getRecyclerView().getItemAnimator()).getChangeInterpolator());
        } else {
            heightAnimator.setInterpolator(new LinearInterpolator());
        }

        heightAnimator.addUpdateListener(valueAnimator -> {
            int curHeight = (int)valueAnimator.getAnimatedValue();
            Log.d(TAG, "Dismiss Animator update height = " + curHeight);
            progressUpdateViewHeight(willDismissAll ? ((ConfigurableCardViewHolder)mParent).itemView :
                    mParent.getRecyclerView(), curHeight);
        });
        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "Dismiss Animator end");
                restoreParentViewHeight(mParent.getRecyclerView());
                if (willDismissAll) {
                    restoreParentViewHeight(((ConfigurableCardViewHolder)mParent).itemView);
                    ShelfPreferencesHelper.setConfigurableCardShouldHideAll(mParent.mContext, true);
                    mParent.updateVisibility();
                }

                // Removing the listeners stops this animator from calling these handlers again.
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d(TAG, "Dismiss Animator cancel");
                restoreParentViewHeight(mParent.getRecyclerView());
                if (willDismissAll) {
                    restoreParentViewHeight(((ConfigurableCardViewHolder)mParent).itemView);
                    ShelfPreferencesHelper.setConfigurableCardShouldHideAll(mParent.mContext, true);
                    mParent.updateVisibility();
                }

                animation.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        heightAnimator.start();
    }

    /**
     * Turns the view's current pixel height into a fixed layout height, which the animator then
     * changes step by step.
     */
    private void setParentViewHeight(View parentView) {
        if (parentView == null)
            return;
        ViewGroup.LayoutParams params;
        params = parentView.getLayoutParams();
        params.height = parentView.getHeight();
        parentView.setLayoutParams(params);
    }

    /**
     * Lets the view size itself to its content again after an animation.
     */
    private void restoreParentViewHeight(View parentView) {
        if (parentView == null)
            return;
        ViewGroup.LayoutParams params;
        params = parentView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parentView.setLayoutParams(params);
    }

    /**
     * Applies one animation frame's height to the view; a null view is skipped.
     */
    private void progressUpdateViewHeight(View parentView, int progress) {
        if (parentView != null) {
            ViewGroup.LayoutParams params;
            params = parentView.getLayoutParams();
            params.height = progress;
            parentView.setLayoutParams(params);
        }
    }

    /**
     * Looks up its views by card style. For any other style every view field stays null, and
     * onBindViewHolder's switch touches none of them.
     */
    public static class ConfigurableItemHolder extends RecyclerView.ViewHolder {
        View mDismissButton;
        View mAddButton;
        TextView mTextLeft;
        TextView mTextRight;

        ImageView mImageBanner;

        public ConfigurableItemHolder(View itemView, int cardType) {
            super(itemView);
            switch (cardType) {
                case 1:
                    initCardStyle1();
                    break;
                case 2:
                    initCardStyle2();
                    break;
            }
        }

        private void initCardStyle1() {
            mTextLeft = (TextView) itemView.findViewById(R.id.text_left);
            mTextRight = (TextView) itemView.findViewById(R.id.text_right);

            mImageBanner = (ImageView) itemView.findViewById(R.id.content_image);
            mDismissButton = itemView.findViewById(R.id.dismiss_button);
            mAddButton = itemView.findViewById(R.id.add);
        }

        /**
         * Style 2 uses a different banner id (content_image1) and has no text buttons, so
         * mTextLeft and mTextRight stay null.
         */
        private void initCardStyle2() {
            mImageBanner = (ImageView) itemView.findViewById(R.id.content_image1);
            mDismissButton = itemView.findViewById(R.id.dismiss_button);
            mAddButton = itemView.findViewById(R.id.add);
        }

        /**
         * An empty URL skips loading and leaves whatever image the recycled view already shows.
         * The current drawable serves as the placeholder so the old image stays visible while
         * loading, and the error drawable replaces it if loading fails.
         */
        private void loadBanner(Context context, String url, ImageView imageView) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Picasso.get()
                    .load(url)
                    .placeholder(mImageBanner.getDrawable())
                    .error(R.drawable.configurable_card_placeholder)
                    .into(mImageBanner);
        }
    }
}
