/*
 * Builds the objects the download flow relies on. Every Download gets an AppDownWorker, and
 * genMobileNote returns HostOverMobileNote when DeviceUtil.isOpsBrand is true for the context, or
 * DefaultOverMobileNote otherwise, after calling build on it.
 */
package com.heytap.iflow.downloads.procedure;

import android.content.Context;

import com.heytap.browser.tools.util.DeviceUtil;
import com.heytap.iflow.downloads.ui.DefaultOverMobileNote;
import com.heytap.iflow.downloads.ui.HostOverMobileNote;

/**
 * 下载任务构造器
 */
public class DownloadTaskFactory {
    public static DownloadTask create(Download download) {
        return new AppDownWorker(download);
    }

    /**
     * 根据不同的OEM厂商选择不同的弹窗
     *
     * @return 已构建的 OverMobileNote 对象
     */
    public static OverMobileNote genMobileNote(Context context) {
        OverMobileNote note;
        if (DeviceUtil.isOpsBrand(context)) {
            note = new HostOverMobileNote(context);
        } else {
            note = new DefaultOverMobileNote(context);
        }
        note.build();
        return note;
    }
}
