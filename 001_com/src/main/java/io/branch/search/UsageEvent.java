package io.branch.search;

/**
 * One day's bytes of one API channel over one connection type (a row of data_usage).
 */
public class UsageEvent {
    public final String date;
    public final String channel;
    public final String connectionType;
    public final long usage;

    public UsageEvent(String date, String channel, String connectionType, long usage) {
        // The day this row counts, kept as the text of the data_usage row.
        this.date = date;
        this.channel = channel;
        this.connectionType = connectionType;
        // Bytes of this channel over this connection type on that day.
        this.usage = usage;
    }
}
