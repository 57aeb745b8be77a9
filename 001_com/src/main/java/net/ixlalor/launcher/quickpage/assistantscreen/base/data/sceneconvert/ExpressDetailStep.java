package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

/**
 * One step of a parcel's journey: when it happened and what it was.
 */
public class ExpressDetailStep {

    private String mDesc;
    /**
     * Kept as the text it arrived as; nothing here parses it.
     */
    private String mTime;

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }
}
