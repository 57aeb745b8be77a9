/*
 * Gives an inline overlay form of the mobile-network playback confirmation: a RelativeLayout that
 * is inflated once and then shown or hidden by visibility. The constructor inflates the layout and
 * starts out GONE. showMobileConfirm fills in the hint text, sizes the text for the current
 * orientation and makes the view visible. A click on the confirm button reports acceptance and the
 * checkbox state to the callback, then calls dismiss, which hides the view and reports the
 * dismissal. There is no decline button, so a click can only report acceptance.
 */
package com.heytap.iflow.video;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.browser.tools.util.ScreenUtils;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.util.MobileTipsUtils;
import com.heytap.iflow.common.util.Views;

public class MobileConfirmView extends RelativeLayout implements
        IMobileConfirm, ThemeConfig.IThemeListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final int CONFIRM_BUTTON_BG_COLOR = 0x994C4C4C;
    private static final int CONFIRM_BUTTON_BG_COLOR_NIGHT = 0x994C4C4C;

    private final Context mContext;
    private IMobileConfirmCallback mCallback;
    private final TextView mHintView;
    private final TextView mConfirmBtn;
    private final CheckBox mCheckBox;

    static {
        // Runs checkPkg once when the class loads, before any view is built.
        checkPkg();
    }

    public MobileConfirmView(Context context) {
        this(context, null, 0);
    }

    public MobileConfirmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileConfirmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        // Set before inflation; onThemeChanged sets the same background again.
        setBackgroundColor(getResources().getColor(R.color.mobile_confirm_view_bg_color));

        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search inside it.
        inflate(context, R.layout.video_view_mobile_check, this);
        mHintView = Views.findViewById(this, R.id.hint);
        mConfirmBtn = Views.findViewById(this, R.id.confirm);
        mCheckBox = Views.findViewById(this, R.id.check);

        mConfirmBtn.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(this);
        // Stays hidden until showMobileConfirm is called.
        setVisibility(GONE);
    }

    @Override
    public void setMobileCheckCallback(IMobileConfirmCallback callback) {
        mCallback = callback;
    }

    /**
     * CompoundButton fires onCheckedChanged when the state really changes, so the callback also
     * sees changes made here by code.
     */
    public void setCheckBoxChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    @Override
    public boolean showMobileConfirm(boolean isVideo, int videoCount, long totalSize) {
        final Resources resources = getResources();
        boolean portrait = ScreenUtils.isPortrait(mContext);

        // The size is passed to the hint only when both values are positive; for example,
        // videoCount 0 with totalSize 5000000 takes the else branch and leaves the size out.
        if (videoCount > 0 && totalSize > 0) {
            CharSequence charSequence = MobileTipsUtils.buildChargeNetworkConfirm(getContext(),
                    resources.getString(isVideo ? R.string.watching_videos : R.string.media_play), totalSize);
            mHintView.setText(charSequence);
        } else {
            CharSequence charSequence = MobileTipsUtils.buildChargeNetworkConfirm(getContext(),
                    resources.getString(isVideo ? R.string.watching_videos : R.string.media_play));
            mHintView.setText(charSequence);
        }
        // Orientation is checked on every show, so a view shown again after rotation gets sizes
        // for the new orientation. COMPLEX_UNIT_PX is used because getDimensionPixelSize already
        // returns pixels.
        if (portrait) {
            mHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.TD07));
            mCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.TD05));
        } else {
            mHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.TD09));
            mCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.TD07));
        }

        setVisibility(VISIBLE);
        // Always returns true; unlike the dialog form, it does not refuse while visible and just
        // refreshes the text.
        return true;
    }

    @Override
    public boolean isShowing() {
        // A view with no parent counts as not showing, even if its visibility is VISIBLE.
        return getParent() != null && getVisibility() == View.VISIBLE;
    }

    @Override
    public void dismiss() {
        // Reports onCheckDismiss on every call, even when the view was already hidden.
        setVisibility(GONE);
        if (mCallback != null) {
            mCallback.onCheckDismiss();
        }
    }

    @Override
    public void onThemeChanged(int theme) {
        Resources resources = getResources();

        // The colour set is chosen by orientation, not by the theme argument: portrait uses the
        // inline colours and landscape uses the fullscreen-player colours.
        if (ScreenUtils.isPortrait(mContext)) {
            mHintView.setTextColor(resources.getColor(
                    R.color.mobile_confirm_view_hint_text_color));
            mConfirmBtn.setTextColor(resources.getColor(R.color.white));
            mConfirmBtn.setBackgroundResource(R.drawable.video_view_shape_btn_bg_hor);
            mCheckBox.setTextColor(resources.getColor(
                    R.color.mobile_confirm_view_checkbox_text_color));
        } else {
            mHintView.setTextColor(resources.getColor(
                    R.color.full_screen_play_text_color));
            mConfirmBtn.setTextColor(resources.getColor(
                    R.color.full_screen_play_text_color));
            mConfirmBtn.setBackgroundResource(
                    R.drawable.mobile_confirm_view_fullscreen_confirm_btn_bg);
            mCheckBox.setTextColor(resources.getColor(
                    R.color.full_screen_play_text_color_night));
        }

        mCheckBox.setButtonDrawable(R.drawable.video_mobile_check_view_choice_button_drawable_default);
        setBackgroundColor(getResources().getColor(R.color.mobile_confirm_view_bg_color));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            if (mCallback != null) {
                // Acceptance is reported before dismiss, so the callback receives
                // onUserCheckAction before onCheckDismiss.
                mCallback.onUserCheckAction(true, mCheckBox.isChecked());
            }
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mCallback != null) {
            mCallback.onNoMentionCheckedChange(isChecked);
        }
    }

    /**
     * Builds a class name by removing the spaces from the literal and looks it up; if the lookup
     * throws an Exception, the process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M o b i l e C o n f i r m V i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
