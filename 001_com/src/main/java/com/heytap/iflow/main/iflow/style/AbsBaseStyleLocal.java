/*
 * Minimal row style that keeps the base theme and read-state checks but reacts to neither. Its
 * onClick returns true without calling the base, so taps skip the debounce, the click report and
 * marking the feed read.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;

public abstract class AbsBaseStyleLocal extends AbsStyleSheet{
    static {
        checkPkg();
    }
    public AbsBaseStyleLocal(Context context, View itemView) {
        super(context,itemView);
    }

    @Override
    protected void bindData() {
        super.bindData();
    }
    @Override
    public void onReadStateChanged(boolean visited) {

    }

    @Override
    public void onThemeChanged(int theme) {

    }

    @Override
    public boolean onClick(View v) {
        return true;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A b s B a s e S t y l e L o c a l".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
