/*
 * Connects tracking-status storage with tracking settings. Reading status blocks on the SQLite
 * dispatcher, and saving writes straight to the local interface. Applying a status copies its
 * value and timestamp into the configuration and then sets analytics opt-in.
 */
package io.branch.search

import io.branch.search.internal.interfaces.LocalInterface
import kotlinx.coroutines.runBlocking

internal interface ManagerActions {
    val status: TrackingStatusRecord?
    fun saveStatus(status: TrackingStatusRecord)
    fun applyTracking(status: TrackingStatusRecord)

    class ManagerActionsImpl(
        private val config: BranchConfiguration,
        private val localInterface: LocalInterface,
        private val analytics: BranchAnalytics
    ) : ManagerActions {
        override val status: TrackingStatusRecord?
            get() = runBlocking(Scopes.sqliteDispatcher) {
                localInterface.state
            }

        override fun saveStatus(status: TrackingStatusRecord) {
            localInterface.state = status
        }

        override fun applyTracking(status: TrackingStatusRecord) {
            TrackingStatusManager.updateTracking(config, status.trackingStatus, status.timestamp)
            // Every status other than OPTED_IN switches analytics opt-in off.
            analytics.setOptedIn(status.trackingStatus == BranchConfiguration.BranchTrackingStatus.OPTED_IN)
        }
    }
}
