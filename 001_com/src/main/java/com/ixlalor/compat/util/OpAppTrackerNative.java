/*
 * Reports an analytics event through the first tracker path that applies and returns
 * RESULT_SUCCESS or RESULT_FAIL. The paths are tried in this order: the statistics tracker when
 * VersionUtils.isOsVersion11_3() holds, then OpAppTrackerWrapper on Q or later with wrapper
 * support, then a reflective call into the injector singleton on Q without wrapper support, then a
 * reflectively built AppTracker on P or O. Any other SDK level gets an OPRuntimeException. The
 * two-argument onEvent uses the context stored by the constructor.
 */
package com.ixlalor.compat.util;

import android.content.Context;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.util.OpAppTrackerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.statistics.OplusTrack;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public class OpAppTrackerNative {
    /**
     * Set once by the constructor; only the two-argument onEvent reads it.
     */
    private Context mContext = null;
    private final static String APP_TRACKER_P_O = "net.ixlalor.odm.insight.tracker.AppTracker";

    private final static String APP_TRACKER_Q = "net.ixlalor.odm.OpDeviceManagerInjector";

    /**
     * Only the statistics-tracker and P/O branches can return RESULT_FAIL; the other supported
     * branches return RESULT_SUCCESS once their call returns.
     */
    public static final int RESULT_SUCCESS = 0x0;
    public static final int RESULT_FAIL = -1;

    public OpAppTrackerNative(Context context) {
        this.mContext = context;
    }

    /**
     * Passes the constructor's context and null for extraInfo.
     */
    public int onEvent(String eventId,
                       Map<String, String> attributes) {
        return onEvent(mContext, eventId, attributes, null);
    }

    public int onEvent(Context context,
                       String eventId,
                       Map<String, String> attributes,
                       Map<String, String> extraInfo) {
        if (VersionUtils.isOsVersion11_3()){
            OplusTrack.init(context);
            // On this path extraInfo must hold an "appid" entry; without it a RuntimeException is
            // thrown before anything is sent.
            String appId = extraInfo.get("appid");
            if (appId == null){
                throw new RuntimeException("Appid is NULL");
            }
            // onCommon reports its outcome as a boolean, which is mapped to RESULT_SUCCESS on true
            // and RESULT_FAIL on false.
            boolean result = OplusTrack.onCommon(context, appId, "", eventId, attributes);
            return result == true ? RESULT_SUCCESS : RESULT_FAIL;
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()){
            OpAppTrackerWrapper.onEvent(context,eventId,attributes,extraInfo);
            return RESULT_SUCCESS;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport() == false ) {
            // getInstance is static, so it is invoked with a null receiver; the returned injector
            // then receives preserveAppData with all four arguments, extraInfo included.
            Class<?> injectorClass = ClassReflection.findClass(APP_TRACKER_Q);
            Method getInstance =  MethodReflection.findMethod(injectorClass,"getInstance");
            Object injector = MethodReflection.invokeMethod(getInstance,null);
            Method preserveAppData = MethodReflection.findMethod(injectorClass,"preserveAppData",Context.class,String.class,Map.class,Map.class);
            MethodReflection.invokeMethod(preserveAppData,injector,context,eventId,attributes,extraInfo);
            return RESULT_SUCCESS;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Constructor<?> constructor = ClassReflection.findConstructor(APP_TRACKER_P_O, Context.class);
            try {
                // A ReflectiveOperationException from building the tracker is printed and returned
                // as RESULT_FAIL. The P/O tracker's onEvent takes only eventId and attributes, so
                // extraInfo is not forwarded on this path.
                Object instance = constructor.newInstance(context);
                Class<?> mappClass = ClassReflection.findClass(APP_TRACKER_P_O);
                Method method = MethodReflection.findMethod(mappClass, "onEvent", String.class, Map.class);
                MethodReflection.invokeMethod(method, instance, eventId, attributes);
                return RESULT_SUCCESS;
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
                return RESULT_FAIL;
            }
        } else {
            throw new OPRuntimeException("not Supported");
        }


    }
}
