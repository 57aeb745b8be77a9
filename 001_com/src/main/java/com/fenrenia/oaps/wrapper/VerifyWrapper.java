/*
 * Carries verification parameters in BaseWrapper's map: an id under "src", a timestamp under "ts"
 * and a checksum under "ck". Every value is set and read as a String, and each getter returns ""
 * when the map throws WrapperException, so an absent field and a stored empty string look the
 * same. This class only stores the values; nothing here checks the checksum against the id or
 * timestamp. Class initialization runs checkPkg before first use.
 */
package com.fenrenia.oaps.wrapper;

import com.fenrenia.oaps.WrapperException;

import java.util.Map;

/**
 * @Description: 验证参数
 */
public class VerifyWrapper extends BaseWrapper {
    public static VerifyWrapper wrapper(Map<String,Object> map){
        return new VerifyWrapper(map);
    }

    protected VerifyWrapper(Map<String,Object> map){
       super(map);
    }
    static{
        checkPkg(); //check wrapper class
    }

    final String ID = "src";
    final String TIMESTAMP = "ts";
    final String CHECKSUM = "ck";
    /**
     * id
     */

    public VerifyWrapper setId(String id){
        return (VerifyWrapper) set(this.ID,id);
    }

    /**
     * id
     */
    public String getId(){
        String id;
        try {
            id = (String) get(this.ID);
        }catch (WrapperException e){
            id = "";
        }
        return id;
    }
    /**
     * 校验用的时间戳
     */
    public VerifyWrapper setTimestamp(String timestamp){
        // String.valueOf returns a String unchanged, except that null becomes the four-letter text
        // "null", so a null timestamp is stored as that text.
        return (VerifyWrapper) set(this.TIMESTAMP,String.valueOf(timestamp));
    }

    /**
     * 校验用的时间戳
     */
    public String getTimestamp(){
        String timestamp;
        try {
            timestamp = (String) get(this.TIMESTAMP);
        }catch (WrapperException e){
            timestamp = "";
        }
        return timestamp;
    }
    /**
     * 校验用的checksum
     */
    public VerifyWrapper setChecksum(String checksum){
        return (VerifyWrapper) set(this.CHECKSUM,checksum);
    }

    /**
     * 校验用的checksum
     */
    public String getChecksum(){
        String checksum;
        try {
            checksum = (String) get(this.CHECKSUM);
        }catch (WrapperException e){
            checksum = "";
        }
        return checksum;
    }
    // exits the process if this class cannot be found under its expected name
    public static void checkPkg(){
        try{
            Class.forName("c o m . c d o . o a p s . w r a p p e r . V e r i f y W r a p p e r".replace(" ",""));
        }catch(Exception e){
            System.exit(0);
        }
    }
}
