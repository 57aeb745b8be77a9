/*
 * Tracks network usage per UTC date, channel and connection type, and tells callers whether a
 * capping rule's byte limit has been exceeded. Subclasses supply storage through four abstract
 * hooks: insertUsage, storeUsage, queryUsage and deleteUsage. recordUsage writes today's event
 * through insertIfNew, then calls deleteUsage with the date at the configured retention age.
 * isCapped checks the configured rules that match the request, and each check uses
 * remainingAllowance, which sums usage through queryUsage. A DataLimit clock formats every date,
 * so dates are written and queried in the same form.
 */
package io.branch.search;

import androidx.annotation.NonNull;

public abstract class NetworkUsageCapper {

    public abstract long insertUsage(@NonNull final UsageEvent usageEvent);

    public abstract void storeUsage(
            @NonNull final String dateUtc,
            @NonNull final String channel,
            @NonNull final String connectionType,
            @NonNull final long bytes);

    public abstract long queryUsage(
            @NonNull final String dateUtc,
            @NonNull final String channels,
            @NonNull final String connectionTypes);

    public abstract void deleteUsage(String dateUtc);

    public void recordUsage(
            @NonNull final KBranchRemoteConfiguration remoteConfig,
            @NonNull final String channel,
            @NonNull final long bytes,
            @NonNull final String connectionType,
            DataLimit clock) {
        String today = clock.formatDaysAgo(0);
        UsageEvent usageEvent = new UsageEvent(
                today,
                channel,
                connectionType,
                bytes
        );
        // The insert comes before the deletion, so the retention call runs after today's usage is
        // stored.
        insertIfNew(usageEvent);
        String oldestTrackedDate = clock.formatDaysAgo(remoteConfig.getNetworkUsageRetentionDays());
        deleteUsage(oldestTrackedDate);
    }

    public void insertIfNew(@NonNull final UsageEvent event) {
        long id = insertUsage(event);
        // An id of -1 from insertUsage sends the same date, channel, connection type and byte
        // count to storeUsage instead.
        if (id == -1) {
            storeUsage(
                event.date,
                event.channel,
                event.connectionType,
                event.usage
            );
        }
    }

    /**
     * Only rules that match both the channel and the network type are checked. An empty rule list
     * returns false.
     */
    public boolean isCapped(
        @NonNull final KBranchRemoteConfiguration config,
        @NonNull final String channel,
        @NonNull final String networkType,
        DataLimit clock) {
        for (KNetworkUsageCappingRule cappingRule : config.getNetworkUsageCappingRules()) {
            if (KNetworkUsageCappingRule.matchesRequest(channel, networkType, cappingRule)) {
                long remaining = remainingAllowance(cappingRule, clock);
                boolean exceedsCap = remaining < 0;
                // Usage equal to the limit is not capped. With a byte_limit of 1000, 1000 used
                // bytes leave 0 and return false, while 1001 used bytes leave -1 and return true.
                if (exceedsCap) {
                    return true;
                }
            }
        }
        return false;
    }

    public long remainingAllowance(KNetworkUsageCappingRule capping,
                                   DataLimit clock) {
        // The rule's day count sets the start of its window. With days of 7 and 600 bytes used
        // against a limit of 500, the result is -100.
        String periodStart = clock.formatDaysAgo(capping.getDays());
        String channels = capping.getChannels();
        String connectionTypes = capping.getConnection_types();
        long usedBytes = queryUsage(periodStart, channels, connectionTypes);
        return capping.getByte_limit() - usedBytes;
    }
}
