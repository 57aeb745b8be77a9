/*
 * Text view that turns its text into clickable links and reports link taps, plain taps, backspace
 * at the start and selection changes to optional listeners. setText wraps non-empty text in a
 * Spannable and runs Linkify on it, so onTouchEvent can find ClickableSpans under the finger. On
 * UP over a span, onTouchEvent sorts the span text into email, web URL or, by default, phone, and
 * hands it to OnSuperLinkClickListener in place of normal click handling. The long-press flag is
 * shared between the long-click listener, isTouchOnHyperLink and onTouchEvent. Paste goes first to
 * plain-text paste with a manual clipboard fallback, and stopTextActionMode reaches TextView
 * internals by reflection.
 */
package net.ixlalor.launcher.quickpage.expressage.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.expressage.Linkify;

public class LinkedTextView extends AppCompatTextView {
    /**
     * Text of the span last found under a touch by isTouchOnHyperLink; onTouchEvent reads it on
     * the following UP to pick the link type and pass it to the listener.
     */
    private String mSuperLinkString = null;
    private OnSuperLinkClickListener mLinkClickListener;
    private OnTextClickListener mOnTextClickListener;
    private OnDeleteActionListener mOnDeleteActionListener;
    private OnSelectionChangedListener mOnSelectionChangedListener;

    /**
     * Set true by the long-click listener and cleared on every path through onTouchEvent, so it
     * only reports a long press that fired since the previous touch event was handled; while true,
     * isTouchOnHyperLink finds no link.
     */
    private boolean mHasPerformedLongPress = false;
    /**
     * When false, onTouchEvent skips link detection entirely; setText also passes it to
     * Linkify.addLinks.
     */
    private boolean mAllowLink = true;
    /**
     * False only while setText builds spans and sets the movement method; it is restored before
     * super.setText, so selection changes from that call are still forwarded.
     */
    private boolean mNotifySelectionChange = true;
    private boolean mTextChangeListenerEnabled = true;
    /**
     * When true, a DOWN that is not on a link returns false, so the view receives none of the rest
     * of that gesture and plain text does not react to taps.
     */
    private boolean mIsOnlyClickLinkText = false;

    private static final String TAG = LinkedTextView.class.getSimpleName();

    static {
        // Runs once when the class initializes, before any instance exists.
        checkPkg();
    }

    public LinkedTextView(Context context) {
        super(context);
        init(context);

    }

