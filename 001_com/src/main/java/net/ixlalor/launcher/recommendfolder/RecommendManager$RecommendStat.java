package net.ixlalor.launcher.recommendfolder;

import android.graphics.Bitmap;

import com.fenrenia.oaps.api.download.DownloadInfo;

/**
 * Per-package recommendation record. percent mirrors downloadInfo progress and is reset to 0 on
 * failure.
 */
class RecommendStat {
    public DownloadInfo downloadInfo;
    public Bitmap bitmap;
    public String downloadUri;
    public String impressionUri;
    public int percent;
    public String title;
    public String packageName;
    public String uri;

    /**
     * The image-based path. uri and packageName stay null unless the caller sets them.
     */
    public RecommendStat(String title, Bitmap bitmap, String impressionUri, String downloadUri) {
        this.title = title;
        this.bitmap = bitmap;
        this.impressionUri = impressionUri;
        this.downloadUri = downloadUri;
    }

    public RecommendStat(String uri, String packageName, String title, String impressionUri, String downloadUri) {
        this.uri = uri;
        this.packageName = packageName;
        this.title = title;
        this.impressionUri = impressionUri;
        this.downloadUri = downloadUri;
    }
}
