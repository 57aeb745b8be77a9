package com.heytap.browser.tools;

import java.util.Locale;

/**
 * A runnable that names the thread it runs on after its task while execute() runs.
 */
public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String format, Object... args) {
        // Without args the format is used as it is, so a name holding "%" does not fail. Locale.US
        // keeps numbers in ASCII digits.
        this.name = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);
        try {
            execute();
        } finally {
            // The thread gets its old name back even when execute throws, so pooled threads do not
            // keep a task's name.
            thread.setName(oldName);
        }
    }

    protected abstract void execute();
}
