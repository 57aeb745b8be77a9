package com.ixlalor.alita.sdk.response;

import com.ixlalor.alita.sdk.common.SdkConstants;

/**
 * A gateway response: its result code and message, the data of type T and the raw text.
 */
public class BaseResponse<T> {

    private String ret;
    private String errCode;
    private String errMsg;
    private T data;
    private String body;

    /**
     * True when the gateway answered with {@link SdkConstants#SUCCESS_CODE}.
     */
    public boolean isSuccess() {
        // Compares errCode, not ret; a null errCode counts as failure.
        return SdkConstants.SUCCESS_CODE.equals(errCode);
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Raw response text, kept apart from the parsed fields.
     */
    public void setBody(String body) {
        this.body = body;
    }
}