    public LinkedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinkedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setLongClickListener();
        setLinkTextColor(context.getColor(R.color.op_btn_ripple_material_dark));
    }

    private void setLongClickListener() {
        // Returning false leaves the long click unconsumed, so the view's own long-press handling,
        // such as starting text selection, still runs after the flag is set.
        setOnLongClickListener(new OnLongClickListener() {
            static {
                checkPkg();
            }

            @Override
            public boolean onLongClick(View view) {
                mHasPerformedLongPress = true;
                return false;
            }

            public static void checkPkg() {
                try {
                    String thisPkgName =
                            "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ 1 ";
                    Class.forName(thisPkgName.replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    public interface OnSuperLinkClickListener {
        /**
         * Interface field initializers run when the interface is initialized, so this field exists
         * only to make checkPkg run then; its value is always true.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                String thisPkgName =
                        "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ O n S u p e r L i n k C l i c k L i s t e n e r ";
                Class.forName(thisPkgName.replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * linkType is one of the LINK_TYPE constants chosen in onTouchEvent, and linkString is
         * exactly the text the touched span covers.
         */
        void onSuperLinkClick(Enum<?> linkType, String linkString);
    }

    public void setOnSuperLinkClickListener(OnSuperLinkClickListener listener) {
        mLinkClickListener = listener;
    }

    private static final Pattern NAME_ADDR_EMAIL_PATTERN =
            Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");

    public void setAutoLinkFlag(boolean isAddLink) {
        mAllowLink = isAddLink;
    }

    /**
     * Link detection runs only for Spannable text and only on DOWN and UP. A link touched on UP is
     * consumed here; other events go to super, and UP additionally notifies OnTextClickListener.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (text instanceof Spannable) {
            int action = event.getActionMasked();
            boolean superLinkTouched = false;
            if (mAllowLink && (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN)) {
                Spannable sp = (Spannable) text;
                superLinkTouched = isTouchOnHyperLink(this, sp, event);
            }

            if (superLinkTouched && action == MotionEvent.ACTION_UP) {
                LinkedTextView.LINK_TYPE linkType = LinkedTextView.LINK_TYPE.TYPE_PHONE;
                // Email is tested before web URL, so text that passes both checks is reported as
                // an email link.
                if (isEmailAddress(mSuperLinkString)) {
                    linkType = LinkedTextView.LINK_TYPE.TYPE_EMAIL;
                } else if (isWebUrl(mSuperLinkString)) {
                    linkType = LinkedTextView.LINK_TYPE.TYPE_WEB;
                }

                OnSuperLinkClickListener linkListener = this.mLinkClickListener;
                if (linkListener != null) {
                    linkListener.onSuperLinkClick(linkType, mSuperLinkString);
                }

                // The gesture ends here, so the long-press flag is cleared for the next touch.
                // Returning true keeps super from also handling this UP, so the long press and
                // pressed state its DOWN set are cleared here.
                cancelLongPress();
                setPressed(false);
                mHasPerformedLongPress = false;
                return true;
            }
            if (action == MotionEvent.ACTION_DOWN && mIsOnlyClickLinkText) {
                if (!superLinkTouched) {
                    mHasPerformedLongPress = false;
                    return false;
                }
            }
            boolean superRet = super.onTouchEvent(event);
            int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
            boolean isActionUp = actionMasked == MotionEvent.ACTION_UP;
            // The text click listener runs after super has processed UP and is told whether a long
            // press fired, so it can ignore the tap that ends a long press.
            if (isActionUp) {
                if (mOnTextClickListener != null) {
                    mOnTextClickListener.onTextClick(mHasPerformedLongPress);
                }
            }
            mHasPerformedLongPress = false;
            return superRet;
        } else {
            mHasPerformedLongPress = false;
            return super.onTouchEvent(event);
        }
    }

    public static boolean isWebUrl(String str) {
        // Null or empty returns false. Otherwise matches() requires the whole string to be a URL,
        // not merely to contain one.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return Linkify.WEB_URL.matcher(str).matches();
    }

    public static boolean isEmailAddress(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // A display name is stripped first, so a name plus bracketed address is judged by the
        // address alone.
        str = extractAddrSpec(str);
        return Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /**
     * Returns the input unchanged unless the whole string has the name-plus-brackets form.
     * Anything other than spaces after the closing bracket makes the match fail.
     */
    public static String extractAddrSpec(String address) {
        Matcher match = NAME_ADDR_EMAIL_PATTERN.matcher(address);

        if (match.matches()) {
            return match.group(2);
        }

        return address;
    }

    /**
     * Maps the touch to a character offset. It returns true, and stores the span text in
     * mSuperLinkString, only when that offset lies in a non-empty ClickableSpan and no long press
     * is flagged.
     */
    private boolean isTouchOnHyperLink(TextView textView, Spannable text, MotionEvent event) {

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        // Modify the touch position to textView coordinate system
        touchX -= textView.getTotalPaddingLeft();
        touchY -= textView.getTotalPaddingTop();

        // Take into account for if scroll
        touchX += textView.getScrollX();
        touchY += textView.getScrollY();

        Layout layout = textView.getLayout();

        int line = layout.getLineForVertical(touchY);
        // getOffsetForHorizontal snaps to the nearest character, so a tap in the blank area right
        // of a short line would map to its last character; the checks below reject such touches.
        int off = layout.getOffsetForHorizontal(line, touchX);

        // Touches past the end of the line's text or below the line are not on a link.
        float lineRight = layout.getLineRight(line);
        if (touchX > lineRight) {
            return false;
        }

        int lineBottom = layout.getLineBottom(line);
        if (touchY > lineBottom) {
            return false;
        }

        // Querying the range off to off also returns spans that start or end exactly at off, and
        // only the first returned span is used when several overlap.
        ClickableSpan[] spans = text.getSpans(off, off, ClickableSpan.class);

        if (spans.length != 0) {
            int spanStart = text.getSpanStart(spans[0]);
            int spanEnd = text.getSpanEnd(spans[0]);
            String linkString = text.toString().substring(spanStart, spanEnd);
            if (linkString.length() != 0) {
                if (!mHasPerformedLongPress) {
                    mSuperLinkString = linkString;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passed as the Enum<?> argument of onSuperLinkClick.
     */
    public enum LINK_TYPE {

        TYPE_PHONE,
        TYPE_EMAIL,
        TYPE_WEB;

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                String thisPkgName =
                        "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ L I N K _ T Y P E ";
                Class.forName(thisPkgName.replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Wraps non-empty text in a spannable and adds links to it before setting it.
     */
    @Override public void setText(CharSequence text, BufferType type) {
        mNotifySelectionChange = false;
        // Null or empty text goes straight to super, so a movement method and highlight color set
        // by an earlier call stay in place.
        if (!TextUtils.isEmpty(text)) {
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
            text = spanText;
            // Links are added to the copy before super.setText, so the stored text carries the
            // ClickableSpans that onTouchEvent looks up.
            Linkify.addLinks(spanText, mAllowLink);
            // LinkMovementMethod lets the spans respond to taps and moves the selection onto them,
            // which is why the highlight color is then made transparent.
            setMovementMethod(LinkMovementMethod.getInstance());
            // Hide the text link highlight status.
            setHighlightColor(getContext().getColor(android.R.color.transparent));
        }
        mNotifySelectionChange = true;
        super.setText(text, type);
    }

    public void setOnTextClickListener(LinkedTextView.OnTextClickListener listener) {
        mOnTextClickListener = listener;
    }

    public interface OnTextClickListener {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                String thisPkgName =
                        "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ O n T e x t C l i c k L i s t e n e r ";
                Class.forName(thisPkgName.replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onTextClick(boolean hasPerformedLongPress);
    }

    @Override public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            // Paste is first tried as plain text, dropping clipboard styling; the manual paste
            // runs only when that id is not handled.
            if (!super.onTextContextMenuItem(android.R.id.pasteAsPlainText)) {
                return onTextContextMenuPaste();
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Replaces the selection, or the whole text when the view is not focused, with the first
     * non-null clip item, then adds each further item after a newline at the cursor. It casts
     * getText to Spannable and Editable, so the view must hold editable text.
     */
    private boolean onTextContextMenuPaste() {
        CharSequence text = getText();
        int min = 0;
        int max = text.length();
        if (isFocused()) {
            final int selStart = getSelectionStart();
            final int selEnd = getSelectionEnd();

            // Orders the two selection ends and clamps -1, meaning no selection, to 0. For
            // example, selStart 7 and selEnd 3 give min 3 and max 7.
            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }

        final ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            boolean didFirst = false;
            for (int i = 0; i < clip.getItemCount(); i++) {
                CharSequence paste = clip.getItemAt(i).coerceToText(getContext());
                if (paste != null) {
                    if (!didFirst) {
                        // With the cursor at the end of the range being replaced, replace leaves
                        // it after the inserted text, where later items are added via
                        // getSelectionEnd.
                        Selection.setSelection((Spannable) text, max);
                        ((Editable) text).replace(min, max, paste);
                        didFirst = true;
                    } else {
                        ((Editable) text).insert(getSelectionEnd(), "\n");
                        ((Editable) text).insert(getSelectionEnd(), paste);
                    }
                }
                // Runs after every clip item, including null ones, to close any open text action
                // mode.
                stopTextActionMode(this);
            }
        }
        // The paste id counts as handled even when the clipboard is empty.
        return true;
    }

    public void setOnAllTextDeletedListener(OnDeleteActionListener l) {
        mOnDeleteActionListener = l;
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        // Notify the listener when backspace is pressed with the cursor at the start.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long textLenght = getText().toString().length();
                // getSelectionStart is 0 both at the start of non-empty text and in empty text, so
                // backspace in empty text also notifies the listener; -1, meaning no selection,
                // does not.
                if (getSelectionStart() == 0) {
                    Log.d(TAG, "dispatchKeyEvent Del-Down: lenght: " + textLenght + ", " +
                            "text[" + getText().toString() + "]");
                    if (mOnDeleteActionListener != null) {
                        mOnDeleteActionListener.onBackspaceOnStartPosition(this);
                    }
                }
            }
        }
        // The event reaches super whether or not the listener ran.
        return super.dispatchKeyEvent(event);
    }

    public interface OnDeleteActionListener {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                String thisPkgName =
                        "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ O n D e l e t e A c t i o n L i s t e n e r ";
                Class.forName(thisPkgName.replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onBackspaceOnStartPosition(View view);
    }

    /**
     * Returns whether the text change listener flag is enabled.
     */
    public boolean isTextChangeListenerEnabled() {
        return mTextChangeListenerEnabled;
    }

    public void setTextChangeListenerEnabled(boolean enabled) {
        mTextChangeListenerEnabled = enabled;
    }

    public interface OnSelectionChangedListener {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                String thisPkgName =
                        "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ O n S e l e c t i o n C h a n g e d L i s t e n e r ";
                Class.forName(thisPkgName.replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onSelectionChanged(int selBegin, int selEnd);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener l) {
        mOnSelectionChangedListener = l;
    }

    @Override protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mNotifySelectionChange) {
            if (mOnSelectionChangedListener != null) {
                mOnSelectionChangedListener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    /**
     * Tries two private TextView method names in turn, then two private field names in turn, and
     * logs each failure. A name that does not exist on the running platform is skipped, and none
     * of these failures is thrown to the caller.
     */
    public static final void stopTextActionMode(TextView textView) {
        try {
            Method stopMethod = TextView.class.getDeclaredMethod("stopSelectionActionMode");
            stopMethod.setAccessible(true);
            stopMethod.invoke(textView);
        } catch (Exception e) {
            Log.w(TAG, "stopTextActionMode e=" + e);
            try {
                Method stopMethod = TextView.class.getDeclaredMethod("stopTextActionMode");
                stopMethod.setAccessible(true);
                stopMethod.invoke(textView);

            } catch (Exception e1) {
                Log.w(TAG, "stopTextActionMode e1=" + e1);
            }
        }
        try {
            Field field = TextView.class.getDeclaredField("LAST_CUT_OR_COPY_TIME");
            field.setAccessible(true);
            // If the field is static, Field.set ignores the receiver, so this resets a value
            // shared by every TextView.
            field.set(textView, Long.valueOf(0L));

        } catch (Exception e) {
            Log.w(TAG, "stopTextActionMode e=" + e);
            try {
                Field field = TextView.class.getDeclaredField("sLastCutCopyOrTextChangedTime");
                field.setAccessible(true);
                field.set(textView, Long.valueOf(0L));

            } catch (Exception e1) {
                Log.w(TAG, "stopTextActionMode e1=" + e1);
            }
        }
    }

    public void setOnlyClickLinkText(boolean flag) {
        mIsOnlyClickLinkText = flag;
    }

    // Exits the process if this class can no longer be found under its original name.
    public static void checkPkg() {
        try {
            String thisPkgName =
                    "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . e x p r e s s a g e . u i . L i n k e d T e x t V i e w ";
            // Same check as the nested types use. The spaces are removed to form the class name,
            // and any failure to load it ends the process with System.exit(0).
            Class.forName(thisPkgName.replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
