/*
 * Ties the calendar icon drawing inherited from CalendarIconDelegate to the Google Calendar
 * component by returning DynamicIconManager's component constant, and passes the update callback
 * unchanged to the parent.
 */
package net.ixlalor.launcher.dynamicicon.googlecalendar;

import android.content.ComponentName;

import net.ixlalor.launcher.dynamicicon.DynamicIconManager;
import net.ixlalor.launcher.dynamicicon.calendar.CalendarIconDelegate;

public class GoogleCalendarIconDelegate extends CalendarIconDelegate {

    private static final String TAG = GoogleCalendarIconDelegate.class.getSimpleName();

    public GoogleCalendarIconDelegate(DynamicIconManager.UpdateDynamicIconInfoCallback callback) {
        super(callback);
    }

    @Override
    protected ComponentName getComponentName() {
        return DynamicIconManager.COMPONENT_NAME_GOOGLE_CALENDAR;
    }
}
