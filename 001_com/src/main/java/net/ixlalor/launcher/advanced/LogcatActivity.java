package net.ixlalor.launcher.advanced;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows this process's log as it is written ("logcat -v brief"), one LogcatTextView per entry, in
 * a LogcatScrollView that follows the end unless the user is touching it.
 */
public class LogcatActivity extends Activity {
    private static final String TAG = "LogcatActivity";
    // "D/Tag( 1234): message"
    private static final Pattern LINE = Pattern.compile("^([VDIWEF])/(.*?)\\(\\s*\\d+\\): (.*)$");

    private LogcatScrollView mScrollView;
    private LinearLayout mLines;
    private Process mLogcat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScrollView = new LogcatScrollView(this);
        mLines = new LinearLayout(this);
        mLines.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLines);
        setContentView(mScrollView);
        new Thread(this::readLog, TAG).start();
    }

    private void readLog() {
        try {
            // Only entries from this process are read. Error output joins the same stream, so it
            // shows as lines too.
            mLogcat = new ProcessBuilder("logcat", "-v", "brief", "--pid=" + android.os.Process.myPid())
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(mLogcat.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = LINE.matcher(line);
                // A line that does not match the pattern is shown whole, at level "I", under this
                // activity's tag.
                final String level = m.matches() ? m.group(1) : "I";
                final String sender = m.matches() ? m.group(2).trim() : TAG;
                final String content = m.matches() ? m.group(3) : line;
                // Views may only be added on the UI thread.
                runOnUiThread(() -> {
                    mLines.addView(new LogcatTextView(this, level, sender, content, false));
                    mScrollView.fullScroll(LogcatScrollView.FOCUS_DOWN);
                });
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read the log: " + e);
        }
    }

    @Override
    protected void onDestroy() {
        if (mLogcat != null) {
            // Ending the logcat process closes its output, so the reader loop stops.
            mLogcat.destroy();
        }
        super.onDestroy();
    }
}
