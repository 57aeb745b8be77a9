/*
 * Picks the starting tracking status from the provided configuration, or from a strictly newer
 * queued value. A stored status with the same status value is kept as it is; otherwise the chosen
 * one is saved. The status is then applied. Afterwards every queued value whose status differs is
 * applied, saved and made current, while timestamp-only changes are ignored.
 */
package io.branch.search

import java.util.concurrent.atomic.AtomicReference

internal class TrackingStatusManager(
    queue: StateHolder<TrackingStatusRecord>,
    configProvided: TrackingStatusRecord,
    managerActions: ManagerActions
) {

    val currentStatus: AtomicReference<TrackingStatusRecord> = AtomicReference()

    init {
        var logic = configProvided
        queue.currentValue()?.takeIf { it.timestamp > logic.timestamp }?.let { logic = it }
        val branchTrackingStatus = managerActions.status?.takeIf { it.status == logic.status }
            ?: run {
                managerActions.saveStatus(logic)
                logic
            }
        currentStatus.set(branchTrackingStatus)
        managerActions.applyTracking(currentStatus.get())
        queue.collect {
            if (it.status != currentStatus.get().status) {
                managerActions.applyTracking(it)
                managerActions.saveStatus(it)
                currentStatus.set(it)
            }
        }
    }

    internal companion object {
        fun updateTracking(
            config: BranchConfiguration,
            status: BranchConfiguration.BranchTrackingStatus,
            timestamp: Long,
        ) {
            config.trackingStatus.set(status)
            config.trackingStatusTimestamp.set(timestamp)
        }
    }
}
