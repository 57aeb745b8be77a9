package io.branch.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One way to open a result, read from an entry of its "linking" array: launch the app, view a
 * URI, start a shortcut, or try several rules in order. Results try their rules in order and stop
 * at the first that opens.
 */
public abstract class LaunchRule implements Parcelable {
    public static final String TYPE_KEY = "@type";

    /**
     * What trying a rule gave: whether it opened the result, and what to track with the click.
     */
    public static final class LaunchOutcome {
        public static final LaunchOutcome NO_MATCH = new LaunchOutcome(false, null);

        public final boolean matched;
        @Nullable public final JSONObject extras;

        public LaunchOutcome(boolean matched, @Nullable JSONObject extras) {
            this.matched = matched;
            this.extras = extras;
        }
    }

    @NonNull public final JSONObject json;

    LaunchRule(@NonNull JSONObject json) {
        this.json = json;
    }

    /**
     * Reads one entry of a "linking" array; an unknown type is an error.
     */
    @NonNull
    public static LaunchRule from(@NonNull JSONObject json) throws JSONException {
        String type = json.getString(TYPE_KEY);
        switch (type) {
            case AppRule.TYPE:
                return new AppRule(json);
            case UriRule.TYPE:
            case UriRule.WEB_TYPE:
                return new UriRule(json);
            case ShortcutRule.TYPE:
                return new ShortcutRule(json);
            case CompoundRule.TYPE:
                return new CompoundRule(json);
            default:
                throw new JSONException("Unknown linking type: " + type);
        }
    }

    /**
     * The view id the click is tracked under.
     */
    @NonNull
    public static String ruleKey(@NonNull LaunchRule rule) {
        return rule.json.optString(TYPE_KEY);
    }

    /**
     * Whether this rule can open the result without asking the system.
     */
    public boolean isAlwaysValid() {
        return false;
    }

    /**
     * Whether something on the device can open the result this way.
     */
    public abstract boolean matches(@NonNull Context context, @NonNull SearchItem item, @NonNull IBranchIntentHandler handler);

    /**
     * Opens the result this way if it can.
     */
    @NonNull
    public abstract LaunchOutcome evaluate(@NonNull Context context, @NonNull SearchItem item, @NonNull IBranchIntentHandler handler);

    String packageOf(@NonNull SearchItem item) {
        String pkg = json.optString("package_name", null);
        return pkg != null ? pkg : item.getDestinationPackageName();
    }

    /**
     * Launches the app's main activity.
     */
    public static final class AppRule extends LaunchRule {
        static final String TYPE = "launch_app";

        AppRule(JSONObject json) {
            super(json);
        }

        @Override
        public boolean matches(@NonNull Context context, @NonNull SearchItem item, @NonNull IBranchIntentHandler handler) {
            String pkg = packageOf(item);
            return pkg != null && context.getPackageManager().getLaunchIntentForPackage(pkg) != null;
        }

        @NonNull
        @Override
        public LaunchOutcome evaluate(@NonNull Context context, @NonNull SearchItem item, @NonNull IBranchIntentHandler handler) {
            String pkg = packageOf(item);
            if (pkg != null && handler.openApp(context, pkg, Process.myUserHandle())) {
                return new LaunchOutcome(true, null);
            }
            return LaunchOutcome.NO_MATCH;
        }
    }

    /**
     * Views a deep link or web link, in the named package when one is given. Web links can always
     * be opened by a browser.
     */
    public static final class UriRule extends LaunchRule {
        static final String TYPE = "deep_link";
        static final String WEB_TYPE = "web_link";

        UriRule(JSONObject json) {
            super(json);
        }

        @Override
        public boolean isAlwaysValid() {
            return WEB_TYPE.equals(json.optString(TYPE_KEY));
        }

