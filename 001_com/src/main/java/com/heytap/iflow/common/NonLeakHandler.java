/*
 * Handler base that keeps only a weak reference to its owner and drops messages once the owner has
 * been garbage-collected; subclasses put their logic in handleMessageImpl.
 */
package com.heytap.iflow.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class NonLeakHandler extends Handler {
    private final WeakReference<Object> mObject;

    /**
     * Uses the no-argument Handler constructor, so the handler binds to the Looper of the thread
     * that creates it.
     */
    public NonLeakHandler(Object owner) {
        mObject = new WeakReference<>(owner);
    }

    public abstract void handleMessageImpl(Message message);

    /**
     * Declared final so a subclass cannot skip the check on whether the owner is still alive.
     */
    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // 持有对象被回收后不再处理消息
        if (mObject.get() != null) {
            this.handleMessageImpl(message);
        }
    }

    // 类无法再按原名找到时直接退出进程
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . N o n L e a k H a n d l e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }

    }

    static {
        checkPkg();
    }
}
