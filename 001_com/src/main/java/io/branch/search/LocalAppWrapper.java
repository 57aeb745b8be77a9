package io.branch.search;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Pairs a local app result with a flag that bypasses the image readiness check.
 */
public class LocalAppWrapper {

    public final BranchLocalAppResult appResult;
    public final boolean skipCacheCheck;

    public LocalAppWrapper(BranchLocalAppResult appResult, boolean skipCacheCheck) {
        this.appResult = appResult;
        this.skipCacheCheck = skipCacheCheck;
    }

    public BranchLocalAppResult getAppResult() {
        return appResult;
    }

    /**
     * Check the image cache to determine if the app should be shown to the user yet. The app should
     * not be shown to the user if any image fails to resolve or until every image resolves
     */
    public boolean isShowableFromImageCache(@NonNull Map<String, FutureTarget<File>> imageCache) {
        // Only the app icon and the first link's image are checked. A URL with no cache entry is
        // not checked and does not block display.
        if (skipCacheCheck) return true;

        String appIconUrl;
        String linkImageUrl;
        List<FutureTarget<File>> urlsToCheck = new ArrayList<>();

        // Add an app icon into the url check list if one exists
        appIconUrl = appResult.getAppIconUrl();
        if (appIconUrl != null) {
            FutureTarget<File> target = imageCache.get(appIconUrl);
            if (target != null) urlsToCheck.add(target);
        }

        // Add a link image into the url check list if one exists
        if (appResult.getLinks().size() > 0) {
            linkImageUrl = appResult.getLinks().get(0).getImageUrl();
            if (linkImageUrl != null) {
                FutureTarget<File> target = imageCache.get(linkImageUrl);
                if (target != null) urlsToCheck.add(target);
            }
        }

        // If any image file is missing from the cache, this result cannot be displayed yet.
        for (FutureTarget<File> imageFileName : urlsToCheck) {
            try {
                // get() blocks until the image load finishes. A load that fails or is interrupted
                // hides the result.
                if (!imageFileName.get().exists()) {
                    return false;
                }
            } catch (ExecutionException | InterruptedException ignored) {
                BranchLogger.logWithError(
                    "BRANCH_LocalAppWrapper.showBasedOnImageCacheState",
                    "cache lookup failed for url",
                    ignored
                );
                return false;
            }
        }
        return true;
    }
}
