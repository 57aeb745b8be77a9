/*
 * Shows one tip as a styled banner with two action buttons and turns button taps into tip events.
 * onFinishInflate styles the inner BannerView once, setTipDetails binds it to a TipItem or hides
 * it, and onClick posts the bound item to EventBus.
 */
package com.ixlalor.searchplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.banner.BannerView;
import com.ixlalor.common.ColorUtils;
import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.model.TipItem;

public class TipView extends FrameLayout implements View.OnClickListener {

    private TipItem mTipItem;

    private BannerView tipView;

    public TipView(@NonNull Context context) {
        super(context);
    }

    public TipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipView = findViewById(R.id.rlTipView);
        // Styling is applied once after inflation, before any tip is bound: a secondary title
        // colour, the tips icon, the banner title style, no background on the inner banner layout,
        // and accent-coloured action buttons.
        tipView.getTiTleView().setTextColor(ContextCompat.getColor(getContext(),R.color.op_control_text_color_secondary_default));
        tipView.setIcon(getResources().getDrawable(R.drawable.opsp_ic_tips));
        tipView.getTiTleView().setTextAppearance(R.style.op_search_plus_banner_title);
        tipView.findViewById(R.id.banner_layout).setBackground(null);
        tipView.getMultiRightButton().setTextColor(ColorUtils.getAttrColor(getContext(), R.attr.opAccentColor));
        tipView.getMultiLeftButton().setTextColor(ColorUtils.getAttrColor(getContext(), R.attr.opAccentColor));
    }

    public void setTipDetails(TipItem tipItem) {
        this.mTipItem = tipItem;
        // A null tip only hides the banner; the earlier button labels, listeners and title stay on
        // it.
        if (mTipItem != null) {
            tipView.setVisibility(VISIBLE);
            tipView.setMultiRightActionClickListener(tipItem.getPositiveBtnName(), this);
            tipView.setMultiLeftActionClickListener(tipItem.getNegativeBtnName(), this);
            // The title is the localized quick-tip label, a colon, a space and the description; a
            // description "Try voice search" gives "<label>: Try voice search".
            tipView.setTitle(getContext().getString(R.string.opsp_quick_tip)+": "+tipItem.getTipDescription());
        } else {
            tipView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by id: left dismisses and right searches, and both send the item
        // bound last, which is null if setTipDetails was never called or was called with null.
        if(v.getId() == R.id.multi_action_button_left){
            EventBus.getInstance().triggerEvent(EventBus.EventType.DISMISS_TIP,mTipItem);
        } else if(v.getId() == R.id.multi_action_button_right){
            EventBus.getInstance().triggerEvent(EventBus.EventType.SEARCH_TIP,mTipItem);
        }
    }
}
