/*
 * Binds a TipItem carried inside a SearchResult to the tip card layout and turns taps on its
 * close, negative and positive controls into EventBus events. bind writes the title, description
 * and button labels, hides any control whose label is empty or whose tip cannot be closed, and
 * tags every clickable view with the wrapper. onClick reads that tag back, so bind must run before
 * any tap can be handled. The positive button opens the app's system settings instead of firing
 * its own action when its label matches the go-to-settings string.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.TipItem;
import com.ixlalor.searchplus.ui.widget.TipCard;
import com.ixlalor.searchplus.util.OPSystemUtil;

public class TipCardHolder extends BaseHolder<SearchResult> implements View.OnClickListener {

    private TipCard tipCard;
    private TextView tvTitle;
    private TextView tvDescription;
    private ImageView imgIllustrate;
    private LottieAnimationView animoIllustrate;
    private ImageView ivClose;
    private Button btnNegative;
    private Button btnPositive;

    public TipCardHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.tip_card);

        tipCard = itemView.findViewById(R.id.clTipCard);
        tvTitle = itemView.findViewById(R.id.tvTitle_Tip);
        tvDescription = itemView.findViewById(R.id.tvDesc_Tip);
        imgIllustrate = itemView.findViewById(R.id.imgIllustrate);
        animoIllustrate = itemView.findViewById(R.id.animoIllustrate);
        ivClose = itemView.findViewById(R.id.ivClose);
        btnNegative = itemView.findViewById(R.id.btnNegative);
        btnPositive = itemView.findViewById(R.id.btnPositive);

        // The holder itself handles all three clicks, and onClick tells them apart by view id.
        ivClose.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
    }

    @Override
    public void bind(SearchResult wrapper) {
        // The cast requires the wrapper's item to be a TipItem; any other item type throws
        // ClassCastException here.
        TipItem data = (TipItem) wrapper.getItem();

        tvTitle.setText(data.getTipTitle());
        tvDescription.setText(data.getTipDescription());

        btnNegative.setText(data.getNegativeBtnName());
        // The close icon appears only for tips that allow dismissal.
        if(data.canClose()) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty is true for both null and "", so a missing label hides the button
        // instead of showing a blank one.
        if(!TextUtils.isEmpty(data.getNegativeBtnName())) {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(data.getNegativeBtnName());
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(data.getPositiveBtnName())) {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(data.getPositiveBtnName());
        } else {
            btnPositive.setVisibility(View.GONE);
        }

        // Each control carries the whole wrapper, so onClick can recover the tip and pass the same
        // wrapper along with the event.
        ivClose.setTag(wrapper);
        btnNegative.setTag(wrapper);
        btnPositive.setTag(wrapper);
    }

    @Override
    public void onClick(View v) {
        SearchResult result = (SearchResult)v.getTag();
        TipItem data = (TipItem) result.getItem();
        switch (v.getId()) {
            case R.id.ivClose:
                // Closing fires the fixed CLOSE_TIP event, whatever actions the tip defines.
                EventBus.getInstance().triggerEvent(EventBus.EventType.CLOSE_TIP, v.getTag());
                break;

            case R.id.btnNegative:
                // The event type comes from the tip, so each tip decides what its negative button
                // triggers.
                EventBus.getInstance().triggerEvent(data.getNegativeAction(), v.getTag());
                break;

            case R.id.btnPositive:
                Context ctxt = itemView.getContext();
                // Matching is by the visible label, ignoring case, against the localized
                // go-to-settings string. For example, a tip whose positive label equals that
                // string opens the app's system settings and then closes itself through CLOSE_TIP,
                // and its positive action is not fired.
                if(ctxt.getString(R.string.opsp_go_to_settings).equalsIgnoreCase(((Button) v).getText().toString()) ) {
                    OPSystemUtil.ActivityStarter.launchAppSettings(v.getContext(), true);
                    EventBus.getInstance().triggerEvent(EventBus.EventType.CLOSE_TIP, v.getTag());
                } else {
                    EventBus.getInstance().triggerEvent(data.getPositiveAction(), v.getTag());
                }
                break;
        }

    }
}
