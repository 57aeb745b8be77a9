/*
 * Builds a floating action menu: a main button plus one row for each MenuItem value, where each
 * row is a container holding a button and a label. onFinishInflate stores the rows in mItems by
 * ordinal and hides them. It then waits for the first global layout to compute each row's hidden
 * translation offset. A main-button tap calls updateItems to show the rows at those offsets, then
 * expand slides them to a common padding position and fades them in. collapse plays the reverse
 * and sets the rows to GONE when it ends, unless the menu was reopened; choosing a row reports it
 * through ActionMenuCallback and collapses.
 */
package net.ixlalor.launcher.quickpage.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;

import net.ixlalor.launcher.R;

public class FloatingActionMenu extends RelativeLayout implements OnClickListener {
    /**
     * The row count comes from the MenuItem enum, so a new constant grows mItems and every loop
     * here; onFinishInflate must then configure a row for it, or the loops meet a null slot.
     */
    private final int ITEM_COUNT = MenuItem.size();
    private ActionMenuCallback mCallback;
    private boolean mExpanded;
    /**
     * Indexed by MenuItem ordinal and filled by configureButton during onFinishInflate, so no
     * method that walks the rows may run before inflation finishes.
     */
    private FloatingActionMenuItem[] mItems = new FloatingActionMenuItem[this.ITEM_COUNT];
    private OnePlusFloatingActionButton mMainButton;
    private OnClickListener mMainButtonOnClickListener;
    private ViewTreeObserver.OnGlobalLayoutListener mOffsetListener;
    private boolean mHasMeasuredOffsets;
    private boolean mAnimating;
    /**
     * Set once a row button has reported its choice and cleared on each main-button tap, so the
     * callback fires at most once per opening even if a second row is tapped while the collapse is
     * still animating.
     */
    private boolean mUserHasClicked;

    public interface ActionMenuCallback {
        void onButtonPressed(MenuItem menuItem);

        void onCollapse();

        void onExpand();
    }

    private class FloatingActionMenuItem {
        View buttonText;
        View container;
        boolean isRemoved;
        /**
         * Translation Y the row takes while hidden, computed once after the first layout; expand
         * animates from it to the item padding.
         */
        float offset;

        private FloatingActionMenuItem() {
        }
    }

    public enum MenuItem {
        WIDGETS, ASSISTANT;
        public static int size() {
            return values().length;
        }
    }

    /**
     * Every view using this listener collapses the menu, but only tagged row buttons reach the
     * callback, and only for the first tap since the menu was last opened from the main button.
     */
    public void onClick(View v) {
        if (!mUserHasClicked && mCallback != null && v.getTag() != null) {
            mCallback.onButtonPressed((MenuItem) v.getTag());
            mUserHasClicked = true;
        }
        collapse();
    }

    /**
     * Looks up one row's views by id, tags the button with its MenuItem so onClick can cast the
     * tag back, and stores the row in its ordinal slot. The label starts at alpha 0 so the first
     * expand fades it in from nothing.
     */
    private void configureButton(MenuItem menuItem, int containerId, int buttonId, int textId) {
        FloatingActionMenuItem item = new FloatingActionMenuItem();
        item.container = findViewById(containerId);
        View button = findViewById(buttonId);
        button.setTag(menuItem);
        button.setOnClickListener(this);
        item.buttonText = item.container.findViewById(textId);
        item.buttonText.setAlpha(0f);
        mItems[menuItem.ordinal()] = item;
    }

