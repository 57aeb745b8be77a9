package com.heytap.browser.tools.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The feed's log: with a hook installed, an error reaches the hook as an error, with its throwable. */
public class LogExTest {

    @Test
    public void errorsReachTheHookAsErrorsWithTheirThrowable() {
        List<String> calls = new ArrayList<>();
        Throwable tr = new IllegalStateException("boom");
        LogEx.logHook(false, new ILogHook() {
            public void v(String tag, String msg, Object... arg) { calls.add("v " + msg); }
            public void v(String tag, Throwable t, String msg, Object... arg) { calls.add("v " + msg + " " + t); }
            public void d(String tag, String msg, Object... arg) { calls.add("d " + msg); }
            public void d(String tag, Throwable t, String msg, Object... arg) { calls.add("d " + msg + " " + t); }
            public void i(String tag, String msg, Object... arg) { calls.add("i " + msg); }
            public void i(String tag, Throwable t, String msg, Object... arg) { calls.add("i " + msg + " " + t); }
            public void w(String tag, String msg, Object... arg) { calls.add("w " + msg); }
            public void w(String tag, Throwable t, String msg, Object... arg) { calls.add("w " + msg + " " + t); }
            public void e(String tag, String msg, Object... arg) { calls.add("e " + msg); }
            public void e(String tag, Throwable t, String msg, Object... arg) { calls.add("e " + msg + " " + t); }
        });
        try {
            LogEx.e("T", "failed");
            LogEx.e("T", tr, "failed with");
        } finally {
            LogEx.logHook(true, null);
        }
        assertEquals(List.of("e failed", "e failed with " + tr), calls);
    }
}
