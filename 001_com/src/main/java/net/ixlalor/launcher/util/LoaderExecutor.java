/*
 * Executor base that logs each submitted task under the subclass's name, unless printLog is
 * overridden to return false, and then hands the task to onExecute.
 */
package net.ixlalor.launcher.util;

import java.util.concurrent.Executor;

public abstract class LoaderExecutor implements Executor {

    protected abstract void onExecute(Runnable runnable);

    protected abstract String name();

    @Override
    public void execute(Runnable command) {
        if (printLog()) {
            Logger.d("Launcher.Model", "   ○ %s executes %s.", name(), command);
        }
        onExecute(command);
    }

    protected boolean printLog() {
        return true;
    }

}
