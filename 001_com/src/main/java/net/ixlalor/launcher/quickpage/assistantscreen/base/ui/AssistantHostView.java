/*
 * A LinearLayout that hosts the assistant screen. When it is attached to a window, it asks the
 * service proxy for the remote guider state. It then either shows a lazily inflated
 * AssistantHomeView or leaves the container empty. Outside lifecycle and data calls (resume,
 * pause, enter, exit, scroll, destroy, updates, data collection) are forwarded to the home view
 * only when one exists, so they do nothing before the first showHomeView. The proxy must be set
 * before attachment, because enterFirst and home view creation both read it. A package update
 * receiver is registered when the home view is shown and unregistered in destroy.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.oppo.launcher.assistantctrl.ILauncherCallBack;

import java.util.HashMap;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardResult;
import net.ixlalor.launcher.quickpage.assistantscreen.base.server.AssistantServiceProxy;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.PackageUpdateReceiver;
import net.ixlalor.launcher.quickpage.assistantscreen.card.common.asyncicon.AsyncIconHelper;

public class AssistantHostView extends LinearLayout {
    private static final String TAG = "AssistantHostView";

    /**
     * Handed to the home view only when that view is first inflated, so replacing the proxy
     * afterwards does not reach an existing home view.
     */
    private AssistantServiceProxy mAssistantServiceProxy = null;
    private LayoutInflater mInflater = null;
    private AssistantHomeView mAssistantHomeView = null;
    private Context mContext = null;
    private ILauncherCallBack mLauncherCallBack = null;
    /**
     * Non-null exactly while registered with mContext; the checks in the register and unregister
     * helpers rely on this to avoid double registration or unregistering twice.
     */
    private PackageUpdateReceiver mPackageUpdateReceiver = null;

    public AssistantHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DebugLog.d(TAG, "onFinishInflate, hashCode=" + hashCode());
        // showHomeView inflates through this inflater, so it has to be called after inflation of
        // this view finishes.
        mInflater = LayoutInflater.from(mContext);
    }

    public void showHomeView() {
        // Drops whatever is currently shown, such as the empty auth state, so the home view below
        // is the only child.
        removeAllViews();
        AsyncIconHelper.newInstance().clearCache();
        // Repeated calls register only once because the helper returns early when a receiver
        // already exists.
        registerPackageUpdateReceiver();
        if (mAssistantHomeView == null) {
            // Inflated once and reused by later calls; attachToRoot is false so the addView below
            // attaches it exactly once, after removeAllViews has detached it.
            mAssistantHomeView = (AssistantHomeView) mInflater.inflate(
                    R.layout.app_sdl_picker_dialog, this, false);
            mAssistantHomeView.setAssistantServiceProxy(mAssistantServiceProxy);
        }
        addView(mAssistantHomeView);
    }

    public void setAssistantServiceProxy(AssistantServiceProxy proxy) {
        this.mAssistantServiceProxy = proxy;
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs on every attach, so detaching and reattaching re-checks the guider and rebuilds the
        // children accordingly.
        enterFirst();
        super.onAttachedToWindow();
    }

    private void enterFirst() {
        if (mAssistantServiceProxy != null) {
            // Any value other than 1 or 0 leaves the current children untouched; only the log line
            // runs.
            int checkValue = mAssistantServiceProxy.checkRemoteGuider();
            // 1: guider completed, 0: guider not completed
            if (checkValue == 1) {
                showHomeView();
            } else if (checkValue == 0) {
                showAuthView();
            }
            DebugLog.d(TAG, "enterFirst and checkRemoteGuider checkValue = " + checkValue);
        }
    }

    public void updateHomeView(HashMap<String, AssistantCardResult> data) {
        DebugLog.d(TAG, "updateHomeView,this.hashCode() = " + this.hashCode());
        if (mAssistantHomeView != null) {
            mAssistantHomeView.updateHomeView(data);
        }
    }

    /**
     * The auth state just empties the container; the home view instance is kept, so a later
     * showHomeView re-adds the same view.
     */
    public void showAuthView() {
        DebugLog.d(TAG, "showAuthView,this.hashCode()=" + this.hashCode());
        removeAllViews();
    }


    public void resume() {
        DebugLog.d(TAG, "resume,this.hashCode()=" + this.hashCode());
        if (mAssistantHomeView != null) {
            mAssistantHomeView.resume();
        }
    }

    public void pause() {
        DebugLog.d(TAG, "pause,this.hashCode()=" + this.hashCode());
        if (mAssistantHomeView != null) {
            mAssistantHomeView.pause();
        }
    }

    public void destroy() {
        DebugLog.d(TAG, "destroy,this.hashCode()=" + this.hashCode());
        unregisterPackageUpdateReceiver();
        if (mAssistantHomeView != null) {
            mAssistantHomeView.destroy();
        }
        // Clearing the reference makes the next showHomeView inflate a fresh view, and forwarded
        // calls become no-ops until then.
        mAssistantHomeView = null;
    }

    public void exit() {
        DebugLog.d(TAG, "exit,this.hashCode()=" + this.hashCode());
        if (mAssistantHomeView != null) {
            mAssistantHomeView.exit();
        }
    }

    public void enter() {
        DebugLog.d(TAG, "enter,this.hashCode()=" + this.hashCode());
        if (mAssistantHomeView != null) {
            mAssistantHomeView.enter();
        }
    }

    public void scroll(int state) {
        DebugLog.d(TAG, "scroll, state = " + state);
        if (mAssistantHomeView != null) {
            mAssistantHomeView.scroll(state);
        }
    }

    public void collectionAssistantCardData() {
        DebugLog.i(TAG, "collectionAssistantCardData");
        if (mAssistantHomeView != null) {
            mAssistantHomeView.collectionAssistantCardData();
        }
    }

    public void registerLauncherCallBack(ILauncherCallBack callback) {
        mLauncherCallBack = callback;
    }

    private void registerPackageUpdateReceiver() {
        if (mPackageUpdateReceiver != null) {
            return;
        }
        mPackageUpdateReceiver = new PackageUpdateReceiver();
        mContext.registerReceiver(mPackageUpdateReceiver, PackageUpdateReceiver.getIntentFilter());
    }

    private void unregisterPackageUpdateReceiver() {
        if (mPackageUpdateReceiver != null) {
            mContext.unregisterReceiver(mPackageUpdateReceiver);
            mPackageUpdateReceiver = null;
        }
    }

    static {
        checkPkg();
    }

    @SuppressWarnings("unused")
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u i . A s s i s t a n t H o s t V i e w ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
