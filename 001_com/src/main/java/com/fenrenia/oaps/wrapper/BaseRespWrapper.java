/*
 * Holds a server response in a MapWrapper map: the response code under "code", the payload under
 * "content", raw bytes under "byd" and their MD5 text under "byd_md5". Each getter catches
 * WrapperException and returns a fallback (-1, null, null or ""), so that exception never reaches
 * callers of these getters. Setters and getters can be called in any order, and the class
 * initializer runs checkPkg before first use.
 */
package com.fenrenia.oaps.wrapper;

import com.fenrenia.oaps.MapWrapper;
import com.fenrenia.oaps.WrapperException;

import java.util.Map;

/**
 * @Description: 服务器返回数据的基类
 */
public class BaseRespWrapper extends MapWrapper {
    public static BaseRespWrapper wrapper(Map<String,Object> map){
    return new BaseRespWrapper(map);
}
    protected BaseRespWrapper(Map<String,Object> map){
    super(map);
}

    /**
     * 服务器响应码
     */
    public final BaseRespWrapper setCode(int code){
    return (BaseRespWrapper) super.set( "code", code);
}
    /**
     * 服务器响应码,取不到时为-1
     */
    public final int getCode(){
    int code;
    try{
        // Only WrapperException maps to -1; any other exception from getInt propagates.
        code = getInt( "code");
    }catch(WrapperException e){
        code = -1;
    }
    return code;
}
    /**
     * 服务器返回的值
     */
    public final BaseRespWrapper setContent(Object content){
    return (BaseRespWrapper) super.set("content", content);
}
    /**
     * 服务器返回的值
     */
    public final Object getContent(){
    Object content;
    try{
        content = get("content");
    }catch(WrapperException e) {
        content= null;
    }
    return content;
}
    static{
        checkPkg(); //check wrapper class
    }
    final String data = "byd";
    /**
     * set original data;
     */
    public BaseRespWrapper setData(byte[] data){
    // The field this.data is the key "byd", while the parameter data is the byte array being
    // stored.
    return (BaseRespWrapper) set(this.data,data);
}
    /**
     * get original data;
     */
    public byte[] getData(){
    byte[] d;
    try{
        // A stored value that is not a byte array causes a ClassCastException here, and it is not
        // caught.
        d =(byte[]) get(data);
    }catch(WrapperException e){
        d = null;
    }
    return d;
}
    /**
     * 内容的md5
     */

    final String dataMd5 = "byd_md5";
    public BaseRespWrapper setDataMd5(String md5){
    return (BaseRespWrapper) set(this.dataMd5,md5);
}
    public String getDataMd5(){
    String dataMd5;
    try {
        dataMd5 = (String) get(this.dataMd5);
    }catch (WrapperException e){
        dataMd5 = "";
    }
    return dataMd5;
}
    // exits the process if this class cannot be found under its expected name
    public static void checkPkg(){
        try{
            Class.forName("c o m . c d o . o a p s . w r a p p e r . B a s e R e s p W r a p p e r".replace(" ",""));
        }catch(Exception e){
            System.exit(0);
        }
    }
}
