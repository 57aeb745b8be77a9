/*
 * Tracks one notification group: the key of its summary notification and the set of its child
 * keys. The group counts as empty once no child keys remain, whatever the summary key is.
 */
package net.ixlalor.launcher.notification;

import java.util.HashSet;
import java.util.Set;

public class NotificationGroup {

    private String mGroupSummaryKey;
    /**
     * The set keeps one copy of each key, so a key added twice needs only one removal.
     */
    private Set<String> mChildKeys = new HashSet<>();

    public void setGroupSummaryKey(String groupSummaryKey) {
        mGroupSummaryKey = groupSummaryKey;
    }

    public String getGroupSummaryKey() {
        return mGroupSummaryKey;
    }

    public void addChildKey(String key) {
        mChildKeys.add(key);
    }

    public void removeChildKey(String key) {
        mChildKeys.remove(key);
    }

    public boolean isEmpty() {
        return mChildKeys.isEmpty();
    }
}
