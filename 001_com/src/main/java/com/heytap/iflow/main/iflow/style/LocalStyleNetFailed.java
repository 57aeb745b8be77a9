/*
 * Shows a local item for a failed network load, with a settings link that opens the system
 * wireless settings screen. initView wires the link to onSettingClick, and isClickable reports
 * false. The class and its builder both run the name check on first initialization.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;

public class LocalStyleNetFailed extends AbsBaseStyleLocal {
    private TextView netFailSettingText;

    static {
        // Runs at first initialization; the class name string must follow renames.
        checkPkg();
    }

    public LocalStyleNetFailed(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        this.netFailSettingText = Views.findViewById(root, R.id.net_fail_setting);
        // The listener is set once in initView, so it stays in place across rebinds of this sheet.
        this.netFailSettingText.setOnClickListener(v -> onSettingClick(v));
    }

    @Override
    protected boolean isClickable() {
        // Returns false for the item as a whole; taps go only through the settings link.
        return false;
    }


    private void onSettingClick(View v) {
        openNetworkSettings();
    }

    private void openNetworkSettings() {
        // The action string is the platform's wireless settings action.
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        try {
            mContext.startActivity(intent);
        } catch (Throwable e) {
            Log.e("AbsStyleSheet", "trigger Network setting failed on NetFailPage");
        }
    }

    // Exits the process when this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . L o c a l S t y l e N e t F a i l e d "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static class TStyleBuilder extends StyleBuilder {
        static {
            checkPkg();
        }

        TStyleBuilder(Context context, ViewGroup parent, int style) {
            super(context, parent, style);
        }

        @Override
        AbsStyleSheet createSheet() {
            // The factory creates this sheet only for STYLE_LOCAL_NET_FAILED.
            return createNetFailedSheet();
        }

        @Override
        int getLayoutId() {
            // The layout must contain net_fail_setting for initView to find it.
            return R.layout.network_failed_layout;
        }

        LocalStyleNetFailed createNetFailedSheet() {
            return new LocalStyleNetFailed(mContext, inflate());
        }

        public static void checkPkg() {
            try {
                // The $ form is the nested builder's binary name.
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . L o c a l S t y l e N e t F a i l e d $ T S t y l e B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