        Intent intent(@NonNull SearchItem item) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("uri")));
            if (!isAlwaysValid()) {
                intent.setPackage(packageOf(item));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        @Override
        public boolean matches(@NonNull Context context, @NonNull SearchItem item, @NonNull IBranchIntentHandler handler) {
            return !handler.queryIntentActivities(context, intent(item), 0).isEmpty();
        }

        @NonNull
        @Override
        public LaunchOutcome evaluate(@NonNull Context context, @NonNull SearchItem item, @NonNull IBranchIntentHandler handler) {
            if (!isAlwaysValid() && !matches(context, item, handler)) {
                return LaunchOutcome.NO_MATCH;
            }
            try {
                handler.startActivity(context, intent(item));
                return new LaunchOutcome(true, null);
            } catch (RuntimeException e) {
                BranchLogger.logError("LaunchRule.UriRule.evaluate", e);
                return LaunchOutcome.NO_MATCH;
            }
        }
    }

    /**
     * Starts one of the app's shortcuts through the configured shortcut handler.
     */
    public static final class ShortcutRule extends LaunchRule {
        static final String TYPE = "shortcut";

        @NonNull public final String shortcutId;
        @NonNull public final UserHandle userHandle;

        ShortcutRule(JSONObject json) throws JSONException {
            super(json);
            this.shortcutId = json.getString("id");
            this.userHandle = userOf(json);
        }

        /**
         * "user" is the profile's serial number; without one (or an SDK to resolve it) the rule
         * is for this user.
         */
        private static UserHandle userOf(JSONObject json) {
            BranchSearchInternal branch = BranchSearchInternal.getInstance();
            if (branch != null && json.has("user")) {
                UserHandle user = branch.getContext().getSystemService(UserManager.class)
                        .getUserForSerialNumber(json.optLong("user"));
                if (user != null) return user;
            }
            return Process.myUserHandle();
        }

        private IBranchShortcutHandler shortcutHandler() {
            BranchSearchInternal branch = BranchSearchInternal.getInstance();
            return branch != null && branch.getConfiguration() != null
                    ? branch.getConfiguration().shortcutHandler : IBranchShortcutHandler.DEFAULT;
        }

        @Override
        public boolean matches(@NonNull Context context, @NonNull SearchItem item, @NonNull IBranchIntentHandler handler) {
            return shortcutHandler().validateShortcut(context, shortcutId, packageOf(item));
        }

        @NonNull
        @Override
        public LaunchOutcome evaluate(@NonNull Context context, @NonNull SearchItem item, @NonNull IBranchIntentHandler handler) {
            if (shortcutHandler().launchShortcut(context, shortcutId, packageOf(item))) {
                JSONObject extras = new JSONObject();
                try {
                    extras.put("shortcut_id", shortcutId);
                } catch (JSONException ignored) {
                }
                return new LaunchOutcome(true, extras);
            }
            return LaunchOutcome.NO_MATCH;
        }
    }

    /**
     * Tries its "rules" in order; the first that opens wins.
     */
    public static final class CompoundRule extends LaunchRule {
        static final String TYPE = "any";

        @NonNull public final List<LaunchRule> children;

        CompoundRule(JSONObject json) {
            super(json);
            List<LaunchRule> rules = LinkingParser.parseJsonArrayToLinking(json.optJSONArray("rules"));
            this.children = rules != null ? rules : Collections.<LaunchRule>emptyList();
        }

        @Override
        public boolean isAlwaysValid() {
            for (LaunchRule child : children) {
                if (child.isAlwaysValid()) return true;
            }
            return false;
        }

        @Override
        public boolean matches(@NonNull Context context, @NonNull SearchItem item, @NonNull IBranchIntentHandler handler) {
            for (LaunchRule child : children) {
                if (child.matches(context, item, handler)) return true;
            }
            return false;
        }

        @NonNull
        @Override
        public LaunchOutcome evaluate(@NonNull Context context, @NonNull SearchItem item, @NonNull IBranchIntentHandler handler) {
            for (LaunchRule child : children) {
                LaunchOutcome outcome = child.evaluate(context, item, handler);
                if (outcome.matched) return outcome;
            }
            return LaunchOutcome.NO_MATCH;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<LaunchRule> CREATOR = new Creator<LaunchRule>() {
        @Override
        public LaunchRule createFromParcel(Parcel in) {
            try {
                return from(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public LaunchRule[] newArray(int size) {
            return new LaunchRule[size];
        }
    };
}
