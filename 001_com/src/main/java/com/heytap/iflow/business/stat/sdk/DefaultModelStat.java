/*
 * Sends analytics events and caught-exception reports to the statistics SDK. fire wraps the event
 * id, key and value map in a CustomEvent. reportCatchedException turns a throwable into its
 * printed stack trace and, when that text is non-empty, records it as a one-count exception with
 * the current time and the app version name. Both calls use the application context captured at
 * construction.
 */
package com.heytap.iflow.business.stat.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.browser.tools.util.AppUtils;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.statistics.agent.ExceptionAgent;
import com.heytap.statistics.data.ExceptionBean;
import com.heytap.statistics.event.CustomEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public class DefaultModelStat implements ModelStat.ModelStatInterface {

    private Context mContext;

    static {
        checkPkg();
    }

    public DefaultModelStat(Context context) {
        // The application context is kept instead of the passed one, so this reporter does not
        // hold on to an activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void fire(String eventId, String eventKey, Map<String, String> values) {
        new CustomEvent(eventId, eventKey, values).fire(mContext);
    }

    @Override
    public void reportCatchedException(String id, Throwable throwable) {
        String errorInfo = getStackTrace(throwable);
        // getStackTrace returns null when printing fails, and isEmpty treats null like "", so
        // nothing is recorded then.
        if (!TextUtils.isEmpty(errorInfo)) {
            ExceptionBean exceptionBean = new ExceptionBean();
            exceptionBean.setCount(1);
            exceptionBean.setEventTime(System.currentTimeMillis());
            exceptionBean.setException(errorInfo);
            exceptionBean.setAppVersion(AppUtils.getVersionName(mContext));
            ExceptionAgent.recordException(mContext, exceptionBean);
        }
    }

    /**
     * Prints the whole trace into an in-memory writer. A null throwable makes printStackTrace
     * throw NullPointerException inside the try; that is caught, so the method returns null.
     */
    private static String getStackTrace(Throwable t) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            t.printStackTrace(printWriter);
            return stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            printWriter.close();
        }
        return null;
    }

    /**
     * Looks up the class named by the literal once its spaces are removed. If the lookup throws,
     * the process exits with status 0. It runs from the static initializer, on first use of the
     * class.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . s d k . D e f a u l t M o d e l S t a t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
