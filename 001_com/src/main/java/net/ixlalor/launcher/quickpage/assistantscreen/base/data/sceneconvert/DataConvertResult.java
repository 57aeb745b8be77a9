package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

import java.util.ArrayList;

/**
 * What a {@link DataConvert} gives back: a result code (0 when it ran) and the converted scenes.
 */
public class DataConvertResult {

    private int mResultCode;
    /**
     * Null until setData; read the result code before the scenes.
     */
    private ArrayList<SceneData> mData;

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public ArrayList<SceneData> getData() {
        return mData;
    }

    public void setData(ArrayList<SceneData> data) {
        mData = data;
    }
}
