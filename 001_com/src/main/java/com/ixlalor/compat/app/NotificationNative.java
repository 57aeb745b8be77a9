/*
 * Sets extra status-bar options and flags on a platform Notification.Builder, choosing one of
 * three routes on each call from the SDK level and Utils.isWrapperSupport(). On Q or later with
 * wrapper support, each setter hands the builder and value to the matching
 * NotificationWrapper.BuilderWrapper method. On Q or later without wrapper support, or on exactly
 * P or O, it looks the setter up by name and parameter types on Notification.Builder and invokes
 * it reflectively. Every other level throws OPRuntimeException. Each setter returns whatever
 * builder the chosen route returns, so calls can be chained, and no state is kept between calls.
 */
package com.ixlalor.compat.app;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

/**
 * Holds only the nested BuilderNative and has no fields or methods of its own.
 */
public class NotificationNative {
    public static final class BuilderNative {
        /**
         * Worked example: on SDK 29 with wrapper support the first branch delegates; on SDK 29
         * without it, or on SDK 28 or 26, the second branch reflects; on SDK 25 neither condition
         * holds and the call throws.
         */
        public static Notification.Builder setShowOnStatusBar(Notification.Builder builder, boolean show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return com.ixlalor.inner.app.NotificationWrapper.BuilderWrapper.setShowOnStatusBar(builder, show);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // findMethod gets the primitive boolean type, so the signature it looks up is
                // (boolean), and the value is boxed for invokeMethod; the result is cast back to
                // Notification.Builder, so a non-null return of another type would raise
                // ClassCastException.
                return (Notification.Builder) MethodReflection.invokeMethod(MethodReflection.findMethod(Notification.Builder.class, "setShowOnStatusBar", Boolean.TYPE), builder, Boolean.valueOf(show));
            } else {
                // Reached on any level the two conditions above miss, such as anything below O;
                // every setter in this class throws the same message here.
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * Uses the same three-way dispatch as setShowOnStatusBar; only the method name given to
         * the wrapper and to findMethod differs.
         */
        public static Notification.Builder setUsesChronometerOnStatusBar(Notification.Builder builder, boolean use) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return com.ixlalor.inner.app.NotificationWrapper.BuilderWrapper.setUsesChronometerOnStatusBar(builder, use);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (Notification.Builder) MethodReflection.invokeMethod(MethodReflection.findMethod(Notification.Builder.class, "setUsesChronometerOnStatusBar", Boolean.TYPE), builder, Boolean.valueOf(use));
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * The value is a long, so the lookup uses Long.TYPE and the argument is boxed as a Long,
         * keeping the looked-up signature and the passed value in step.
         */
        public static Notification.Builder setChronometerBase(Notification.Builder builder, long base) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return com.ixlalor.inner.app.NotificationWrapper.BuilderWrapper.setChronometerBase(builder, base);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (Notification.Builder) MethodReflection.invokeMethod(MethodReflection.findMethod(Notification.Builder.class, "setChronometerBase", Long.TYPE), builder, Long.valueOf(base));
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * state is forwarded unchanged as an int and no range check is made here.
         */
        public static Notification.Builder setChronometerState(Notification.Builder builder, int state) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return com.ixlalor.inner.app.NotificationWrapper.BuilderWrapper.setChronometerState(builder, state);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (Notification.Builder) MethodReflection.invokeMethod(MethodReflection.findMethod(Notification.Builder.class, "setChronometerState", Integer.TYPE), builder, Integer.valueOf(state));
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * icon, and text in the next setter, are plain ints passed straight through; this class
         * does not check what they refer to.
         */
        public static Notification.Builder setIconOnStatusBar(Notification.Builder builder, int icon) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return com.ixlalor.inner.app.NotificationWrapper.BuilderWrapper.setIconOnStatusBar(builder, icon);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (Notification.Builder) MethodReflection.invokeMethod(MethodReflection.findMethod(Notification.Builder.class, "setIconOnStatusBar", Integer.TYPE), builder, Integer.valueOf(icon));
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        public static Notification.Builder setTextOnStatusBar(Notification.Builder builder, int text) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return com.ixlalor.inner.app.NotificationWrapper.BuilderWrapper.setTextOnStatusBar(builder, text);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (Notification.Builder) MethodReflection.invokeMethod(MethodReflection.findMethod(Notification.Builder.class, "setTextOnStatusBar", Integer.TYPE), builder, Integer.valueOf(text));
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * color is forwarded unchanged as an int; any packing of its channels is left to the
         * caller and the receiving method.
         */
        public static Notification.Builder setBackgroundColorOnStatusBar(Notification.Builder builder, int color) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return com.ixlalor.inner.app.NotificationWrapper.BuilderWrapper.setBackgroundColorOnStatusBar(builder, color);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (Notification.Builder) MethodReflection.invokeMethod(MethodReflection.findMethod(Notification.Builder.class, "setBackgroundColorOnStatusBar", Integer.TYPE), builder, Integer.valueOf(color));
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * priority is forwarded unchanged as an int, with no range check in this class.
         */
        public static Notification.Builder setPriorityOnStatusBar(Notification.Builder builder, int priority) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return com.ixlalor.inner.app.NotificationWrapper.BuilderWrapper.setPriorityOnStatusBar(builder, priority);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (Notification.Builder) MethodReflection.invokeMethod(MethodReflection.findMethod(Notification.Builder.class, "setPriorityOnStatusBar", Integer.TYPE), builder, Integer.valueOf(priority));
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * The only platform setter whose argument is an object: the lookup is keyed on
         * Intent.class and the intent is passed as is, with no null check in this class.
         */
        public static Notification.Builder setIntentOnStatusBar(Notification.Builder builder, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return com.ixlalor.inner.app.NotificationWrapper.BuilderWrapper.setIntentOnStatusBar(builder, intent);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (Notification.Builder) MethodReflection.invokeMethod(MethodReflection.findMethod(Notification.Builder.class, "setIntentOnStatusBar", Intent.class), builder, intent);
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * Takes two arguments, so the lookup lists Integer.TYPE then Boolean.TYPE in the same
         * order as the boxed mask and value; the two lists must stay aligned or the lookup and the
         * call would disagree.
         */
        public static Notification.Builder setFlag(Notification.Builder builder, int mask, boolean value) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return com.ixlalor.inner.app.NotificationWrapper.BuilderWrapper.setFlag(builder, mask, value);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (Notification.Builder) MethodReflection.invokeMethod(MethodReflection.findMethod(Notification.Builder.class, "setFlag", Integer.TYPE, Boolean.TYPE), builder, Integer.valueOf(mask), Boolean.valueOf(value));
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * This overload has no SDK or wrapper check and always reflects on
         * NotificationCompat.Builder. Its setFlag returns nothing, so the builder passed in is
         * returned for chaining.
         */
        public static NotificationCompat.Builder setFlag(NotificationCompat.Builder builder, int mask, boolean value) {
            // The method is looked up again on each call, because nothing here stores the result
            // of findMethod; the platform setters above do the same on their reflective route.
            MethodReflection.invokeMethod(MethodReflection.findMethod(NotificationCompat.Builder.class, "setFlag", Integer.TYPE, Boolean.TYPE), builder, Integer.valueOf(mask), Boolean.valueOf(value));
            return builder;
        }
    }
}
