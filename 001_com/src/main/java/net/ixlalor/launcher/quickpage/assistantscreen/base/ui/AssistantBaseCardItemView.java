/*
 * Abstract base for the card views in the assistant list: subclasses bind a suggestion and report
 * a supplier id, while the click, exposure, pause, resume and destroy hooks do nothing by default.
 * Events leave through a callback the host sets, and that callback is dropped when the view leaves
 * the window, so any dispatch after detach is silently ignored. Activity launches made through
 * this base also record exposure data for the given card type via CardExposedUtil.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardSuggestion;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.CardExposedUtil;

public abstract class AssistantBaseCardItemView extends RelativeLayout {
    private static final String TAG = "AssistantBaseCardItemView";
    private AssistantHomeView.ViewEventCallback mViewEventCallback;

    public AssistantBaseCardItemView(Context context) {
        super(context);
    }

    public AssistantBaseCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssistantBaseCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AssistantBaseCardItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract String getCardSupplierId();

    public abstract void bindAsSuggestion(AssistantCardSuggestion assistantCardSuggestion, boolean isFirstChild, boolean isLastChild);

    public void click() {
    }

    public void onCardExposed() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public void setViewEventCallback(AssistantHomeView.ViewEventCallback callback) {
        this.mViewEventCallback = callback;
    }

    public void dispatchViewEvent(String eventType, String component, Bundle info) {
        dispatchViewEvent(eventType, component, info, true);
    }

    /**
     * Forwards only when a callback is set. A null info becomes a fresh Bundle so the "call_asyn"
     * flag can always be written, and a caller-supplied Bundle is changed in place.
     */
    public void dispatchViewEvent(String eventType, String component, Bundle info, boolean async) {
        AssistantHomeView.ViewEventCallback viewEventCallback = this.mViewEventCallback;
        if (viewEventCallback != null) {
            if (info == null) {
                info = new Bundle();
            }
            info.putBoolean("call_asyn", async);
            viewEventCallback.call(eventType, component, info);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the callback before the superclass call means events from a detached card reach
        // nobody.
        this.mViewEventCallback = null;
        super.onDetachedFromWindow();
    }

    /**
     * Exposure data is collected only after startActivity returns, so if the launch throws nothing
     * is recorded.
     */
    public void startActivity(Intent intent, String cardTypeKey) {
        getContext().startActivity(intent);
        CardExposedUtil.getInstance().collectAdviseCardEfficientExposedData(intent, cardTypeKey);
    }

    public void startActivity(Intent intent, Bundle options, String cardTypeKey) {
        getContext().startActivity(intent, options);
        CardExposedUtil.getInstance().collectAdviseCardEfficientExposedData(intent, cardTypeKey);
    }

    static {
        checkPkg();
    }

    // Exits the process if this class cannot be looked up by its name.
    public static void checkPkg() {
        try {
            Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantBaseCardItemView".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
