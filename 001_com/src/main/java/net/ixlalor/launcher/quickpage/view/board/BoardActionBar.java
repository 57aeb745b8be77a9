/*
 * Drives a card's header: its icon, title and up to three action slots (two image buttons plus an
 * option button), with a Lottie view that stands in for whichever slot holds the refresh action.
 * Binding a card rebuilds an ordered button list (share, refresh, then the card's own actions),
 * and invalidateActionButtons maps that list onto the slots with this object as each slot's click
 * listener. Clicks read the ActionButton back from the view tag and perform its action. A refresh
 * click also plays the animation, and while it plays the mIsRefreshing flag blocks further clicks
 * here and in the owning board.
 */
package net.ixlalor.launcher.quickpage.view.board;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.R;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.GeneralCard;

class BoardActionBar implements IActionBarBoard, View.OnClickListener{

    public final static String TAG = BoardActionBar.class.getSimpleName();

    /**
     * Share and refresh entries are built from card fields; ACTION_BUTTON marks entries from the
     * card's own action list.
     */
    private enum ACTION_BUTTON_TYPE {
        ACTION_SHARE,
        ACTION_REFRESH,
        ACTION_BUTTON
    }

    /**
     * Entry in the ordered button list, also set as the tag of the view it is bound to so onClick
     * can read it back.
     */
    private class ActionButton {
        ACTION_BUTTON_TYPE type;
        String text;
        Card.Action action;
        String iconUri;
        /**
         * Holds the Picasso target while its icon loads; Picasso keeps targets only weakly, so
         * this reference keeps it from being collected before a callback runs.
         */
        Target target;

        ActionButton(ACTION_BUTTON_TYPE type, String text, Card.Action action) {
            this.type = type;
            this.text = text;
            this.action = action;
        }

        ActionButton(ACTION_BUTTON_TYPE type, String iconUri, String text, Card.Action action) {
            this.type = type;
            this.iconUri = iconUri;
            this.text = text;
            this.action = action;
        }
    }

    private Context mContext;
    private TextView mTitle;
    private ImageView mIcon;
    private View mButtonContainer;
    private final ImageButton mButtonFirst;
    private final ImageButton mButtonSecond;
    private final ImageButton mButtonOption;
    private final LottieAnimationView mLottieAnimationView;

    /**
     * Set only by runRefreshAnimation and cleared by stopRefreshAnimation; the owning board also
     * reads it to skip primary-action clicks.
     */
    private boolean mIsRefreshing;

    /**
     * Rebuilt from empty on each bind; its order decides slot placement in
     * invalidateActionButtons.
     */
    private List<ActionButton> mButtonList;

    BoardActionBar(Context context, View view) {
        mContext = context;
        // Any of these lookups returns null when the inflated layout lacks that view, which is why
        // the buttons are null-checked before use.
        mButtonContainer = view.findViewById(R.id.shelf_card_action_button_container);
        mIcon = view.findViewById(R.id.shelf_card_icon);
        mTitle = view.findViewById(R.id.shelf_card_title);
        mButtonFirst = view.findViewById(R.id.shelf_card_action_button_first);
        mButtonSecond = view.findViewById(R.id.shelf_card_action_button_second);
        mButtonOption = view.findViewById(R.id.shelf_card_action_button_option);
        mLottieAnimationView = (LottieAnimationView) view.findViewById(
                R.id.shelf_refresh_animation_view);
        mButtonList = new ArrayList<>();
    }

    public ImageView getIcon() {
        return mIcon;
    }

