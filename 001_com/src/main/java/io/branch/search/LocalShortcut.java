package io.branch.search;

import android.content.ContentValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shortcut of an app on the phone, stored as a local entity.
 */
@SuppressWarnings("WeakerAccess")
public class LocalShortcut implements TableRecord {
    /**
     * Column definitions only; the table name and CREATE prefix are added elsewhere. The key is
     * package, user and shortcut id.
     */
    public static String CREATE_TABLE_SQL =
        "`package_name` TEXT NOT NULL, "
            + "`user_id` INTEGER NOT NULL, "
            + "`shortcut_id` TEXT NOT NULL, "
            + "`hashed_shortcut_id` TEXT NOT NULL, "
            + "`is_dynamic` BOOLEAN NOT NULL, "
            + "`name` TEXT NOT NULL, "
            + "`rank` INTEGER NOT NULL, "
            + "`linking` TEXT NOT NULL, "
            + "PRIMARY KEY(`package_name`, `user_id`, `shortcut_id`)";

    // the name of the app package
    public final String packageName;
    // the userId of the shortcut
    public final Long userId;
    // the id of the shortcut
    public final String shortcutId;
    // the hashed shortcutId
    public final String hashedShortcutId;
    // the name of the shortcut
    public final String name;
    // the rank of the shortcut
    public final int rank;
    // whether the shortcut is dynamic
    public final boolean isDynamic;

    public LocalShortcut(String packageName, Long userId, String shortcutId,
                  String hashedShortcutId, String name,
                  int rank, boolean isDynamic) {
        this.packageName = packageName;
        this.userId = userId;
        this.shortcutId = shortcutId;
        this.hashedShortcutId = hashedShortcutId;
        this.name = name;
        this.rank = rank;
        this.isDynamic = isDynamic;
    }

    @Override
    public DatabaseTable getTableType() {
        return DatabaseTable.local_entities;
    }

    @Override
    public void fillContentValues(ContentValues cv) {
        cv.put("package_name", packageName);
        cv.put("user_id", userId);
        cv.put("shortcut_id", shortcutId);
        cv.put("hashed_shortcut_id", hashedShortcutId);
        // The boolean is stored through ContentValues, which SQLite keeps as an integer.
        cv.put("is_dynamic", isDynamic);
        cv.put("name", name);
        cv.put("rank", rank);
        // The linking column is NOT NULL, so an empty array is written when building the JSON
        // fails.
        cv.put("linking", createLinkingJson().toString());
    }


    /**
     * Generates the linking json that can be used on the client.
     *
     * @return the json for the search client or an empty one if the creation fails.
     */
    public JSONArray createLinkingJson() {
        try {
            // format: [{"@type": "shortcut", "id": "shortcut-id", "isDynamic": is-dynamic, "user": user-id}]
            JSONObject handler = new JSONObject();
            handler.put("@type", "shortcut");
            handler.put("id", shortcutId);
            handler.put("isDynamic", isDynamic);
            // A null userId leaves out the "user" key, since JSONObject.put with null removes the
            // entry.
            handler.put("user", userId);

            JSONArray linking = new JSONArray();
            linking.put(handler);
            return linking;
        } catch (JSONException e) {
            BranchLogger.logError("LocalShortcut.createShortcutHandler", e);
            return new JSONArray();
        }
    }

    /**
     * Returns the composed key package:hashedShortcutId:user for the shortcut.
     *
     * @return the composed key the identifies a single shortcut.
     */
    public String getCompositeKey() {
        // The key uses the hashed id, while equals compares the raw shortcutId, so the two can
        // disagree.
        return packageName + ":" + hashedShortcutId + ":" + userId;
    }

    /**
     * Equality uses only the three primary-key columns; name, rank and isDynamic are ignored. A
     * null field in this object throws NullPointerException. hashCode is not overridden to match.
     */
    @Override public boolean equals(Object obj) {
        if (obj instanceof LocalShortcut) {
            LocalShortcut compared = (LocalShortcut) obj;
            return compared.packageName.equals(packageName) &&
                compared.userId.equals(userId) &&
                compared.shortcutId.equals(shortcutId);

        }
        return false;
    }
}
