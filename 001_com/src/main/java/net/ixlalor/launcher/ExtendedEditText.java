package net.ixlalor.launcher;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.ixlalor.launcher.inputmethod.T9.T9Panel;

/**
 * An edit text that hands the back key, pressed while the input method shows, to a listener, and
 * takes typing from the T9 panel: a digit goes in at the cursor, delete removes the character
 * before it.
 */
public class ExtendedEditText extends EditText implements T9Panel.OnPanelClickListener {

    /** Told of the back key pressed while the field has the input method. */
    public interface OnBackKeyListener {
        /** @return true when the key is handled */
        boolean onBackKey();
    }

    private OnBackKeyListener mBackKeyListener;

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        mBackKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is handed on, so the listener runs once per press. It runs before
        // the input method sees the key; when the listener returns false, normal handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mBackKeyListener != null && mBackKeyListener.onBackKey()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void showKeyboard() {
        showSoftInput();
    }

    /** Focuses the field and raises the input method on it. */
    protected boolean showSoftInput() {
        // When focus is refused, the input method is not asked to show.
        return requestFocus() && ((InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onPanelClick(T9Panel.Digit digit) {
        Editable text = getText();
        // With no selection the offsets are -1, so they are clamped to 0.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        if (digit == T9Panel.Digit.DEL) {
            if (start != end) {
                // The selection can run backwards, so the smaller offset comes first.
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            // A digit replaces the selection, or is inserted at the cursor when nothing is
            // selected.
            text.replace(Math.min(start, end), Math.max(start, end), digit.getValue());
        }
    }

    @Override
    public void onPanelLongClick(T9Panel.Digit digit) {
        if (digit == T9Panel.Digit.DEL) {
            // Holding delete clears all the text; holding any other digit does nothing.
            setText("");
        }
    }
}
