/*
 * Handles the receiving side of card visibility changes. call accepts only the key and method that
 * CardVisibilityManager sends, reads its show and hide id lists from the bundle, and walks the
 * supplier map. Each BaseAssistantSupplier that opts in through careCardVisibilityEvent and whose
 * id appears in a list gets onCardVisibilityEvent posted to the given work handler, with true for
 * shown and false for hidden.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import net.ixlalor.launcher.quickpage.assistantscreen.base.server.AssistantSupplier;
import net.ixlalor.launcher.quickpage.assistantscreen.base.server.BaseAssistantSupplier;

public class CardVisibilityUtil {
    static {
        checkPkg();
    }

    /**
     * Returns whether the key and method matched, not whether anything was dispatched. A matching
     * call with a null map, handler or bundle still returns true and does nothing.
     */
    public static boolean call(String key, String method, Bundle bundle, Map<String, AssistantSupplier> assistantSupplierMap, Handler workHandler) {
        boolean shouldHandle = shouldHandle(key, method);
        if (shouldHandle && (null != assistantSupplierMap) && (null != workHandler)) {
            List<String> showSupplierList = getShowSupplierIdList(bundle);
            List<String> hideSupplierList = getHideSupplierIdList(bundle);
            // If either list is missing, the whole event is dropped, including the half that was
            // present.
            if ((showSupplierList != null) && (hideSupplierList != null)) {
                dispatchCardVisibilityEvent(assistantSupplierMap, showSupplierList, hideSupplierList, workHandler);
            }
        }
        return shouldHandle;
    }

    private static boolean shouldHandle(String key, String method) {
        return (CardVisibilityManager.KEY.equals(key) && CardVisibilityManager.METHOD_CARD_VISIBILITY_CHANGED.equals(method));
    }

    private static List<String> getShowSupplierIdList(Bundle bundle) {
        if (null == bundle) {
            return null;
        }
        return bundle.getStringArrayList(CardVisibilityManager.BUNDLE_KEY_SUPPLIER_SHOW);
    }

    private static List<String> getHideSupplierIdList(Bundle bundle) {
        if (null == bundle) {
            return null;
        }
        return bundle.getStringArrayList(CardVisibilityManager.BUNDLE_KEY_SUPPLIER_HIDE);
    }

    private static void dispatchCardVisibilityEvent(Map<String, AssistantSupplier> assistantSupplierMap,
                                                    List<String> showSupplierList,
                                                    List<String> hideSupplierList, Handler workHandler) {
        // Iterates the map rather than the lists, so bundle ids with no map entry are ignored.
        // Suppliers whose value is not a BaseAssistantSupplier, or whose key is empty, are
        // skipped.
        for (Map.Entry<String, AssistantSupplier> entry : assistantSupplierMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            String supplierId = entry.getKey();
            AssistantSupplier assistantSupplier = entry.getValue();
            if (!TextUtils.isEmpty(supplierId) && (assistantSupplier instanceof BaseAssistantSupplier)) {
                BaseAssistantSupplier baseAssistantSupplier = (BaseAssistantSupplier) assistantSupplier;
                if (!baseAssistantSupplier.careCardVisibilityEvent()) {
                    continue;
                }
                // An id found in both lists gets only the visible event, because the hide check is
                // an else-if.
                if (showSupplierList.contains(supplierId)) {
                    dispatchCardVisibilityEventOnWorkThread(baseAssistantSupplier, workHandler, true);
                } else if (hideSupplierList.contains(supplierId)) {
                    dispatchCardVisibilityEventOnWorkThread(baseAssistantSupplier, workHandler, false);
                }
            }
        }
    }

    /**
     * Posting to the handler runs the supplier callback on that handler's thread instead of the
     * caller's. Each supplier gets its own Runnable.
     */
    private static void dispatchCardVisibilityEventOnWorkThread(BaseAssistantSupplier baseAssistantSupplier, Handler workHandler, boolean visible) {
        workHandler.post(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                baseAssistantSupplier.onCardVisibilityEvent(visible);
            }

            // Exits the process if this class cannot be found under its original name.
            public static void checkPkg() {
                try {
                    String pkgName = "n e t .o n e p l u s .l a u n c h e r .q u i c k p a g e .a s s i s t a n t s c r e e n .b a s e .u t i l s .C a r d V i s i b i l i t y U t i l $ 1";
                    Class.forName(pkgName.replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    // Exits the process if this class cannot be found under its original name.
    public static void checkPkg() {
        try {
            String pkgName = "n e t .o n e p l u s .l a u n c h e r .q u i c k p a g e .a s s i s t a n t s c r e e n .b a s e .u t i l s .C a r d V i s i b i l i t y U t i l";
            Class.forName(pkgName.replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
