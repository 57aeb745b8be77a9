/*
 * Keeps track of which card suppliers are showing in the assistant list and reports each change
 * through a service proxy. A single process-wide instance is first given a list view and a proxy
 * through chainable setters. After that, checkAllCardsExposedStatus runs on an AsyncTask thread.
 * It reads the visible position range, collects supplier ids from the card item views in that
 * range, fires exposure notifications, and compares the result with the previous snapshot. Newly
 * seen ids and no-longer-seen ids go out in a Bundle under the key, method and bundle keys that
 * CardVisibilityUtil.call checks for.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.quickpage.assistantscreen.base.server.AssistantServiceProxy;
import net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantBaseCardItemView;
import net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantListView;

public class CardVisibilityManager {
    static {
        checkPkg();
    }

    private static final String TAG = "CardVisibilityManager";

    /**
     * These four strings are the contract with CardVisibilityUtil, so they must match on both
     * sides. If either side changes a value, events are silently ignored.
     */
    public static final String KEY = "KeyCardVisibilityManager";
    public static final String METHOD_CARD_VISIBILITY_CHANGED = "METHOD_CARD_VISIBILITY_CHANGED";
    public static final String BUNDLE_KEY_SUPPLIER_SHOW = "BUNDLE_KEY_SUPPLIER_SHOW";
    public static final String BUNDLE_KEY_SUPPLIER_HIDE = "BUNDLE_KEY_SUPPLIER_HIDE";

    /**
     * The field is volatile so that the double-checked locking in getInstance never lets another
     * thread see a partly constructed instance.
     */
    private static volatile CardVisibilityManager sInstance = null;
    private AssistantListView mAssistantListView = null;
    private AssistantServiceProxy mAssistantServiceProxy = null;
    /**
     * Holds the supplier ids reported by the last check. The background check iterates it in
     * removeAll while clearVisibleSupplierList may run elsewhere, and the copy-on-write list keeps
     * those readers from hitting ConcurrentModificationException.
     */
    private List<String> mVisibleSupplierList = new CopyOnWriteArrayList<>();

    private CardVisibilityManager() {
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from creating two
     * instances.
     */
    public static CardVisibilityManager getInstance() {
        if (sInstance == null) {
            synchronized (CardVisibilityManager.class) {
                if (sInstance == null) {
                    sInstance = new CardVisibilityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns this so the setters can be chained. The stored view and proxy are read later on the
     * background thread, not here.
     */
    public CardVisibilityManager setAssistantListView(AssistantListView assistantListView) {
        mAssistantListView = assistantListView;
        return this;
    }

    public CardVisibilityManager setAssistantServiceProxy(AssistantServiceProxy assistantServiceProxy) {
        mAssistantServiceProxy = assistantServiceProxy;
        return this;
    }

    /**
     * The check is skipped, with only a log line, until both setters have been called. Otherwise
     * the list is read and the proxy called asynchronously, so the snapshot updates after this
     * method returns.
     */
    public void checkAllCardsExposedStatus() {
        if ((null != mAssistantListView) && (null != mAssistantServiceProxy)) {
            AsyncTask.execute(new Runnable() {
                static {
                    checkPkg();
                }

                @Override
                public void run() {
                    int firstVisiblePosition = mAssistantListView.getFirstVisiblePosition();
                    int lastVisiblePosition = mAssistantListView.getLastVisiblePosition();
                    DebugLog.w(TAG, "checkIfCardExposed, firstVisiblePosition=" + firstVisiblePosition
                            + ",lastVisiblePosition=" + lastVisiblePosition);

                    // A 0..0 range returns early and leaves the snapshot unchanged, so a single
                    // item at position 0 is never reported.
                    if ((firstVisiblePosition == 0) && (lastVisiblePosition == 0)) {
                        return;
                    }
                    List<String> newVisibleSupplierList;
                    List<String> hideSupplierList;
                    List<String> currentVisibleSupplierList = notifyExposedThenReturnVisibleSupplierIdList(firstVisiblePosition,
                            lastVisiblePosition);

                    // The two set differences give the change. For example, a previous snapshot
                    // [a, b] and a current [b, c] give show [c] and hide [a].
                    newVisibleSupplierList = new ArrayList<>(currentVisibleSupplierList);
                    newVisibleSupplierList.removeAll(mVisibleSupplierList);

                    hideSupplierList = new ArrayList<>(mVisibleSupplierList);
                    hideSupplierList.removeAll(currentVisibleSupplierList);

                    DebugLog.w(TAG, "checkIfCardExposed, mVisibleSupplierList " + mVisibleSupplierList);
                    DebugLog.w(TAG, "checkIfCardExposed, newVisibleSupplierList " + newVisibleSupplierList);
                    DebugLog.w(TAG, "checkIfCardExposed, hideSupplierList " + hideSupplierList);

                    // The snapshot is replaced even when nothing changed, so the next check diffs
                    // against what is on screen now.
                    mVisibleSupplierList.clear();
                    mVisibleSupplierList.addAll(currentVisibleSupplierList);

                    // The proxy is called only when at least one list is non-empty. Both keys are
                    // always put, so the receiver finds neither missing, though one list may be
                    // empty.
                    if (!newVisibleSupplierList.isEmpty() || !hideSupplierList.isEmpty()) {
                        Bundle bundle = new Bundle();
                        // These casts hold because both lists were built as ArrayList just above.
                        bundle.putStringArrayList(BUNDLE_KEY_SUPPLIER_SHOW, (ArrayList<String>) newVisibleSupplierList);
                        bundle.putStringArrayList(BUNDLE_KEY_SUPPLIER_HIDE, (ArrayList<String>) hideSupplierList);
                        mAssistantServiceProxy.call(KEY, METHOD_CARD_VISIBILITY_CHANGED, bundle);
                    }
                }

                // Exits the process if this class cannot be found under its original name.
                public static void checkPkg() {
                    try {
                        String pkgName = "n e t .o n e p l u s .l a u n c h e r .q u i c k p a g e .a s s i s t a n t s c r e e n .b a s e .u t i l s .C a r d V i s i b i l i t y M a n a g e r $ 1";
                        Class.forName(pkgName.replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
        } else {
            DebugLog.w(TAG, "checkAllCardsExposedStatus, mAssistantListView or mAssistantServiceProxy is null, do nothing.");
        }
    }

    /**
     * Walks only the interior positions, first+1 through last-1, mapping each to child index i -
     * first. For example, first=3 and last=7 give i from 4 to 6 and children 1 to 3. These are
     * notified without an exposure check. Ids go into a set, so a supplier with several cards
     * counts once.
     */
    private ArrayList<String> notifyExposedThenReturnVisibleSupplierIdList(int firstVisiblePosition, int lastVisiblePosition) {
        Set<String> currentVisibleSupplierIdSet = new ArraySet<>();
        View middleChild;
        for (int i = firstVisiblePosition + 1; i <= lastVisiblePosition - 1; i++) {
            middleChild = mAssistantListView.getChildAt(i - firstVisiblePosition);
            if (middleChild instanceof AssistantBaseCardItemView) {
                AssistantBaseCardItemView baseCardItemView = (AssistantBaseCardItemView) (middleChild);
                String supplierId = baseCardItemView.getCardSupplierId();
                if (!TextUtils.isEmpty(supplierId)) {
                    currentVisibleSupplierIdSet.add(supplierId);
                    CardExposedUtil.getInstance().notifyCardExposedIfNeed(baseCardItemView, supplierId);
                }
            }
        }

        // The two edge children are child 0 and child last-first (child 4 for 3..7). When first
        // equals last, both calls get the same child, and the contains check keeps it from being
        // handled twice.
        handleFirstOrLastItem(currentVisibleSupplierIdSet, mAssistantListView.getChildAt(0));
        handleFirstOrLastItem(currentVisibleSupplierIdSet, mAssistantListView.getChildAt(lastVisiblePosition - firstVisiblePosition));
        return new ArrayList<>(currentVisibleSupplierIdSet);
    }

    /**
     * An edge card's id is added to the visible set even when isCardViewExposed fails. It
     * therefore counts as showing for the diff, but an exposure notification is sent only if the
     * check passes. Ids already collected are skipped entirely.
     */
    private void handleFirstOrLastItem(Set<String> currentVisibleSupplierIdSet, View firstOrLastChild) {
        if (firstOrLastChild instanceof AssistantBaseCardItemView) {
            AssistantBaseCardItemView baseCardItemView = (AssistantBaseCardItemView) firstOrLastChild;
            String supplierId = baseCardItemView.getCardSupplierId();
            if (!TextUtils.isEmpty(supplierId) && !currentVisibleSupplierIdSet.contains(supplierId)) {
                currentVisibleSupplierIdSet.add(supplierId);
                if (isCardViewExposed(baseCardItemView)) {
                    CardExposedUtil.getInstance().notifyCardExposedIfNeed(baseCardItemView, supplierId);
                }
            }
        }
    }

    /**
     * Passes the list view's global visible top and bottom to CardExposedUtil.checkIfCardExposed,
     * which decides against this card.
     */
    private boolean isCardViewExposed(AssistantBaseCardItemView assistantBaseCardItemView) {
        Rect rect = new Rect();
        mAssistantListView.getGlobalVisibleRect(rect);
        return CardExposedUtil.checkIfCardExposed(rect.top, rect.bottom, assistantBaseCardItemView);
    }

    /**
     * After clearing, the next check reports every visible supplier as newly shown and none as
     * hidden.
     */
    public void clearVisibleSupplierList() {
        mVisibleSupplierList.clear();
    }

    // Exits the process if this class cannot be found under its original name.
    public static void checkPkg() {
        try {
            String pkgName = "n e t .o n e p l u s .l a u n c h e r .q u i c k p a g e .a s s i s t a n t s c r e e n .b a s e .u t i l s .C a r d V i s i b i l i t y M a n a g e r";
            Class.forName(pkgName.replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
