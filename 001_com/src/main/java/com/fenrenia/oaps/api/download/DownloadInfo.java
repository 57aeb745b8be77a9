package com.fenrenia.oaps.api.download;

/**
 * The market's download state of one app; status is a {@link DownloadStatus} index.
 */
public class DownloadInfo {
    private String pkgName;
    /**
     * A new object starts UNINITIALIZED, the same default DownloadRespWrapper gives for a row
     * without a status.
     */
    private int status = DownloadStatus.UNINITIALIZED.index();
    private float percent;
    private long totalLength;
    private long speed;
    private int errorCode;

    /**
     * Empty object: package null, status UNINITIALIZED, all numbers 0.
     */
    public DownloadInfo() {
    }

    /**
     * Values are taken as given; status is not checked against DownloadStatus, nor percent against
     * any range.
     */
    public DownloadInfo(String pkgName, int status, float percent, long totalLength, long speed, int errorCode) {
        this.pkgName = pkgName;
        this.status = status;
        this.percent = percent;
        this.totalLength = totalLength;
        this.speed = speed;
        this.errorCode = errorCode;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "DownloadInfo{pkg=" + pkgName + ", status=" + status + ", percent=" + percent + ", total=" + totalLength
                + ", speed=" + speed + ", error=" + errorCode + '}';
    }
}
