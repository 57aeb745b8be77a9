/*
 * Walks a view tree depth-first to find scrollable widgets, either anywhere below a group or under
 * a screen point. The point checks compare each view's global visible rectangle, so x and y must
 * be screen coordinates, not coordinates within the parent. The searches share one type check and
 * one bounds test, and each stops at the first match in child order.
 */
package net.ixlalor.launcher.quickpage.view.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class ViewGroupUtils {
    /**
     * Returns true as soon as a descendant at any depth is one of the scrollable types; a group
     * with no children gives false.
     */
    public static boolean hasScrollableChildren(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        boolean result = false;
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            result = isViewScrollable(child);
            if (child instanceof ViewGroup) {
                // A scrollable group is not searched further; only a group that is not scrollable
                // itself is searched recursively.
                if (result || hasScrollableChildren((ViewGroup) child)) {
                    result = true;
                } else {
                    result = false;
                }
            }
            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * Only children whose visible rectangle holds the point are checked or entered. For a list
     * spanning 0 to 100 on both axes, the point (50,50) gives true and (150,50) skips it.
     */
    public static boolean isEventOnScrollableView(View viewGroup, int x, int y) {
        boolean result = false;
        if (!(viewGroup instanceof ViewGroup)) {
            return result;
        }
        ViewGroup group = (ViewGroup) viewGroup;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (isEventOnViewBounds(child, x, y)) {
				// When siblings overlap the point, a sibling that fails does not stop the loop, so
				// a later sibling can still match.
				if(isViewScrollable(child) || isEventOnScrollableView(child, x, y)){
					result = true;
				}else {
					result = false;
				}
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    public static View findViewTypeForEvent(Class<? extends View> viewType, View parent, int x, int y) {
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (isEventOnViewBounds(child, x, y)) {
                    // The type is checked before descending, so a matching outer view hides any
                    // matching views inside it, and the parent itself is never tested.
                    if (viewType.isInstance(child)) {
                        return child;
                    } else {
                        child = findViewTypeForEvent(viewType, child, x, y);
                        if (child != null) {
                            return child;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static boolean isViewScrollable(View view) {
        return (view instanceof AdapterView) || (view instanceof ScrollView) || (view instanceof WebView) ||
                (view instanceof EditText) || (view instanceof HorizontalScrollView);
    }

    private static boolean isEventOnViewBounds(View view, int x, int y) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    /**
     * Groups are entered whatever their bounds; only leaf views are tested against the point.
     */
    private static View findViewAtPosition(View viewGroup, int x, int y) {
        if (viewGroup instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) viewGroup;
            for (int i = 0; i < group.getChildCount(); i++) {
                viewGroup = findViewAtPosition(group.getChildAt(i), x, y);
                if (viewGroup != null) {
                    return viewGroup;
                }
            }
        } else {
            Rect rect = new Rect();
            viewGroup.getGlobalVisibleRect(rect);
            if (rect.contains(x, y)) {
                return viewGroup;
            }
        }
        return null;
    }
}
