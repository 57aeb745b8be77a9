/*
 * A plain record of one stored quick page entry's columns, such as type, size, widget id,
 * component, content, reminder and card fields, sorted by id.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.Intent;

public class QuickPageItemInfo implements Comparable<QuickPageItemInfo> {

    /**
     * -1 marks an entry that has no id yet.
     */
    static final int NO_ID = -1;
    public int id = NO_ID;
    public int type;
    public int size;
    public int widgetId;
    public int installProgress = -1;
    public String component;
    public String content;
    public Intent bindOptions;
    public long profileId;
    public long modified;
    public long reminderTime;
    public long reminderId;
    public long cardId;
    public String cardChannelToken;
    public int cardTag;
    public int restoreStatus = 33;

    @Override
    public int compareTo(QuickPageItemInfo another) {
        // Orders by ascending id: ids 3 and 7 give -4, so id 3 sorts first.
        return id - another.id;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Item(");
        builder.append("id=").append(id);
        builder.append(" type=").append(type);
        builder.append(" size=").append(size);
        builder.append(" widgetId=").append(widgetId);
        builder.append(" component=").append(component);
        builder.append(" reminderTime=").append(reminderTime);
        builder.append(" reminderId=").append(reminderId);
        builder.append(" cardId=").append(cardId);
        builder.append(" cardChannelToken=").append(cardChannelToken);
        builder.append(" cardTag=").append(cardTag);
        builder.append(" restoreStatus=").append(restoreStatus);
        builder.append(", restoreStatus=").append(restoreStatus);
        builder.append(" profileId=").append(profileId);
        builder.append(")");
        return builder.toString();
    }

}
