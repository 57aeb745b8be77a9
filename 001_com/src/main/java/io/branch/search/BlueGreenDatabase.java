/*
 * Names and finds the SDK's on-disk SQLite databases. Raw bundle databases are named BNCRAW_, then
 * BLUE or GREEN, then a suffix; toRawName builds such names and parseNames reads them back.
 * listDatabaseFiles filters the app's database directory with the three patterns, and
 * addDatabaseDiagnostics turns that listing into JSON entries with names, paths and sizes.
 */
package io.branch.search;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the blue-green bundle database derivation.
 */
public enum BlueGreenDatabase {
    BLUE, GREEN;

    /**
     * Expands to ^BNCRAW_(BLUE|GREEN)_(.*)$, where group 1 is the color and group 2 the suffix,
     * which may be empty.
     */
    public static final Pattern rawPattern =
            Pattern.compile("^" + String.format("BNCRAW_(%s|%s)_(.*)$", BLUE, GREEN));
    public static final Pattern roomPattern =
            Pattern.compile("^BranchSdkRoomDatabase.*$");
    public static final Pattern workPattern =
            Pattern.compile("^androidx.work.workdb.*$");

    /**
     * A parsed raw name, holding the full database name and the part after the color.
     */
    public static class DatabaseName {
        public final String fullName;
        public final String suffix;
        public DatabaseName(String fullName, BlueGreenDatabase type, String suffix) {
            this.fullName = fullName;
            this.suffix = suffix;
        }
    }

    /**
     * BLUE.toRawName("main") gives "BNCRAW_BLUE_main", which parseNames splits back into the
     * suffix "main".
     */
    public String toRawName(String suffix) {
        return "BNCRAW_" + toString() + "_" + suffix;
    }

    /**
     * Names that don't match the raw pattern are skipped, so the result can be shorter than the
     * input.
     */
    public static List<DatabaseName> parseNames(Collection<String> names) {
        List<DatabaseName> result = new ArrayList<>();
        for (String databaseFullName : names) {
            Matcher matcher = rawPattern.matcher(databaseFullName);
            if (matcher.find()) {
                // Group 1 can only be BLUE or GREEN here, so valueOf always finds a constant.
                BlueGreenDatabase type = BlueGreenDatabase.valueOf(matcher.group(1));
                String suffix = matcher.group(2);
                result.add(new DatabaseName(databaseFullName, type, suffix));
            }
        }
        return result;
    }

    public static Pattern getRawPattern() {
        return rawPattern;
    }

    public static Pattern getRoomPattern() {
        return roomPattern;
    }

    public static Pattern getWorkPattern() {
        return workPattern;
    }

    /**
     * With simple set, only raw bundle files are listed; otherwise Room and WorkManager databases
     * are listed too. Without an SDK instance the target is left untouched.
     */
    public static void addDatabaseDiagnostics(JSONObject target, boolean simple) {
        if (BranchSearchInternal.getInstance() == null) {
            return;
        }
        JSONArray names = new JSONArray();
        File[] files = listDatabaseFiles(BranchSearchInternal.getInstance().getContext(), simple);
        for (File file : files) {
            // A file that fails here is logged and left out, and the remaining files are still
            // reported.
            try {
                JSONObject db = new JSONObject();
                db.putOpt("name", file.getName());
                db.putOpt("full_name", file.getAbsolutePath());
                db.putOpt("bytes", file.length());
                names.put(db);
            } catch (JSONException | SecurityException e) {
                BranchLogger.logError("BRANCH_BlueGreen.loadDatabaseDiagnostics", e);
            }
        }
        try {
            target.putOpt("databases", names);
        } catch (JSONException e) {
            BranchLogger.logWithError("BRANCH_BlueGreen.loadDatabaseDiagnostics", "exception parsing \"databases\".", e);
        }
    }

    public static File[] listDatabaseFiles(Context context, final boolean rawOnly) {
        // The parent of any database path is the app's database directory, so the name passed here
        // is arbitrary.
        return context.getDatabasePath("anything").getParentFile().listFiles(
                new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        if (rawOnly) {
                            // Raw-only mode drops SQLite's -wal, -shm and -journal side files,
                            // which share the main file's prefix and would otherwise match.
                            return BlueGreenDatabase.getRawPattern().matcher(name).matches() // valid
                                    && !name.endsWith("-wal") && !name.endsWith("-shm")  // no WAL
                                    && !name.endsWith("-journal"); // no journal
                        } else {
                            // Full mode keeps side files as well, so every matching file on disk
                            // is reported with its size.
                            return BlueGreenDatabase.getRawPattern().matcher(name).matches()
                                    || BlueGreenDatabase.getRoomPattern().matcher(name).matches()
                                    || BlueGreenDatabase.getWorkPattern().matcher(name).matches();
                        }
                    }
                }
        );
    }
}
