/*
 * Holds one launch-frequency record of an app for recent search: its database id, the
 * ComponentKey, launch count, first-launch and modified times in milliseconds, and a restore flag.
 * writeToValues and readFromValues map these fields to and from the same five column keys, with
 * the flag stored as 1 or 0. A row written by one is therefore read back by the other, and the id
 * is part of neither.
 */
package net.ixlalor.launcher.recentsearch;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;

import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.ContentWriter;

public class RecentSearchAppInfo {
    /**
     * The -1 defaults mark fields not yet set from a row or another record.
     */
    public int count = -1;
    public long firstLaunch = -1;
    public long id = -1;
    public long modified = -1;
    public boolean restoring = false;
    public ComponentKey componentKey;

    /**
     * Copies every field through copyFrom; the ComponentKey object is shared with the source, not
     * duplicated.
     */
    RecentSearchAppInfo(RecentSearchAppInfo recentSearchAppInfo) {
        copyFrom(recentSearchAppInfo);
    }

    public RecentSearchAppInfo(long id, ComponentKey componentKey, int count, long firstLaunch, long modified, int restore) {
        this.id = id;
        this.componentKey = componentKey;
        this.count = count;
        this.firstLaunch = firstLaunch;
        this.modified = modified;
        // Only the value 1 means restoring; 0 and any other number give false.
        if (restore == 1) {
            this.restoring = true;
        } else {
            this.restoring = false;
        }
    }

    public void copyFrom(RecentSearchAppInfo recentSearchAppInfo) {
        this.id = recentSearchAppInfo.id;
        this.componentKey = recentSearchAppInfo.componentKey;
        this.count = recentSearchAppInfo.count;
        this.firstLaunch = recentSearchAppInfo.firstLaunch;
        this.modified = recentSearchAppInfo.modified;
        this.restoring = recentSearchAppInfo.restoring;
    }

    public void writeToValues(Context context, ContentWriter contentWriter) {
        contentWriter.put("componentKey", this.componentKey.toStringWithSerialNumberForUser(context)).put("_count", Integer.valueOf(this.count)).put("firstLaunchTime", Long.valueOf(this.firstLaunch)).put("modified", Long.valueOf(this.modified)).put("restored", Integer.valueOf(this.restoring ? 1 : 0));
    }

    public void readFromValues(Context context, ContentValues contentValues) {
        // Every key must be present, since unboxing a missing Integer or Long throws
        // NullPointerException.
        this.componentKey = new ComponentKey(context, contentValues.getAsString("componentKey"));
        this.count = contentValues.getAsInteger("_count").intValue();
        this.firstLaunch = contentValues.getAsLong("firstLaunchTime").longValue();
        this.modified = contentValues.getAsLong("modified").longValue();
        boolean restoring = true;
        if (contentValues.getAsInteger("restored").intValue() != 1) {
            restoring = false;
        }
        this.restoring = restoring;
    }

    public void onAddToDatabase(Context context, ContentWriter contentWriter) {
        // Writes the same columns as writeToValues, so the id is not written here either.
        writeToValues(context, contentWriter);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getClass().getSimpleName());
        stringBuilder.append("(");
        stringBuilder.append(dumpProperties());
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    /**
     * Protected so subclasses can replace the part inside the parentheses of the final toString.
     * The two times print as Date values, so -1 shows as one millisecond before the epoch.
     */
    protected String dumpProperties() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id=");
        stringBuilder.append(this.id);
        stringBuilder.append(" count=");
        stringBuilder.append(this.count);
        stringBuilder.append(" componentKey=");
        stringBuilder.append(this.componentKey.toString());
        stringBuilder.append(" firstLaunch=");
        stringBuilder.append(new Date(this.firstLaunch));
        stringBuilder.append(" modified=");
        stringBuilder.append(new Date(this.modified));
        stringBuilder.append(" restore=");
        stringBuilder.append(this.restoring);
        return stringBuilder.toString();
    }
}
