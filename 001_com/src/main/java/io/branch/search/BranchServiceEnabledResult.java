/*
 * Reduces either a service-status JSON response or an error to a single enabled flag, leaning
 * towards enabled.
 */
package io.branch.search;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class BranchServiceEnabledResult {
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    @NonNull
    public static BranchServiceEnabledResult fromJson(@NonNull JSONObject jsonObject) {
        final BranchServiceEnabledResult result = new BranchServiceEnabledResult();
        // The flag is false only when "disabled" is present and true; for example, {} gives true
        // and {"disabled": true} gives false.
        result.enabled = !jsonObject.has("disabled") || !jsonObject.optBoolean("disabled", false);
        return result;
    }

    @NonNull
    public static BranchServiceEnabledResult fromError(@NonNull BranchSearchError branchSearchError) {
        final BranchServiceEnabledResult result = new BranchServiceEnabledResult();
        // The error's contents are not inspected.
        result.enabled = true; // Errors are treated as enabled
        return result;
    }
}
