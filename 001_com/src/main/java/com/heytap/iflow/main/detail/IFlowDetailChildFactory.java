/*
 * Builds detail children by reflection from the class held in a FrameIntent, using the class's
 * public constructor that takes a Context, then attaches the intent to the child. Every reflection
 * failure caught here is logged and turned into a null result instead of being thrown, so callers
 * must handle null.
 */
package com.heytap.iflow.main.detail;

import android.content.Context;

import com.heytap.iflow.common.log.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class IFlowDetailChildFactory {
    private final Context mContext;

    static {
        checkPkg();
    }

    public IFlowDetailChildFactory(Context context) {
        mContext = context;
    }

    /**
     * A null intent gives null; setFrameIntent is called only when a child was actually created.
     */
    public IFlowDetailsChild createChild(FrameIntent intent) {
        if (intent == null) {
            return null;
        }

        IFlowDetailsChild child = instantiateChild(mContext, intent.getFrameClass());
        if (child != null) {
            child.setFrameIntent(intent);
        }
        return child;
    }

    /**
     * getConstructor finds only public constructors, so the child class needs a public (Context)
     * constructor. An exception thrown inside that constructor arrives as
     * InvocationTargetException. Each caught failure is logged under the same tag and the method
     * returns null.
     */
    public static IFlowDetailsChild instantiateChild(Context context,
                                                  Class<? extends IFlowDetailsChild> frameClass) {
        try {
            Constructor<? extends IFlowDetailsChild> ctor;
            ctor = frameClass.getConstructor(Context.class);
            return ctor.newInstance(context);
        } catch (NoSuchMethodException e) {
            Log.e("IFlowDetailChildFactory", "instantiate", e);
        } catch (InstantiationException e) {
            Log.e("IFlowDetailChildFactory", "instantiate", e);
        } catch (IllegalAccessException e) {
            Log.e("IFlowDetailChildFactory", "instantiate", e);
        } catch (IllegalArgumentException e) {
            Log.e("IFlowDetailChildFactory", "instantiate", e);
        } catch (InvocationTargetException e) {
            Log.e("IFlowDetailChildFactory", "instantiate", e);
        }
        return null;
    }

    public static void checkPkg(){
        try{ Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w D e t a i l C h i l d F a c t o r y".replace(" ", "")); } catch (Exception e) { System.exit(0); }
    }
}
