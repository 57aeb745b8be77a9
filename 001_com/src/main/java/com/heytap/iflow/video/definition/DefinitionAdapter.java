/*
 * Feeds a list widget from a DefinitionInfo: each row is a centred white CheckedTextView that
 * shows one option's label, holds its Bean as the tag, and is checked when its key is the current
 * one. switchDefinition asks the info's callback to apply a tapped option. It records that option
 * as current only when the callback accepts it.
 */
package com.heytap.iflow.video.definition;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.heytap.iflow.video.R;

public class DefinitionAdapter extends BaseAdapter {
    private final Context mContext;
    private final Resources mRes;
    /**
     * Null until setDefinitionInfo is called; until then getCount reports zero rows, so getView is
     * not asked for items.
     */
    private DefinitionInfo mInfo;

    public DefinitionAdapter(Context context) {
        mContext = context;
        mRes = context.getResources();
    }

    public void setDefinitionInfo(DefinitionInfo info) {
        mInfo = info;
        notifyDataSetChanged();
    }

    public boolean switchDefinition(DefinitionInfo.Bean bean) {
        if (bean == null || mInfo == null) {
            return false;
        }

        // The callback's answer is checked last, so the callback is only asked about a known
        // option that is not already current; a false answer leaves the current key unchanged.
        if (mInfo.contains(bean) && (mInfo.mCallback != null)
                && !mInfo.isCurrDefinition(bean.mKey)
                && mInfo.mCallback.onDefinitionSelect(bean.mKey)) {
            mInfo.setCurrDefinition(bean.mKey);
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return mInfo != null ? mInfo.size() : 0;
    }

    @Override
    public DefinitionInfo.Bean getItem(int position) {
        if (mInfo != null) {
            return mInfo.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CheckedTextView getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every property is set again below.
        CheckedTextView textView = convertView != null ? (CheckedTextView) convertView
                : new CheckedTextView(mContext);
        DefinitionInfo.Bean data = getItem(position);
        textView.setText(data.mLabel);
        textView.setTag(data);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mRes.getDimensionPixelSize(R.dimen.TD08));
        textView.setTextColor(Color.WHITE);
        textView.setChecked(mInfo.isCurrDefinition(data.mKey));
        return textView;
    }
}
