/*
 * Search field for all apps that is also fed by a T9 key panel. A digit press appends the digit's
 * value, DEL removes the character before the cursor, and a long DEL press clears the field. The
 * field also replaces showing the soft input with a focus request and refuses marquee ellipsizing.
 */
package net.ixlalor.launcher.allapps;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import net.ixlalor.launcher.ExtendedEditText;
import net.ixlalor.launcher.inputmethod.T9.T9Panel;
import net.ixlalor.launcher.util.Logger;

public class AllAppsExtendedEditText extends ExtendedEditText {

    private static final String TAG = AllAppsExtendedEditText.class.getSimpleName();

    public AllAppsExtendedEditText(Context context) {
        super(context);
    }

    public AllAppsExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllAppsExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean showSoftInput() {
        return requestFocus();
    }

    @Override
    public void onPanelClick(T9Panel.Digit button) {
        if (button == T9Panel.Digit.DEL) {
            deleteLastChar();
        } else {
            setInput(button.getValue());
        }
    }

    @Override
    public void onPanelLongClick(T9Panel.Digit button) {
        if (button == T9Panel.Digit.DEL) {
            setText("");
        }
    }

    private void setInput(String value) {
        append(value);
    }

    private void deleteLastChar() {
        Editable editable = getText();
        int selectionStart = getSelectionStart();
        int length = editable != null ? editable.length() : 0;
        // Deleting needs non-empty text and a cursor past position 0. With the cursor at 3 in
        // "abcd", the 'c' at index 2 is removed; with the cursor at 0, nothing happens.
        if (editable != null && length > 0 && selectionStart > 0) {
            editable.delete(selectionStart - 1, selectionStart);
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // MARQUEE is turned into END before it reaches the superclass, so the field never scrolls
        // its text.
        if (where == TextUtils.TruncateAt.MARQUEE) {
            Logger.e(TAG, "change ellipsize from MARQUEE to END");
            where = TextUtils.TruncateAt.END;
        }
        super.setEllipsize(where);
    }
}
