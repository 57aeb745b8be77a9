/*
 * Two View helpers that go through ViewWrapper when wrapper support is present and fall back to
 * reflection otherwise.
 */
package com.ixlalor.compat.view;

import android.graphics.Rect;
import android.view.View;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.ViewWrapper;
import com.ixlalor.sdk.upgradecenter.utils.UpgradeCenterUtils;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;
import java.util.List;

public class ViewNative {
    /**
     * Tries ViewWrapper first, then the static OpView.enableQuickClick(View) if
     * UpgradeCenterUtils.isRequiredOpApiCompatibleWithRom accepts the required-API string; when
     * neither applies it throws OPRuntimeException, and no SDK level is checked.
     */
    public static void enableQuickClick(View view) {

        if (Utils.isWrapperSupport()) {
            ViewWrapper.enableQuickClick(view);
            return;
        }else if (UpgradeCenterUtils.isRequiredOpApiCompatibleWithRom("oplib.oneplus_sdk_wrapper:0.0.0")) {
            Class<?> opViewClass = ClassReflection.findClass("com.ixlalor.sdk.wrapper.android.view.OpView");
            Method enableQuickClick = MethodReflection.findMethod(opViewClass, "enableQuickClick", View.class);
            MethodReflection.invokeMethod(enableQuickClick,null,view);
            return;
        }
        else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static void setSystemGestureExclusionRects(View view,
                                                      List<Rect> rects) {

        if (Utils.isWrapperSupport("10.14.0")) {
            ViewWrapper.setSystemGestureExclusionRects(view,rects);
        } else {
            // Falls back to the View method looked up by name and called reflectively with the
            // same list; this branch has no SDK guard.
            Method setSystemGestureExclusionRects = MethodReflection.findMethod(View.class, "setSystemGestureExclusionRects", List.class);
            MethodReflection.invokeMethod(setSystemGestureExclusionRects,view, rects);
        }
    }
}
