package net.ixlalor.launcher.quickpage.view.board;

import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.shelf.card.CustomStyle;
import net.ixlalor.shelf.card.GeneralCard;

/**
 * Board of a card in the custom style: the card's own layout below the action bar, its views
 * given the texts, text sizes, fonts and visibility that the style sets on them.
 */
class CustomBoard extends BaseBoardWithButtonBar {
    private static final String TAG = CustomBoard.class.getSimpleName();

    CustomBoard(View itemView, SpringItemAnimator itemAnimator, QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);
    }

    @Override
    public void bindView(GeneralCard card) {
        super.bindView(card);
        ViewGroup content = mView.findViewById(R.id.shelf_card_custom_content);
        // The previous custom layout is removed first, since the board can be bound again to
        // another card.
        content.removeAllViews();
        CustomStyle style = (CustomStyle) card.data.style;
        // A layout id of 0 leaves the content empty.
        if (style.layoutResourceId == 0) {
            return;
        }
        LayoutInflater.from(mContext).inflate(style.layoutResourceId, content);
        // Keys are view ids within the inflated layout; an id that is not found there is skipped.
        for (Map.Entry<Integer, Map<String, String>> e : style.viewMap.entrySet()) {
            View view = content.findViewById(e.getKey());
            if (view != null) {
                apply(view, e.getValue());
            }
        }
    }

    private void apply(View view, Map<String, String> values) {
        String visibility = values.get(CustomStyle.LABEL_VISIBILITY);
        if (visibility != null) {
            // The value is the number of a View visibility constant, for example "8" for GONE. A
            // non-numeric value throws NumberFormatException.
            view.setVisibility(Integer.parseInt(visibility));
        }
        if (!(view instanceof TextView)) {
            return;
        }
        TextView text = (TextView) view;
        String content = values.get(CustomStyle.LABEL_TEXT_CONTENT);
        String formatter = values.get(CustomStyle.LABEL_TEXT_CONTENT_FORMATTED_RESOURCE_NAME);
        // A named format string replaces LABEL_TEXT_CONTENT. Its args are split on ":::", so
        // "3:::Mon" gives the args "3" and "Mon". If no string has that name, the plain content is
        // kept.
        if (formatter != null) {
            int id = mContext.getResources().getIdentifier(formatter, "string", mContext.getPackageName());
            String args = values.get(CustomStyle.LABEL_TEXT_CONTENT_FORMATTED_ARGS);
            if (id != 0) {
                content = mContext.getString(id, (Object[]) (args == null ? new String[0] : args.split(":::")));
            } else {
                Log.w(TAG, "no string named " + formatter);
            }
        }
        if (content != null) {
            text.setText(content);
        }
        String size = values.get(CustomStyle.LABEL_TEXT_SIZE);
        if (size != null) {
            // The size is whole pixels; "42" sets 42 px.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(size));
        }
        String font = values.get(CustomStyle.LABEL_TEXT_FONT);
        if (font != null) {
            text.setTypeface(Typeface.create(font, Typeface.NORMAL));
        }
    }
}
