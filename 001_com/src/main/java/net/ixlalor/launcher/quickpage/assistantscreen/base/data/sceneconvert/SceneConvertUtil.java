package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

import java.util.TimeZone;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.AssistantUtil;

/**
 * Time settings shared by the scene converters.
 */
public class SceneConvertUtil {

    public static TimeZone getDefaultTimeZone() {
        // Nothing is cached here: each call asks TimeZone for the current default.
        return TimeZone.getDefault();
    }

    /** A date and a time joined by the divide mark, as AssistantUtil.divideDateTime splits them. */
    public static String getSimpleDivDateTimeFormatString() {
        return AssistantUtil.getDateFormatString(AssistantUtil.FORMAT_DATE_TIME_ENG_DIV);
    }
}
