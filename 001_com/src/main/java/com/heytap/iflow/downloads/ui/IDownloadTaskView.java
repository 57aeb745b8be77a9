/*
 * Download task view contract: file name field, destination label, redirect flag and callback
 * hook.
 */
package com.heytap.iflow.downloads.ui;

import android.widget.EditText;
import android.widget.TextView;

public interface IDownloadTaskView {
    EditText getFileNameEdt();

    TextView getSaveDestTxt();

    boolean isRedirectSelect();

    void setCallback(ITaskViewCallback callback);
}
