package com.heytap.iflow;

/**
 * What a feed request gives back: a result code (0 = success), a message and the data.
 */
public class FeedsResponse<T> {
    /**
     * A new response has code 0, which reads as success until it is set.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
