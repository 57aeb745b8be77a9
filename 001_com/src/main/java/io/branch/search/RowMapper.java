package io.branch.search;

import android.database.Cursor;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps each row of a cursor to an item, then turns the list of mapped items into the query's result.
 */
public interface RowMapper<T, R> {
    /**
     * The first column of every row, as text.
     */
    RowMapper<String, List<String>> DEFAULT = new RowMapper<String, List<String>>() {
        @Override
        public String mapRow(Cursor cursor) {
            // Only the first column is read; any others are ignored.
            return cursor.getString(0);
        }

        @Override
        public List<String> collect(List<String> rows) {
            return rows;
        }
    };

    T mapRow(Cursor cursor);

    R collect(List<T> rows);

    /**
     * Rows of a bundle's local search or zero-state query: one row per link, rows of one app
     * (package_name, user_id) next to each other; a row without a link name is the app alone.
     * Rows are registered with the request together with their ANA_-prefixed columns, and links
     * that fail validation are dropped.
     */
    class LocalAppResultMapper implements RowMapper<LocalAppResultMapper.Row, List<BranchLocalAppResult>> {
        static final class Row {
            final String packageName;
            final UserHandle user;
            final String appName;
            final String appIconUrl;
            final String category;
            final String appLinking;
            final String appClickTrackingUrl;
            final String bundleSourceId;
            final JSONObject link;
            final Map<String, String> analytics;

            Row(Cursor c, UserManager userManager, PrefixedCursorReader reader) {
                packageName = text(c, "package_name");
                int userColumn = c.getColumnIndex("user_id");
                // A missing or NULL user_id, or a serial with no user, falls back to this user.
                UserHandle handle = userColumn == -1 || c.isNull(userColumn)
                        ? null : userManager.getUserForSerialNumber(c.getLong(userColumn));
                user = handle != null ? handle : android.os.Process.myUserHandle();
                appName = text(c, "app_name");
                appIconUrl = text(c, "app_icon_url");
                category = text(c, "category");
                appLinking = text(c, "app_linking");
                appClickTrackingUrl = text(c, "app_click_tracking_link");
                bundleSourceId = text(c, "bundle_source_id");
                JSONObject json = null;
                // Without a link name the row is the app alone and link stays null.
                if (text(c, BranchBaseLinkResult.LINK_NAME_KEY) != null) {
                    json = new JSONObject();
                    try {
                        for (String key : new String[]{BranchBaseLinkResult.LINK_ENTITY_ID_KEY, BranchBaseLinkResult.LINK_NAME_KEY,
                                BranchBaseLinkResult.LINK_DESC_KEY, BranchBaseLinkResult.LINK_IMAGE_URL_KEY,
                                BranchBaseLinkResult.LINK_TRACKING_KEY, BranchBaseLinkResult.LINK_RANKING_HINT_KEY,
                                BranchBaseLinkResult.LINK_CONTAINER_TYPE, BranchBaseLinkResult.LINK_CONTENT_TYPE}) {
                            // putOpt skips nulls, so absent columns leave no key.
                            json.putOpt(key, text(c, key));
                        }
                        String linking = text(c, BranchBaseLinkResult.LINK_HANDLERS);
                        if (linking != null) {
                            // The column holds a JSON array as text; a parse failure is logged and
                            // the link keeps the fields put so far.
                            json.put(BranchBaseLinkResult.LINK_HANDLERS, new org.json.JSONArray(linking));
                        }
                    } catch (JSONException e) {
                        BranchLogger.logError("RowMapper.LocalAppResultMapper", e);
                    }
                }
                link = json;
                // ANA_ columns are read for every row, with or without a link.
                analytics = reader.readRow(c);
            }

            private static String text(Cursor c, String column) {
                int index = c.getColumnIndex(column);
                // A missing column and an SQL NULL both give null.
                return index == -1 || c.isNull(index) ? null : c.getString(index);
            }
        }

        private final BranchSearchInternal branch;
        private final VirtualRequest virtualRequest;
        private final RequestType requestType;
        private final PrefixedCursorReader analyticsPrefix = new PrefixedCursorReader("ANA_");

        public LocalAppResultMapper(BranchSearchInternal branch, VirtualRequest virtualRequest, RequestType requestType) {
            this.branch = branch;
            this.virtualRequest = virtualRequest;
            this.requestType = requestType;
        }

        @Override
        public Row mapRow(Cursor cursor) {
            Row row = new Row(cursor, branch.getContext().getSystemService(UserManager.class), analyticsPrefix);
            // A row without package_name gives null instead of a Row.
            return row.packageName != null ? row : null;
        }

        @Override
        public List<BranchLocalAppResult> collect(List<Row> rows) {
            Map<String, List<Row>> apps = new LinkedHashMap<>();
            for (Row row : rows) {
                // Rows of one package and user are grouped even when not adjacent; LinkedHashMap
                // keeps the order in which apps first appear.
                String key = row.packageName + "/" + row.user.hashCode();
                List<Row> appRows = apps.get(key);
                if (appRows == null) {
                    appRows = new ArrayList<>();
                    apps.put(key, appRows);
                }
                appRows.add(row);
            }
            List<BranchLocalAppResult> results = new ArrayList<>();
            for (List<Row> appRows : apps.values()) {
                // The first row supplies the app's fields; app columns of later rows are ignored,
                // except each link's own bundle_source_id.
                Row first = appRows.get(0);
                List<BranchLocalLinkResult> links = new ArrayList<>();
                for (Row row : appRows) {
                    if (row.link == null) continue;
                    // Links draw sequence numbers before their app: an app with two links gives
                    // the links n and n+1 and the app n+2.
                    BranchLocalLinkResult link = new BranchLocalLinkResult(row.link, virtualRequest.source,
                            virtualRequest.requestId, virtualRequest.nextSequence(), first.packageName,
                            first.appName, first.user, requestType, row.bundleSourceId);
                    // Registered before validation, so a link that fails validation is still in
                    // the request's record.
                    virtualRequest.addResult(link, row.analytics);
                    if (link.validate(virtualRequest)) {
                        links.add(link);
                    }
                }
                // The app is returned even when it has no links or all of them failed validation.
                BranchLocalAppResult app = new BranchLocalAppResult(virtualRequest.source, virtualRequest.requestId,
                        virtualRequest.nextSequence(), first.packageName, first.user, first.appName,
                        first.appIconUrl, first.category, first.appLinking, first.appClickTrackingUrl, links,
                        requestType, first.bundleSourceId, null, null);
                virtualRequest.addResult(app, first.analytics);
                results.add(app);
            }
            return results;
        }
    }
}
