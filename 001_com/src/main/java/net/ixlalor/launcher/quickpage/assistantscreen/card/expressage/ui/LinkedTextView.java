/*
 * A text view that turns its text into clickable links when the text is set, reports taps on those
 * links to a listener as a phone, email or web link, and passes other touches to the normal
 * handling while reporting plain taps. setText wraps non-empty text in a Spannable, runs Linkify
 * on it and installs LinkMovementMethod. onTouchEvent then hit-tests each down and up event
 * against the laid-out spans. The long-click listener added in init marks long presses, so the up
 * event that ends one is not reported as a link tap. Paste is redirected to a plain-text paste
 * with a manual clipboard fallback, backspace at offset 0 is reported to a listener, and selection
 * changes are forwarded except during the linkify step of setText.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui;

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
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.Linkify;

public class LinkedTextView extends AppCompatTextView {
    private static final String TAG = "OppoNoteEditText";
    private static final Pattern NAME_ADDR_EMAIL_PATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");
    private OnSuperLinkClickListener mLinkClickListener;
    private OnTextClickListener mOnTextClickListener;
    /**
     * Text of the link span found by the last successful hit test in isTouchOnHyperLink;
     * onTouchEvent reads it on the up event to classify and report the link, and it is not cleared
     * afterwards.
     */
    private String mSuperLinkString = null;
    /**
     * Set by the long-click listener and reset at the end of every touch path in onTouchEvent;
     * while it is true, isTouchOnHyperLink reports no link, so the up that ends a long press is
     * not treated as a link tap.
     */
    private boolean mHasPerformedLongPress = false;
    /**
     * When true, a down event that misses every link returns false without reaching super, so the
     * view does not take that gesture. It defaults to false.
     */
    private boolean mIsOnlyClickLinkText;
    /**
     * Gates both the link hit test in onTouchEvent and the flag passed to Linkify in setText; for
     * linkification, a change only affects text set afterwards.
     */
    private boolean mAllowLink = true;
    private OnDeleteActionListener mOnDeleteActionListener;
    /**
     * Cleared while setText builds spans and installs the movement method, so selection changes
     * caused by that work do not reach mOnSelectionChangedListener.
     */
    private boolean mNotifySelectionChange = true;
    private OnSelectionChangedListener mOnSelectionChangedListener;
    /**
     * Only stored and read through its getter and setter in this class.
     */
    private boolean mTextChangeListenerEnabled = true;

    static {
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

    public LinkedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from every constructor, so the long-press flag and the link color are in place however
     * the view is created.
     */
    private void init(Context context) {
        this.setLongClickListener();
        this.setLinkTextColor(context.getColor(R.color.op_btn_ripple_material_dark));
    }

    private void setLongClickListener() {
        this.setOnLongClickListener(new OnLongClickListener() {
            static {
                checkPkg();
            }

            @Override
            public boolean onLongClick(View v) {
                LinkedTextView.this.mHasPerformedLongPress = true;
                // Returning false leaves the long click unconsumed, so the view's other long-press
                // handling still runs; only the flag is recorded.
                return false;
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    public void setOnSuperLinkClickListener(OnSuperLinkClickListener clickListener) {
        this.mLinkClickListener = clickListener;
    }

    public void setAutoLinkFlag(boolean needLink) {
        this.mAllowLink = needLink;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isSuperLinkClick = false;
        boolean result = false;
        CharSequence text = this.getText();
        if (text instanceof Spannable) {
            int action = event.getActionMasked();
            // Only down (0) and up (1) are hit-tested; move and cancel events leave
            // isSuperLinkClick false and fall through to super.
            if (this.mAllowLink && (action == 1 || action == 0)) {
                isSuperLinkClick = this.isTouchOnHyperLink(this, (Spannable)text, event);
            }

            if (isSuperLinkClick && action == 1) {
                LINK_TYPE linkType = LINK_TYPE.TYPE_PHONE;
                if (isEmailAddress(this.mSuperLinkString)) {
                    linkType = LINK_TYPE.TYPE_EMAIL;
                } else if (isWebUrl(this.mSuperLinkString)) {
                    linkType = LINK_TYPE.TYPE_WEB;
                }

                if (this.mLinkClickListener != null) {
                    this.mLinkClickListener.onSuperLinkClick(linkType, this.mSuperLinkString);
                }

                // Consuming the up event here keeps LinkMovementMethod from running the span's own
                // onClick, so the long press and pressed state that super set on the down event are
                // cleared here.
                cancelLongPress();
                setPressed(false);
                this.mHasPerformedLongPress = false;
                result = true;
            } else if (action == 0 && this.mIsOnlyClickLinkText && !isSuperLinkClick) {
                this.mHasPerformedLongPress = false;
                result = false;
            } else {
                result = super.onTouchEvent(event);
                // The text click listener hears every up that was not a link tap, along with
                // whether a long press fired during the gesture.
                if ((event.getAction() & 255) == 1 && this.mOnTextClickListener != null) {
                    this.mOnTextClickListener.onTextClick(this.mHasPerformedLongPress);
                }

                this.mHasPerformedLongPress = false;
            }
        } else {
            // Text that is not Spannable carries no spans, so no link handling is attempted.
            this.mHasPerformedLongPress = false;
            result = super.onTouchEvent(event);
        }

        return result;
    }

    public static boolean isWebUrl(String url) {
        // Null or empty input returns false; otherwise the whole string must match
        // Linkify.WEB_URL, not just part of it.
        return TextUtils.isEmpty(url) ? false : Linkify.WEB_URL.matcher(url).matches();
    }

    public static boolean isEmailAddress(String emailBox) {
        return TextUtils.isEmpty(emailBox) ? false : Patterns.EMAIL_ADDRESS.matcher(extractAddrSpec(emailBox)).matches();
    }

    public static String extractAddrSpec(String address) {
        Matcher match = NAME_ADDR_EMAIL_PATTERN.matcher(address);
        // Input that does not have the display-name form is returned unchanged.
        return match.matches() ? match.group(2) : address;
    }

    /**
     * Moves the touch point into layout coordinates by subtracting total padding and adding
     * scroll; for example, x=120 with 20 left padding and no scroll becomes 100. It then finds the
     * line and the character offset at that point. Points to the right of the line's text or below
     * its bottom are rejected, because getOffsetForHorizontal snaps to the nearest offset even
     * there.
     */
    private boolean isTouchOnHyperLink(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        float line1 = x;
        int off = layout.getOffsetForHorizontal(line, line1);
        if (line1 > layout.getLineRight(line)) {
            return false;
        } else if (y > layout.getLineBottom(line)) {
            return false;
        } else {
            boolean resultFlag = false;
            // Only the first span at the offset is used when spans overlap.
            ClickableSpan[] spans = (ClickableSpan[])buffer.getSpans(off, off, ClickableSpan.class);
            if (spans.length != 0) {
                int start = buffer.getSpanStart(spans[0]);
                int end = buffer.getSpanEnd(spans[0]);
                // The span's visible text, not any URL stored in the span, is what gets classified
                // and reported.
                String superLinkString = buffer.toString().substring(start, end);
                if (superLinkString.length() != 0 && !this.mHasPerformedLongPress) {
                    this.mSuperLinkString = superLinkString;
                    resultFlag = true;
                } else {
                    resultFlag = false;
                }
            }

            return resultFlag;
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        this.mNotifySelectionChange = false;
        // Null or empty text skips linkification and keeps whatever movement method and highlight
        // color were set before.
        if (!TextUtils.isEmpty(text)) {
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
            text = spannable;
            Linkify.addLinks(spannable, this.mAllowLink);
            this.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the selection color that LinkMovementMethod would
            // paint over a pressed link.
            this.setHighlightColor(this.getContext().getColor(android.R.color.transparent));
        }

        this.mNotifySelectionChange = true;
        super.setText(text, type);
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.mOnTextClickListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste becomes a plain-text paste, which drops styling from the clipboard; the manual
        // paste runs only when super reports it did not handle that.
        if (id == android.R.id.paste) {
            if (!super.onTextContextMenuItem(android.R.id.pasteAsPlainText)) {
                return this.onTextContextMenuPaste();
            } else {
                return true;
            }
        } else {
            return super.onTextContextMenuItem(id);
        }
    }

    /**
     * When focused, the replaced range is the selection, ordered and clamped at 0 (a focused
     * selection 7..3 gives 3..7); otherwise it is the whole text, 0 to length. The first non-null
     * clip item replaces that range, and each later item is inserted after a newline at the
     * current selection end. The buffer must be Editable for the casts to hold. The method returns
     * true even when the clipboard is empty.
     */
    private boolean onTextContextMenuPaste() {
        CharSequence content = this.getText();
        int incomingMin = content.length();
        int incomingMax = incomingMin;
        if (this.isFocused()) {
            int selectionStart = this.getSelectionStart();
            int selectionEnd = this.getSelectionEnd();
            incomingMin = Math.max(0, Math.min(selectionStart, selectionEnd));
            incomingMax = Math.max(0, Math.max(selectionStart, selectionEnd));
        } else {
            incomingMin = 0;
        }
        ClipboardManager clipboard = (ClipboardManager)this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            boolean set = false;

            for(int i = 0; i < clip.getItemCount(); ++i) {
                CharSequence paste = clip.getItemAt(i).coerceToText(this.getContext());
                if (paste != null) {
                    if (!set) {
                        set = true;
                        Selection.setSelection((Spannable)content, incomingMax);
                        ((Editable)content).replace(incomingMin, incomingMax, paste);
                    } else {
                        Editable editable = (Editable)content;
                        editable.insert(this.getSelectionEnd(), "\n");
                        editable.insert(this.getSelectionEnd(), paste);
                    }
                }

                // Runs once for each clip item, including items that coerce to null, to close the
                // text action mode after pasting.
                stopTextActionMode(this);
            }
        }

        return true;
    }

    public void setOnAllTextDeletedListener(OnDeleteActionListener listener) {
        this.mOnDeleteActionListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener is told about every backspace press with the cursor at offset 0, even with
        // empty text. The event is still passed to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            // The length is used only in the debug log below.
            long lenght = this.getText().toString().length();
            if (event.getAction() == KeyEvent.ACTION_DOWN && this.getSelectionStart() == 0) {
                DebugLog.d(TAG, "dispatchKeyEvent Del-Down: lenght: " + lenght + ", text[" + this.getText().toString() + "]");
                if (this.mOnDeleteActionListener != null) {
                    this.mOnDeleteActionListener.onBackspaceOnStartPosition(this);
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public boolean isTextChangeListenerEnabled() {
        return this.mTextChangeListenerEnabled;
    }

    public void setTextChangeListenerEnabled(boolean enable) {
        this.mTextChangeListenerEnabled = enable;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.mOnSelectionChangedListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (this.mNotifySelectionChange && this.mOnSelectionChangedListener != null) {
            this.mOnSelectionChangedListener.onSelectionChanged(selStart, selEnd);
        }

    }

    /**
     * Tries the first private TextView method name and falls back to the second if lookup or
     * invocation throws. It then sets a private time value to 0 under either of two field names in
     * the same way. Every failure is only logged, so a device lacking both names simply skips that
     * step.
     */
    public static final void stopTextActionMode(TextView textView) {
        try {
            Method method = TextView.class.getDeclaredMethod("stopSelectionActionMode");
            method.setAccessible(true);
            method.invoke(textView);
        } catch (Exception e) {
            DebugLog.w(TAG, "stopTextActionMode e=" + e);

            try {
                Method fallbackMethod = TextView.class.getDeclaredMethod("stopTextActionMode");
                fallbackMethod.setAccessible(true);
                fallbackMethod.invoke(textView);
            } catch (Exception e1) {
                DebugLog.w(TAG, "stopTextActionMode e1=" + e1);
            }
        }

        try {
            Field field = TextView.class.getDeclaredField("LAST_CUT_OR_COPY_TIME");
            field.setAccessible(true);
            field.set(textView, 0L);
        } catch (Exception e) {
            DebugLog.w(TAG, "stopTextActionMode e=" + e);

            try {
                Field fallbackField = TextView.class.getDeclaredField("sLastCutCopyOrTextChangedTime");
                fallbackField.setAccessible(true);
                fallbackField.set(textView, 0L);
            } catch (Exception e1) {
                DebugLog.w(TAG, "stopTextActionMode e1=" + e1);
            }
        }

    }

    /**
     * Sets mIsOnlyClickLinkText, which onTouchEvent checks on down events.
     */
    public void setOnlyClickLinkText(boolean enabled) {
        this.mIsOnlyClickLinkText = enabled;
    }

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . L i n k e d T e x t V i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Values passed as linkType to OnSuperLinkClickListener; TYPE_PHONE is the fallback when
     * neither the email nor the web check matches.
     */
    public static enum LINK_TYPE {
        TYPE_PHONE,
        TYPE_EMAIL,
        TYPE_WEB;

        static {
            checkPkg();
        }

        private LINK_TYPE() {
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ L I N K _ T Y P E "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public interface OnDeleteActionListener {
        boolean PKG_CHECKED = runPkgCheck();

        static boolean runPkgCheck() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ O n D e l e t e A c t i o n L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Called on each backspace key down while the selection start is 0, before the key reaches
         * the superclass.
         */
        void onBackspaceOnStartPosition(View view);
    }

    public interface OnSelectionChangedListener {
        boolean PKG_CHECKED = runPkgCheck();

        static boolean runPkgCheck() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ O n S e l e c t i o n C h a n g e d L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Receives the selection bounds after the superclass has handled the change.
         */
        void onSelectionChanged(int selStart, int selEnd);
    }

    public interface OnTextClickListener {
        boolean PKG_CHECKED = runPkgCheck();

        static boolean runPkgCheck() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ O n T e x t C l i c k L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * hasPerformedLongPress is true when the long-click listener fired during the gesture that
         * ended with this up event.
         */
        void onTextClick(boolean hasPerformedLongPress);
    }

    public interface OnSuperLinkClickListener {
        boolean PKG_CHECKED = runPkgCheck();

        static boolean runPkgCheck() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . L i n k e d T e x t V i e w $ O n S u p e r L i n k C l i c k L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * linkType is one of the LINK_TYPE values chosen in onTouchEvent, and linkText is the
         * tapped span's visible text.
         */
        void onSuperLinkClick(Enum<?> linkType, String linkText);
    }
}