    public FloatingActionMenu(Context context) {
        super(context);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Counts rows marked removed that come before position and returns the offset of the slot that
     * many places earlier, so visible rows close up any gaps; for example, with row 0 removed, row
     * 1 takes row 0's offset.
     */
    private float getOffsetForItem(int position) {
        int removedCount = 0;
        for (int i = 0; i < position; i++) {
            if (mItems[i].isRemoved) {
                removedCount++;
            }
        }
        return mItems[position - removedCount].offset;
    }

    /**
     * Runs, all at once, a translation and two fades (container and label) for every row. Only a
     * collapse attaches an end listener, which hides the rows after they have faded out.
     */
    private void startAnimation(boolean isExpanding) {
        ArrayList<Animator> animators = new ArrayList<>();
        AnimatorSet animatorSet = new AnimatorSet();
        for (int i = 0; i < ITEM_COUNT; i++) {
            animators.add(createTranslationAnimator(i, isExpanding));
            animators.add(createFadingAnimator(mItems[i].container, isExpanding));
            animators.add(createFadingAnimator(mItems[i].buttonText, isExpanding));
        }
        animatorSet.playTogether(animators);
        if (!isExpanding) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Skipped if the menu was expanded again while the collapse was running.
                    if (!mExpanded) {
                        updateVisibilities(false);
                    }
                }
            });
        }
        animatorSet.start();
    }

    /**
     * Expanding moves a row from its hidden offset to item_padding, and collapsing runs the same
     * pair backward, both over the platform's short animation time; every row ends an expand at
     * the same padding, so rows are kept apart by their layout positions.
     */
    private Animator createTranslationAnimator(int position, boolean isExpanding) {
        int padding = getResources().getDimensionPixelSize(R.dimen.item_padding);
        if (isExpanding) {
            return ObjectAnimator.ofFloat(mItems[position].container, View.TRANSLATION_Y,
                    new float[]{getOffsetForItem(position), padding}).setDuration(
                    getResources().getInteger(android.R.integer.config_shortAnimTime));
        } else {
            return ObjectAnimator.ofFloat(mItems[position].container, View.TRANSLATION_Y,
                    new float[]{padding, getOffsetForItem(position)}).setDuration(
                    getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
    }

    private Animator createFadingAnimator(View view, boolean isExpanding) {
        if (isExpanding) {
            return ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(
                    getResources().getInteger(android.R.integer.config_shortAnimTime));
        } else {
            return ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{1.0f, 0.0f}).setDuration(
                    getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
    }

    /**
     * True defers to updateItems, which also places rows at their hidden offsets; false sets every
     * container to GONE.
     */
    private void updateVisibilities(boolean isVisible) {
        if (isVisible) {
            updateItems();
            return;
        }
        for (int i = 0; i < ITEM_COUNT; i++) {
            mItems[i].container.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks are turned off by removing the listener, so enabling restores the same stored toggle
     * lambda.
     */
    public void setMainButtonClickable(boolean isEnable) {
        mMainButton.setOnClickListener(isEnable ? mMainButtonOnClickListener : null);
    }

    /**
     * Ignored while a hide is already running. The start callback drops the shadow and the click
     * listener before the scale-down, and the end callback makes the button INVISIBLE and clears
     * mAnimating.
     */
    public void hideMainButton() {
        if (!mAnimating) {
            mMainButton.animate().scaleX(0.0f).scaleY(0.0f).withLayer()
                    .setDuration(getResources()
                            .getInteger(R.integer.fab_animation_duration))
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mMainButton.setVisibility(INVISIBLE);
                            mAnimating = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            mAnimating = true;
                            mMainButton.setShadow(false);
                            setMainButtonClickable(false);
                        }
                    }).start();
        }
    }

    /**
     * Has no mAnimating guard; it makes the button visible when the scale-up starts but restores
     * the click listener only when it ends.
     */
    public void showMainButton() {
        mMainButton.animate().scaleX(1.0f).scaleY(1.0f).withLayer()
                .setDuration(getResources()
                        .getInteger(R.integer.fab_animation_duration))
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setMainButtonClickable(true);
                        mMainButton.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        mMainButton.setShadow(true);
                        mMainButton.setVisibility(VISIBLE);
                    }
                }).start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        configureButton(MenuItem.WIDGETS, R.id.fab_action_widgets_container,
                R.id.fab_action_widgets, R.id.fab_action_widgets_text);
        configureButton(MenuItem.ASSISTANT, R.id.fab_action_assistant_container,
                R.id.fab_action_assistant, R.id.fab_action_assistant_text);
        mMainButton = findViewById(R.id.main_fab);
        // Rows are made visible and set at their offsets before expand starts from those offsets;
        // resetting mUserHasClicked lets the next row tap reach the callback.
        mMainButtonOnClickListener = v -> {
            if (mExpanded) {
                collapse();
            } else {
                updateVisibilities(true);
                expand();
            }
            mUserHasClicked = false;
        };
        setMainButtonClickable(true);
        updateVisibilities(false);
        // Runs on the first global layout after inflation and unregisters itself; updateItems does
        // nothing until this sets mHasMeasuredOffsets, so opening the menu before then leaves the
        // rows GONE.
        mOffsetListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int basePadding = getResources().getDimensionPixelSize(R.dimen.item_padding);
                for (int i = 0; i < ITEM_COUNT; i++) {
                    // Row i sits (i + 1) steps of fab_magic_padding past the base padding; for
                    // example, with 100 px steps and 20 px padding, row 0 gets 120 and row 1 gets
                    // 220.
                    mItems[i].offset =
                            (getResources().getDimensionPixelSize(R.dimen.fab_magic_padding)
                                    * (i + 1)) + basePadding;
                }
                mHasMeasuredOffsets = true;
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(mOffsetListener);
    }

    /**
     * The pressed colour equals the normal colour, so pressing shows no colour change.
     */
    public void setMainButtonColor(int color) {
        mMainButton.setColorNormal(color);
        mMainButton.setColorPressed(color);
    }

    public void setCallback(ActionMenuCallback callback) {
        mCallback = callback;
    }

    /**
     * No-op when already collapsed, so onCollapse fires only on a real change of state; mExpanded
     * is false before the callback and before the end listener checks it.
     */
    public void collapse() {
        if (mExpanded) {
            startAnimation(false);
            // No duration or interpolator is set here, so the rotation back uses whatever was last
            // set on the button's animator, which after expand is the short time with the
            // overshoot.
            mMainButton.animate().rotation(0.0f);
            mExpanded = false;
            if (mCallback != null) {
                mCallback.onCollapse();
            }
        }
    }

    /**
     * Counterpart of collapse: rotates the main button to 45 degrees with an overshoot and reports
     * onExpand once per change of state.
     */
    public void expand() {
        if (!mExpanded) {
            startAnimation(true);
            mMainButton.animate().rotation(45.0f)
                    .setDuration(getResources().getInteger(
                            android.R.integer.config_shortAnimTime))
                    .setInterpolator(new OvershootInterpolator(4.0f))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // A ViewPropertyAnimator keeps its listener for later animations, so
                            // this listener removes itself when the rotation starts; this also
                            // drops any listener left by hide or show, so the rotation in collapse
                            // runs without callbacks.
                            mMainButton.animate().setListener(null);
                        }
                    });
            mExpanded = true;
            if (mCallback != null) {
                mCallback.onExpand();
            }
        }
    }

    /**
     * Marks both rows present, then sets each container VISIBLE or GONE and moves it to its hidden
     * offset, ready for expand to slide it in; does nothing until offsets are measured.
     */
    public void updateItems() {
        if (mHasMeasuredOffsets) {
            mItems[MenuItem.WIDGETS.ordinal()].isRemoved = false;
            mItems[MenuItem.ASSISTANT.ordinal()].isRemoved = false;
            for (int i = 0; i < ITEM_COUNT; i++) {
                FloatingActionMenuItem item = mItems[i];
                View view = item.container;
                int visibility = item.isRemoved ? GONE : VISIBLE;
                view.setVisibility(visibility);
                item.container.setTranslationY(getOffsetForItem(i));
            }
        }
    }

    /**
     * Matters only if the view goes away before its first layout, because the listener otherwise
     * removes itself.
     */
    public void removeGlobalLayoutListeners() {
        if (mOffsetListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mOffsetListener);
        }
    }

    /**
     * Picks the bottom margin by whether a navigation bar is present; the cast requires the parent
     * to be a CoordinatorLayout, and only the layout params field is written.
     */
    public void updateMargin(boolean hasNavBar) {
        int margin;
        if (hasNavBar) {
            margin = getResources().getDimensionPixelSize(R.dimen.fab_margin_software_keys);
        } else {
            margin = getResources().getDimensionPixelSize(R.dimen.fab_margin_hardware_keys);
        }
        ((CoordinatorLayout.LayoutParams) getLayoutParams()).bottomMargin = margin;
    }

    public boolean isExpanded() {
        return mExpanded;
    }
}
