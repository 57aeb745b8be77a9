/*
 * Fetches a Toast's window layout parameters, from ToastWrapper when the "11.12.0" wrapper check
 * passes, otherwise by reflectively invoking Toast's getWindowParams.
 */
package com.ixlalor.compat.widget;

import android.view.WindowManager;
import android.widget.Toast;

import com.ixlalor.inner.widget.ToastWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class ToastNative {

    public static WindowManager.LayoutParams getWindowParams(Toast toast){
        if (Utils.isWrapperSupport("11.12.0")){
            return ToastWrapper.getWindowParams(toast);
        }
        // No catch here, so lookup or invocation failures behave however MethodReflection handles
        // them.
        Method method = MethodReflection.findMethod(Toast.class, "getWindowParams");
        return (WindowManager.LayoutParams) MethodReflection.invokeMethod(method, toast);
    }

}
