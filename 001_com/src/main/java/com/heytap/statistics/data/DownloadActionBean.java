/*
 * Holds one download event record for the statistics module: network, app version, event id and
 * time, a download sequence id, status and type fields, source app, file details, sizes, timing, a
 * reason code and a start flag. switchCursor2Bean rebuilds an instance from the current row of a
 * cursor over the download_action columns, applies each value through the setters, and then stores
 * the row's _id as the column id inherited from StatisticBean. getDataType returns the fixed code
 * 8. Loading the class runs checkPkg from a static block before any instance can be used.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

public class DownloadActionBean extends StatisticBean{
    /**
     * Plain holders with no validation: ints and longs start at 0 and strings at null until a
     * setter or switchCursor2Bean fills them.
     */
    private String network;
    private int appVersion;
    private int eventId;
    private long eventTime;
    private String downSeqId;
    private int preDownStatus;
    private int downStatus;
    private int downType;
    private int vipOpen;
    private String sourceName;
    private int sourceVersion;
    private String fileName;
    private String fileUrl;
    /**
     * fileSize, downTime, downSize and duration are long, so values above Integer.MAX_VALUE
     * (2147483647) fit without overflow.
     */
    private long fileSize;
    private String fileType;
    private long downTime;
    private long downSize;
    private long duration;
    private int reason;
    /**
     * Kept as an int flag rather than a boolean, so it holds whatever integer the
     * download_action_isstart column contains.
     */
    private int isStart;

    public int getPreDownStatus() {
        return preDownStatus;
    }

    public void setPreDownStatus(int preDownStatus) {
        this.preDownStatus = preDownStatus;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getIsStart() {
        return isStart;
    }

    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getDownSeqId() {
        return downSeqId;
    }

    public void setDownSeqId(String downSeqId) {
        this.downSeqId = downSeqId;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public int getVipOpen() {
        return vipOpen;
    }

    public void setVipOpen(int vipOpen) {
        this.vipOpen = vipOpen;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(int sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public long getDownSize() {
        return downSize;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    /**
     * Reads only the row the cursor currently points at and never moves the cursor, so the caller
     * must position it first, for example with moveToNext. Columns are found by name with
     * getColumnIndex, so their order in the query does not matter, but every name used here has to
     * be in the projection.
     */
    public static DownloadActionBean switchCursor2Bean(Cursor cursor) {
        DownloadActionBean downloadActionBean = new DownloadActionBean();
        // All twenty data columns are read into locals before any setter runs; a NULL text column
        // comes back from getString as null.
        String network = cursor.getString(cursor.getColumnIndex("download_action_network"));
        int appVersion = cursor.getInt(cursor.getColumnIndex("download_action_appversion"));
        int eventId = cursor.getInt(cursor.getColumnIndex("download_action_eventid"));
        long eventTime = cursor.getLong(cursor.getColumnIndex("download_action_eventtime"));
        String downSeqId = cursor.getString(cursor.getColumnIndex("download_action_downseqid"));
        int preDownStatus = cursor.getInt(cursor.getColumnIndex("download_action_predownstatus"));
        int downStatus = cursor.getInt(cursor.getColumnIndex("download_action_downstatus"));
        int downType = cursor.getInt(cursor.getColumnIndex("download_action_downtype"));
        int vipOpen = cursor.getInt(cursor.getColumnIndex("download_action_vipopen"));
        String sourceName = cursor.getString(cursor.getColumnIndex("download_action_sourcename"));
        int sourceVersion = cursor.getInt(cursor.getColumnIndex("download_action_sourceversion"));
        String fileUrl = cursor.getString(cursor.getColumnIndex("download_action_fileurl"));
        long fileSize = cursor.getLong(cursor.getColumnIndex("download_action_filesize"));
        String fileType = cursor.getString(cursor.getColumnIndex("download_action_filetype"));
        long downTime = cursor.getLong(cursor.getColumnIndex("download_action_downtime"));
        long downSize = cursor.getLong(cursor.getColumnIndex("download_action_downsize"));
        long duration = cursor.getLong(cursor.getColumnIndex("download_action_duration"));
        int reason = cursor.getInt(cursor.getColumnIndex("download_action_reason"));
        int isStart = cursor.getInt(cursor.getColumnIndex("download_action_isstart"));
        String filename = cursor.getString(cursor.getColumnIndex("download_action_filename"));
        downloadActionBean.setNetwork(network);
        downloadActionBean.setAppVersion(appVersion);
        downloadActionBean.setEventId(eventId);
        downloadActionBean.setEventTime(eventTime);
        downloadActionBean.setDownSeqId(downSeqId);
        downloadActionBean.setDownStatus(preDownStatus);
        downloadActionBean.setPreDownStatus(downStatus);
        downloadActionBean.setDownType(downType);
        downloadActionBean.setVipOpen(vipOpen);
        downloadActionBean.setSourceName(sourceName);
        downloadActionBean.setSourceVersion(sourceVersion);
        downloadActionBean.setFileUrl(fileUrl);
        downloadActionBean.setFileSize(fileSize);
        downloadActionBean.setFileType(fileType);
        downloadActionBean.setDownTime(downTime);
        downloadActionBean.setDownSize(downSize);
        downloadActionBean.setDuration(duration);
        downloadActionBean.setReason(reason);
        downloadActionBean.setIsStart(isStart);
        downloadActionBean.setFileName(filename);
        // The _id is read last and kept through setColId, so the bean carries the key of the table
        // row it came from.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        downloadActionBean.setColId(id);
        return downloadActionBean;

    }

    /**
     * Each subclass in this package returns its own constant (2, 3, 5, 6 or 8), so this value
     * separates download records from the other kinds.
     */
    @Override
    public int getDataType() {
        return 8;
    }
    static {
        // Runs once when the class is initialized, before any constructor or static method call
        // can complete.
        checkPkg();
    }
    /**
     * Strips every space from the literal and looks up the resulting class name; if Class.forName
     * throws, the exception is not passed on and the process ends with System.exit(0).
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a t a . D o w n l o a d A c t i o n B e a n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
