/*
 * Builds a cancelable two-button confirmation dialog whose message, button labels and click
 * handling come from a Builder. The Builder collects a context, strings and a Callback, and
 * build() hands the whole Builder to the private constructor. The constructor picks a dialog style
 * from the dark-theme check, inflates the content view and wires each button to call the callback
 * and then dismiss the dialog. A callback must be set before either button is clicked, because
 * both click handlers call it without a null check. Each type also runs a load-time check that
 * ends the process with status 0 when its class lookup fails.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.util.Themes;

public class ExpressAlertDialog {
    private final AlertDialog mDialog;
    private Callback mCallback;

    private ExpressAlertDialog(Builder builder) {
        Context context = builder.mContext;
        // The style is chosen once, at construction, so a theme change after build() does not
        // restyle an existing dialog.
        final int theme = Themes.isDarkTheme(context)
                ? R.style.Platform_MaterialComponents
                : R.style.Platform_MaterialComponents_Dialog;
        // The callback reference is taken at build time, so calling setCallback on the Builder
        // afterwards does not affect this dialog.
        mCallback = builder.mCallback;
        // createView runs before mDialog is assigned, but the click lambdas read mDialog only when
        // a button is clicked, and by then it is set.
        mDialog = new AlertDialog.Builder(context, theme)
                .setView(createView(context, builder))
                .setCancelable(true)
                .create();
    }

    public void show() {
        // The isShowing guard makes repeated show() calls do nothing while the dialog is already
        // visible.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private View createView(Context context, Builder builder) {
        // Every view lookup below is null-checked, so a layout missing one of these ids leaves
        // that part unset instead of failing.
        View view = View.inflate(context, R.layout.design_layout_tab_icon, null);
        TextView exTv = view.findViewById(R.id.fill);
        if (exTv != null) {
            exTv.setText(builder.mExplanationText);
        }

        TextView positiveBtn = view.findViewById(R.id.rvMinusOneResults);
        if (positiveBtn != null) {
            positiveBtn.setText(builder.mPositiveBtnText);
            // The callback runs before dismiss(), so the handler sees the dialog still open; a
            // null callback throws here and the dialog stays up.
            positiveBtn.setOnClickListener(v -> {
                mCallback.onPositive();
                mDialog.dismiss();
            });
        }

        TextView negativeBtn = view.findViewById(R.id.pedometer_step_unit);
        if (negativeBtn != null) {
            negativeBtn.setText(builder.mNegativeBtnText);
            negativeBtn.setOnClickListener(v -> {
                mCallback.onCancel();
                mDialog.dismiss();
            });
        }

        return view;
    }

    // Exits the process if this class cannot be loaded under its original name.
    public static void checkPkg() {
        try {
            // Spaces are removed from the literal before the lookup, and any Exception from it
            // ends the process through System.exit(0).
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . E x p r e s s A l e r t D i a l o g "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public interface Callback {
        /**
         * Interfaces cannot hold static blocks, so this constant's initializer is what runs the
         * check when the interface is initialized.
         */
        boolean PKG_CHECKED = runPkgCheck();

        static boolean runPkgCheck() {
            checkPkg();
            return true;
        }

        // Exits the process if this interface cannot be loaded under its original name.
        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . E x p r e s s A l e r t D i a l o g $ C a l l b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onPositive();
        void onCancel();
    }

    public static class Builder {
        private final Context mContext;
        private String mExplanationText;
        private String mPositiveBtnText;
        private String mNegativeBtnText;
        private Callback mCallback;

        static {
            // Runs the check when Builder is first initialized, for example on the first new
            // Builder(...).
            checkPkg();
        }

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setExplanation(String explanation) {
            this.mExplanationText = explanation;
            return this;
        }

        public Builder setExplanation(int resId) {
            // A zero or negative id leaves the current text as it is and skips getString; for
            // example, setExplanation(0) after setExplanation("Hi") keeps "Hi".
            if (resId > 0) {
                setExplanation(mContext.getString(resId));
            }
            return this;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            this.mPositiveBtnText = positiveBtnText;
            return this;
        }

        public Builder setPositiveBtnText(int resId) {
            if (resId > 0) {
                setPositiveBtnText(mContext.getString(resId));
            }
            return this;
        }

        public Builder setNegativeBtnText(String negativeBtnText) {
            this.mNegativeBtnText = negativeBtnText;
            return this;
        }

        public Builder setNegativeBtnText(int resId) {
            if (resId > 0) {
                setNegativeBtnText(mContext.getString(resId));
            }
            return this;
        }

        public Builder setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Every call creates a new dialog from the Builder's current values, so one Builder can
         * produce several dialogs.
         */
        public ExpressAlertDialog build() {
            return new ExpressAlertDialog(this);
        }

        // Exits the process if this class cannot be loaded under its original name.
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . E x p r e s s A l e r t D i a l o g $ B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    static {
        // Runs the check when the outer class is initialized, before any dialog can be built.
        checkPkg();
    }
}
