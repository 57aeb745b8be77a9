/*
 * Tracks which assistant cards have been visible enough to count as exposed, through one shared
 * instance. A caller tests a card with checkIfCardExposed and then calls notifyCardExposedIfNeed,
 * which fires the card view's onCardExposed once per package name until clearCardsExposedStatus
 * empties the list. The advise-card methods get past their checks only after a list view has been
 * set and SUPPLIER_TYPE_ADVISE has been recorded. They resolve the target through
 * AssistantSuggestionUtil to learn whether it has a launcher entry point. Class initialization
 * runs checkPkg first.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantBaseCardItemView;
import net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantListView;

public class CardExposedUtil {
    private static final String TAG = "CardExposedUtil";

    /**
     * At least 80% of a card's height must lie inside the parent.
     */
    private static final float EXPOSED_FACTOR = 0.8f;

    public static final String UNKOWN_TARGET = "unknow_target";

    private static volatile CardExposedUtil sInstance = null;

    /**
     * A CopyOnWriteArrayList, so contains, add and clear can be called from different threads
     * without an outside lock.
     */
    private List<String> mExposuredCards = new CopyOnWriteArrayList<>();

    /**
     * Set by callers. The collect methods return early while it is null, and its Context is the
     * one handed to AssistantSuggestionUtil.
     */
    private AssistantListView mCurrentAssistantListView = null;

    static {
        checkPkg();
    }

    private CardExposedUtil() {

    }

    public static CardExposedUtil getInstance() {
        if (sInstance == null) {
            synchronized (CardExposedUtil.class) {
                if (sInstance == null) {
                    sInstance = new CardExposedUtil();
                }
            }
        }
        return sInstance;
    }

    public void setCurrentAssistantListView(AssistantListView assistantListView) {
        mCurrentAssistantListView = assistantListView;
    }

    /**
     * The child's top and bottom are relative to its parent, so the visible band runs from 0 to
     * parentViewBottom - parentViewTop. Example with a parent height of 1000: a 200-high card at
     * top -30 keeps 170, and 170 >= 160 gives true. At top -50 it keeps 150 and gives false. An
     * overflow past the bottom is subtracted the same way. A zero-height view counts as exposed,
     * because 0 <= 0.
     */
    public static boolean checkIfCardExposed(int parentViewTop, int parentViewBottom, View checkedView) {
        if (checkedView == null) {
            DebugLog.d(TAG, "checkIfCardExposed,checkedView is null.return false.");
            return false;
        }
        int top = checkedView.getTop();
        int bottom = checkedView.getBottom();

        int totalHeight = checkedView.getHeight();
        int exposuredHeight = totalHeight;
        if (top < 0) {
            exposuredHeight += top;
        }

        int bottomExceedHeight = bottom - (parentViewBottom - parentViewTop);
        if (bottomExceedHeight > 0) {
            exposuredHeight -= bottomExceedHeight;
        }
        boolean ifExposed = totalHeight * EXPOSED_FACTOR <= exposuredHeight;

        return ifExposed;
    }

    public void clearCardsExposedStatus() {
        mExposuredCards.clear();
    }

    /**
     * An empty name is ignored. With a null view nothing is recorded, so a later call that passes
     * the view can still fire. The package is added only after the callback, which makes each name
     * fire once until the list is cleared.
     */
    public void notifyCardExposedIfNeed(AssistantBaseCardItemView assistantBaseCardItemView, String cardPackageName) {
        if (TextUtils.isEmpty(cardPackageName)) {
            return;
        }
        if (assistantBaseCardItemView != null && !mExposuredCards.contains(cardPackageName)) {
            collectCardExposedData(cardPackageName);
            assistantBaseCardItemView.onCardExposed();
            mExposuredCards.add(cardPackageName);
        }
    }

    /**
     * Returns early while no list view is set.
     */
    private void collectCardExposedData(String cardPackageType) {
        if (mCurrentAssistantListView == null) {
            DebugLog.d(TAG, "collectCardExposedData,is current list view is null.return it.");
            return;
        }
        if (TextUtils.isEmpty(cardPackageType)) {
            DebugLog.d(TAG, "collectCardExposedData,cardSupplier is null.return it.");
        }
    }

    /**
     * The intent is first pinned to its first matching activity, and then that activity's package
     * must have a launcher activity. Only then is the call forwarded with isTargetHasLauncherIcon
     * true. Each failed step logs and returns.
     */
    public void collectAdviseCardEfficientExposedData(Intent intent, String cardPackageType) {
        if (mCurrentAssistantListView == null) {
            DebugLog.w(TAG, "collectAdviseCardEfficientExposedData,mCurrentAssistantListView is null.return it.");
            return;
        }
        if (!mExposuredCards.contains(AssistantUtil.SUPPLIER_TYPE_ADVISE)) {
            DebugLog.w(TAG, "collectAdviseCardEfficientExposedData,advise card is not exposed,return it.");
            return;
        }

        if (TextUtils.isEmpty(cardPackageType)) {
            DebugLog.w(TAG, "collectAdviseCardEfficientExposedData,cardSupplier is null.return it.");
            return;
        }

        if (intent == null) {
            DebugLog.w(TAG, "collectAdviseCardEfficientExposedData,intent is null.return it.");
            return;
        }

        Intent explicitActivityIntent = AssistantSuggestionUtil.getInstance(mCurrentAssistantListView.getContext()).getExplicitActivityIntent(intent);
        if (explicitActivityIntent == null) {
            DebugLog.w(TAG, "collectAdviseCardEfficientExposedData,explicitActivityIntent is null.return it.");
            return;
        }

        String pkgName = explicitActivityIntent.getComponent().getPackageName();
        ActivityInfo targetInfo = AssistantSuggestionUtil.getInstance(mCurrentAssistantListView.getContext()).getLauncherActivityInfo(pkgName);
        if (targetInfo != null) {
            collectAdviseCardEfficientExposedData(pkgName, cardPackageType, true);
        }
    }

    /**
     * With true, this overload checks the list view, the advise exposure and both names again,
     * logging and returning on the first that fails. With false it only logs.
     */
    public void collectAdviseCardEfficientExposedData(String targetPackageName, String cardPackageType, boolean isTargetHasLauncherIcon) {
        if (isTargetHasLauncherIcon) {
            if (mCurrentAssistantListView == null) {
                DebugLog.w(TAG, "collectAdviseCardEfficientExposedData,mCurrentAssistantListView is null.return it.");
                return;
            }
            if (!mExposuredCards.contains(AssistantUtil.SUPPLIER_TYPE_ADVISE)) {
                DebugLog.w(TAG, "collectAdviseCardEfficientExposedData,advise card is not exposed,return it.");
                return;
            }
            if (TextUtils.isEmpty(cardPackageType)) {
                DebugLog.w(TAG, "collectAdviseCardEfficientExposedData,cardSupplier is null.return it.");
                return;
            }
            if (TextUtils.isEmpty(targetPackageName)) {
                DebugLog.w(TAG, "collectAdviseCardEfficientExposedData,targetPkgName is null.return it.");
                return;
            }
        } else {
            DebugLog.w(TAG, "collectAdviseCardEfficientExposedData,isTargetHasLauncherIcon is false.return it.");
        }
    }

    /**
     * Strips every space from the literal and loads the resulting class name. Any exception ends
     * the process through System.exit(0).
     */
    public static void checkPkg() {
        try {
            String str = "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u t i l s . C a r d E x p o s e d U t i l "
                    .replace(" ", "");
            Class.forName(str);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
