/*
 * Displays one log entry built from a level, sender, content and timestamp. In normal mode every
 * setter rebuilds the text as "<level> [time] sender", then CRLF, then the content. In connect
 * mode (the handler flag) only the raw content is shown, and setLevel, setSender and setTime
 * update their fields without touching the display. The timestamp is set to the current time
 * during construction.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class LogcatTextView extends TextView implements Cloneable {
    private String mContent;
    private String mLevel;
    private String mSender;
    private long mTime;
    private String mTimeStr;
    private boolean mConnectMode;
    private SimpleDateFormat mFormat;

    public LogcatTextView(Context context, String Level, String Sender, String Content, boolean handler) {
        // The WeakReference is created and read in the same expression, so the super call receives
        // the same context that was passed in.
        super((Context) new WeakReference(context).get());
        this.mLevel = Level;
        this.mSender = Sender;
        this.mContent = Content;
        this.mConnectMode = handler;
        // This must be assigned before setTime below, which formats with it; it yields a
        // four-digit year down to milliseconds.
        this.mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        // In normal mode setTime already builds the labelled text, and the branch below then sets
        // the text again either way.
        setTime(System.currentTimeMillis());
        if (handler)
            setText(Content);
        else {
            setText("<" + this.mLevel + "> [" + this.mTimeStr + "] " + this.mSender + "\r\n" + this.mContent);
        }
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the same strings and formatter.
     * Because this class implements Cloneable, the exception branch is not reached by this call.
     */
    @Override
    public LogcatTextView clone() {
        try {
            return ((LogcatTextView) super.clone());
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String getContent() {
        return this.mContent;
    }

    public String getSender() {
        return this.mSender;
    }

    public String getLevel() {
        return this.mLevel;
    }

    public long getTime() {
        return this.mTime;
    }

    /**
     * In connect mode the given CharSequence is shown as passed, keeping any styling spans, while
     * mContent keeps only its plain toString.
     */
    public void setContent(CharSequence Content) {
        this.mContent = Content.toString();
        if (!mConnectMode) {
            setText("<" + this.mLevel + "> [" + this.mTimeStr + "] " + this.mSender + "\r\n" + this.mContent);
        } else {
            setText(Content);
        }
    }

    /**
     * In connect mode the level is stored but the displayed text does not change.
     */
    public void setLevel(CharSequence Level) {
        this.mLevel = Level.toString();
        if (!mConnectMode) {
            setText("<" + this.mLevel + "> [" + this.mTimeStr + "] " + this.mSender + "\r\n" + this.mContent);
        }
    }

    public void setSender(CharSequence Sender) {
        this.mSender = Sender.toString();
        if (!mConnectMode) {
            setText("<" + this.mLevel + "> [" + this.mTimeStr + "] " + this.mSender + "\r\n" + this.mContent);
        }
    }

    /**
     * mTimeStr has to be refreshed here because each normal-mode rebuild reads the formatted
     * string rather than mTime.
     */
    public void setTime(long Time) {
        this.mTime = Time;
        this.mTimeStr = this.mFormat.format(new Date(Time));
        if (!mConnectMode) {
            setText("<" + this.mLevel + "> [" + this.mTimeStr + "] " + this.mSender + "\r\n" + this.mContent);
        }
    }

	static {net.ixlalor.launcher.advanced.LogcatTextView.checkPkg();}
	/**
	 * Same class-lookup check as in the other views: the process exits if the lookup throws.
	 */
	public static void checkPkg(){try{Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . L o g c a t T e x t V i e w".replace(" ",""));}catch(Exception e){System.exit(0);}
	}
}
