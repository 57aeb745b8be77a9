/*
 * Task view events: normal, safe or cancel choice and destination click.
 */
package com.heytap.iflow.downloads.ui;

public interface ITaskViewCallback {
    void onSelectNormal();

    void onSelectSafe();

    void onSelectCancel(int type);

    void onDestClick();
}
