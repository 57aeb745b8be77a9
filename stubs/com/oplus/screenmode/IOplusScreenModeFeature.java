// Stand-in for the OS vendor's framework interface com.oplus.screenmode.IOplusScreenModeFeature (not
// in android-all): the screen-mode feature, set up with the app context.
package com.oplus.screenmode;

import android.content.Context;

public interface IOplusScreenModeFeature {
    void init(Context context);
}
