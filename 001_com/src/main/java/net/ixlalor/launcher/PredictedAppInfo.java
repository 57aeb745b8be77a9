/*
 * Holds one predicted app record: a row id, the app's component key, a launch count, a
 * first-launch time and a last-modified time. The constructor sets all of these. writeToValues
 * puts every field except id and restoring into a ContentWriter under fixed column keys, and
 * onAddToDatabase delegates to it. toString prints the times as dates.
 */
package net.ixlalor.launcher;

import java.util.Date;

import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.ContentWriter;

public class PredictedAppInfo {

    public long id = -1;
    public int count = -1;
    public ComponentKey componentKey;
    public long firstLaunch = -1;
    public long modified = -1;

    public boolean restoring = false;

    public PredictedAppInfo(long id, ComponentKey componentKey, int count, long firstLaunchTime, long modifiedTime) {
        this.id = id;
        this.componentKey = componentKey;
        this.count = count;
        this.firstLaunch = firstLaunchTime;
        this.modified = modifiedTime;
    }

    /**
     * componentKey must be non-null, because toString is called on it.
     */
    public void writeToValues(ContentWriter writer) {
        writer.put("componentKey", componentKey.toString())
                .put("_count", count)
                .put("firstLaunchTime", firstLaunch)
                .put("modified", modified);
    }

    public void onAddToDatabase(ContentWriter writer) {
        writeToValues(writer);
    }

    @Override
    public final String toString() {
        return this.getClass().getSimpleName() + "(" + dumpProperties() + ")";
    }


    /**
     * Date reads both times as epoch milliseconds. A time of -1 therefore prints as one
     * millisecond before the epoch.
     */
    protected String dumpProperties() {
        return "id=" + id + " count=" + count +
            " componentKey=" + componentKey.toString() +
            " firstLaunch=" + new Date(firstLaunch).toString() +
            " modified=" + new Date(modified).toString();
    }


}
