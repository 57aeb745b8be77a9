/*
 * Holds the analytics tracking status in a data class with a single field.
 */
package io.branch.search

data class UserData(val analyticsTrackingStatus: BranchConfiguration.BranchTrackingStatus)
