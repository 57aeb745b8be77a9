package net.ixlalor.launcher.widget;

import android.content.ComponentName;

/**
 * The widgets of the device maker's own apps that the Shelf presets.
 */
public class WidgetConstant {

    /** Their height follows their provider's resize mode; other widgets always resize. */
    public static final ComponentName[] IN_HOUSE_WIDGET_LIST = {
            new ComponentName("com.ixlalor.security",
                    "com.ixlalor.security.view.SecurityWidgetProvider"),
            new ComponentName("com.android.settings",
                    "com.ixlalor.security.widget.SecurityWidgetProvider"),
            new ComponentName("com.ixlalor.card",
                    "com.ixlalor.card.widget.VipCardWidgetProvider"),
            new ComponentName("com.ixlalor.card",
                    "com.ixlalor.card.widget.CardWidgetProvider"),
            new ComponentName("com.ixlalor.calendar",
                    "com.android.calendar.oneplus.appwidget.OPCalendarAppWidgetProvider"),
            new ComponentName("com.ixlalor.brickmode",
                    "com.ixlalor.brickmode.receiver.BreathAppWidgetProvider"),
    };
}
