// Stand-in for the vendor push SDK class com.coloros.mcssdk.mode.SptDataMessage (not served): a
// transparent (data) push message.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private final String mContent;

    SptDataMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
