/*
 * Carries one public boolean result flag, set and read directly.
 */
package com.heytap.iflow.bean;

public class FeedLogInfo {
    public boolean result;
}
