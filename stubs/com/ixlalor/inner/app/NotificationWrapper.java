// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.app.NotificationWrapper (not in
// android-all). setFlag goes to the host's hidden Notification.Builder.setFlag and the chronometer
// base to setWhen; the vendor's status-bar chip settings have no host member, so they are kept in the
// notification's extras under the setting's name.
package com.ixlalor.inner.app;

import android.app.Notification;
import android.content.Intent;

public class NotificationWrapper {
    public static class BuilderWrapper {
        public static Notification.Builder setShowOnStatusBar(Notification.Builder builder, boolean show) {
            builder.getExtras().putBoolean("showOnStatusBar", show);
            return builder;
        }

        public static Notification.Builder setUsesChronometerOnStatusBar(Notification.Builder builder, boolean use) {
            builder.getExtras().putBoolean("usesChronometerOnStatusBar", use);
            return builder;
        }

        public static Notification.Builder setChronometerBase(Notification.Builder builder, long base) {
            return builder.setWhen(base);
        }

        public static Notification.Builder setChronometerState(Notification.Builder builder, int state) {
            builder.getExtras().putInt("chronometerState", state);
            return builder;
        }

        public static Notification.Builder setIconOnStatusBar(Notification.Builder builder, int icon) {
            builder.getExtras().putInt("iconOnStatusBar", icon);
            return builder;
        }

        public static Notification.Builder setTextOnStatusBar(Notification.Builder builder, int text) {
            builder.getExtras().putInt("textOnStatusBar", text);
            return builder;
        }

        public static Notification.Builder setBackgroundColorOnStatusBar(Notification.Builder builder, int color) {
            builder.getExtras().putInt("backgroundColorOnStatusBar", color);
            return builder;
        }

        public static Notification.Builder setPriorityOnStatusBar(Notification.Builder builder, int priority) {
            builder.getExtras().putInt("priorityOnStatusBar", priority);
            return builder;
        }

        public static Notification.Builder setIntentOnStatusBar(Notification.Builder builder, Intent intent) {
            builder.getExtras().putParcelable("intentOnStatusBar", intent);
            return builder;
        }

        public static Notification.Builder setFlag(Notification.Builder builder, int mask, boolean value) {
            return builder.setFlag(mask, value);
        }
    }
}