    @Override
    public void bindActionBar(ResolveInfo info) {
        // Clearing the list and then invalidating hides every action slot, since an app entry
        // carries no actions.
        mButtonList.clear();
        if (mButtonFirst != null && mButtonSecond != null && mButtonOption != null) {
            invalidateActionButtons();
        }
        PackageManager pm = mContext.getPackageManager();
        Drawable drawable = info.loadIcon(pm);
        // A missing icon leaves the view INVISIBLE rather than GONE, so its space in the layout
        // stays reserved.
        if (drawable != null) {
            mIcon.setImageDrawable(drawable);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.INVISIBLE);
        }
        mTitle.setText(info.loadLabel(pm));
    }

    /**
     * Bind data to action buttons according to data provided in the card
     */
    @Override
    public void bindActionBar(GeneralCard card) {
        // Icon and title are bound even when the action buttons are missing.
        mButtonList.clear();
        bindIcon(card);
        if (mButtonFirst == null || mButtonSecond == null || mButtonOption == null ) {
            Log.w(TAG, "action buttons unavailable!");
        } else {
            bindBasicActions(card);

            // Card actions follow the share and refresh entries, so with both basic actions
            // present the first card action lands in the third slot.
            if (card.data.actionList != null) {
                for (Card.Builder.ActionButton a : card.data.actionList) {
                    bindActionButton(a.iconUri, a.text, a.action);
                }
            }
            invalidateActionButtons();
        }
        mTitle.setText(card.data.title);
    }

    @Override
    public CharSequence getTitle() {
        return mTitle.getText();
    }

    @Override
    public void onClick(View v) {
        // Covers the refresh slot too: the Lottie view's listener is removed while animating and
        // restored afterward.
        if (isRefreshing()) {
            Log.d(TAG, "do nothing while refreshing card");
            return;
        }
        Context context = v.getContext();
        ActionButton button = (ActionButton)v.getTag();
        // Clicks on the option button are acted on only when the list has three entries or fewer,
        // matching invalidateActionButtons, which binds the option button only for exactly three.
        if (v.getId() != R.id.shelf_card_action_button_option || mButtonList.size() <= 3) {
            if (button.action != null) {
                Card.Action.performAction(context, button.action);
                // Only the refresh entry starts the animation, after its broadcast has been
                // performed.
                if (button.type == ACTION_BUTTON_TYPE.ACTION_REFRESH) {
                    runRefreshAnimation();
                }
            } else {
                Log.w(TAG, "no action applied to this button: " + (button.text != null ? button.text :"empty button"));
            }
        }
    }

    @Override
    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    @Override
    public void stopRefreshing() {
        stopRefreshAnimation();
        // Also resets the button container to full opacity.
        if (mButtonContainer != null) {
            mButtonContainer.setAlpha(1.0f);
        }
    }

    @Override
    public void resumeRefreshing() {
        // Restarts playback only while a refresh is still in progress.
        if(isRefreshing() && mLottieAnimationView != null) {
            mLottieAnimationView.playAnimation();
        }
    }

    private void setRefreshing(boolean refresh) {
        mIsRefreshing = refresh;
    }

    private void bindIcon(GeneralCard card) {
        Uri avatarUri = Uri.parse(card.channelIcon);
        mIcon.setVisibility(avatarUri != null ? View.VISIBLE : View.GONE);
        Picasso.get().load(avatarUri).into(mIcon);
    }

    private void bindBasicActions(GeneralCard card) {
        // A share action without an intent gets no button.
        Card.Action action = (Card.Action) card.data.shareAction;
        if (action != null && action.intent != null) {
            // Wraps the share intent in a chooser; this replaces the field on the card's action,
            // so an intent that is already a chooser is left as it is.
            if (!Intent.ACTION_CHOOSER.equals(action.intent.getAction())) {
                action.intent = Intent.createChooser(action.intent, card.data.shareTitle);
            }
            mButtonList.add(new ActionButton(
                    ACTION_BUTTON_TYPE.ACTION_SHARE, "Share", action));
        }

        if (card.data.refreshable) {
            // Builds the same update broadcast as the board's refresh intent, so the Refresh
            // button asks the card's provider to update this channel and tag.
            Intent intent = new Intent("net.ixlalor.shelf.action.CARD_UPDATE");
            intent.putExtra("channelToken", card.channelToken);
            intent.putExtra("tag", card.tag);
            intent.setComponent(ComponentName.unflattenFromString(card.provider));
            Card.Action refreshAction = Card.Action.newBroadcast(intent);
            mButtonList.add(new ActionButton(ACTION_BUTTON_TYPE.ACTION_REFRESH,
                    "Refresh", refreshAction));
        }
    }

    private void bindActionButton(String iconUri, String text, Card.Action action) {
        mButtonList.add(new ActionButton(ACTION_BUTTON_TYPE.ACTION_BUTTON, iconUri, text, action));
    }

    /**
     * Update action buttons
     */
    private void invalidateActionButtons() {
        // Every slot is hidden and any running animation stopped first, so slots from a previous
        // bind do not stay visible.
        mButtonFirst.setVisibility(View.GONE);
        mButtonSecond.setVisibility(View.GONE);
        mButtonOption.setVisibility(View.GONE);
        mLottieAnimationView.setVisibility(View.GONE);
        stopRefreshAnimation();
        // Example: share, refresh and one card action make three entries, so share goes to the
        // first button, refresh to the Lottie view and the card action to the option button; with
        // a fourth entry, indexes 2 and 3 get new TextViews instead.
        for (int i = 0; i < mButtonList.size(); ++i) {
            ActionButton button = mButtonList.get(i);
            boolean isRefresh = button.type == ACTION_BUTTON_TYPE.ACTION_REFRESH;
            View actionButtonIcon;
            if (i == 0) {
                // A refresh entry always uses the Lottie view, whatever slot index it falls on.
                actionButtonIcon = isRefresh ? mLottieAnimationView: mButtonFirst;
            } else if (i == 1) {
                actionButtonIcon = isRefresh ? mLottieAnimationView: mButtonSecond;
                // Copies the existing params and adds a start margin to separate the second slot
                // from the first.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(actionButtonIcon.getLayoutParams());
                layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_layout_margin_right3));
                actionButtonIcon.setLayoutParams(layoutParams);
            } else if (i == 2) {
                // A new TextView has no layout params yet, so the margin step below is skipped for
                // it.
                actionButtonIcon = mButtonList.size() == 3 ? mButtonOption: new TextView(mContext);
                if (actionButtonIcon.getLayoutParams() != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(actionButtonIcon.getLayoutParams());
                    layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_layout_margin_right3));
                    actionButtonIcon.setLayoutParams(layoutParams);
                }
            } else {
                actionButtonIcon = new TextView(mContext);
            }
            // For basic action buttons, configure them separately
            if (button.type == ACTION_BUTTON_TYPE.ACTION_SHARE) {
                if (actionButtonIcon instanceof ImageButton) {
                    ImageButton imageButton = (ImageButton) actionButtonIcon;
                    imageButton.setImageResource(R.drawable.quick_page_card_button_action_share_black);
                    imageButton.setColorFilter(
                            mContext.getColor(R.color.oneplus_contorl_icon_color_active_light),
                            PorterDuff.Mode.SRC_IN);
                }
            } else if (button.type == ACTION_BUTTON_TYPE.ACTION_REFRESH) {
                // Nothing to handle here
            } else if (button.type == ACTION_BUTTON_TYPE.ACTION_BUTTON) {
                // Captured as finals for the anonymous Target, whose callbacks run after this loop
                // iteration ends.
                final String actionButtonText = button.text;
                final View anActionButton = actionButtonIcon;
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Image buttons show only the bitmap; a TextView gets it as a start
                        // drawable beside the entry's text.
                        if (anActionButton instanceof ImageButton) {
                            ((ImageButton) anActionButton).setImageBitmap(bitmap);
                        } else if (anActionButton instanceof TextView) {
                            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                            ((TextView) anActionButton).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                            ((TextView) anActionButton).setText(actionButtonText);
                        }
                        // Clearing the reference lets the finished target be collected.
                        button.target = null;
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        Log.e(TAG, "load action button icon for '" + actionButtonText + "' failed, hide it");
                        // A failed icon hides the whole slot, even though it was made visible
                        // below.
                        anActionButton.setVisibility(View.GONE);
                        button.target = null;
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Picasso calls this before loading begins, which is where the strong
                        // reference is taken.
                        button.target = this;
                    }
                };
                // Icons load asynchronously, so a slot shows no icon until onBitmapLoaded runs.
                Picasso.get().load(Uri.parse(button.iconUri)).into(target);
            }

            // Tagging with the entry is what lets the shared onClick find the action for this
            // view.
            actionButtonIcon.setTag(button);
            actionButtonIcon.setVisibility(View.VISIBLE);
            actionButtonIcon.setOnClickListener(this);
        }
    }

    private void runRefreshAnimation() {
        if (mLottieAnimationView != null) {
            // Ignored while already animating, so repeated refresh clicks schedule only one stop.
            if (isRefreshing()) {
                return;
            }
            // Removing the listener makes taps on the Lottie view do nothing until
            // stopRefreshAnimation restores it.
            mLottieAnimationView.setOnClickListener(null);
            setRefreshing(true);
            mLottieAnimationView.playAnimation();
            // Stops after one run of the animation's duration in milliseconds; the Handler uses
            // the calling thread's looper, the main thread for a click.
            new Handler().postDelayed(() -> stopRefreshAnimation(), mLottieAnimationView.getDuration());
        }
    }

    private void stopRefreshAnimation() {
        // No-op unless a refresh is running, so invalidateActionButtons can call it on every bind.
        if (isRefreshing()) {
            if (mLottieAnimationView != null) {
                setRefreshing(false);
                mLottieAnimationView.cancelAnimation();
                mLottieAnimationView.setOnClickListener(this);
                // Rewinds to the first frame so the idle icon is shown.
                mLottieAnimationView.setProgress(0);
            }
        }
    }
}
