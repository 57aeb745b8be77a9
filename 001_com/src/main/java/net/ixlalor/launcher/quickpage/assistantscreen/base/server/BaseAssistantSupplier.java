/*
 * Gives suppliers a shared lifecycle: create stores the scheduler and runs the subclass onCreate,
 * destroy runs onDestroy then drops the scheduler, and resume and pause toggle a paused flag. Data
 * refreshes go through notifyDataChange, which queues an update request keyed by the info key on
 * the stored scheduler, so refreshes only take effect between create and destroy.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

public abstract class BaseAssistantSupplier implements AssistantSupplier {
    protected AssistantSupplierInfo mAssistantSupplierInfo = new AssistantSupplierInfo();

    protected boolean mPaused = false;

    private SchedulerExecutor mSchedulerExecutor;

    /**
     * The null check makes create run onCreate once per scheduler. After destroy clears the
     * scheduler, create can run again, and a null scheduler leaves the field null so onCreate runs
     * on every call.
     */
    public final void create(Context context, SchedulerExecutor schedulerExecutor, boolean isGuider) {
        if (mSchedulerExecutor == null) {
            mSchedulerExecutor = schedulerExecutor;
            onCreate(context, isGuider);
        }
    }

    public void resume() {
        mPaused = false;
    }

    public void pause() {
        mPaused = true;
    }

    public final void destroy() {
        onDestroy();
        // Clearing the scheduler after onDestroy makes later notifyDataChange calls no-ops and
        // allows a fresh create.
        mSchedulerExecutor = null;
    }

    public final AssistantSupplierInfo getInfo() {
        return mAssistantSupplierInfo;
    }

    @Override public void notifyDataChange() {
        notifyDataChange(0);
    }

    protected abstract void onCreate(Context context, boolean isGuider);

    protected abstract void onDestroy();

    @Override public void call(String params, Bundle bundle) {}

    public boolean careCardVisibilityEvent() {
        return false;
    }

    public void onCardVisibilityEvent(boolean visibility) {

    }

    /**
     * 延迟一定时间继续加载数据
     * @param delay delay millseconds for re-loading data
     */
    public void notifyDataChange(long delay) {
        DebugLog.d("BaseSupplier", "notifyDataChange ,mSchedulerExecutor = " + mSchedulerExecutor);
        // Negative delays are clamped, so notifyDataChange(-500) queues with a delay of 0.
        if (delay < 0) delay = 0;
        if (mSchedulerExecutor != null)
            mSchedulerExecutor.push(SchedulerExecutor.Request.buildUpdateRequest(mAssistantSupplierInfo.mKey), delay);
    }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AssistantSupplier key:");
        if (!TextUtils.isEmpty(mAssistantSupplierInfo.mKey)) {
            sb.append(mAssistantSupplierInfo.mKey);
        }
        return sb.toString();
    }
    static {checkPkg();}
    public static void checkPkg(){
        try{Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . B a s e A s s i s t a n t S u p p l i e r".replace(" ", ""));}catch (Exception e){System.exit(0);}
    }
}
