/*
 * Holds home page parameters in BaseWrapper's map: a module name under "m" and an integer page key
 * under "pk". The getters use different defaults: a missing module reads as "" and a missing page
 * key as 0. Loading the class runs checkPkg first.
 */
package com.fenrenia.oaps.wrapper;

import com.fenrenia.oaps.WrapperException;

import java.util.Map;

/**
 * @Description: 首页接收参数
 */
public class HomeWrapper extends BaseWrapper {
    public static HomeWrapper wrapper(Map<String,Object> map){
        return new HomeWrapper(map);
    }
    protected HomeWrapper(Map<String,Object> map){
       super(map);
    }

    static{
       checkPkg(); //check wrapper class
    }

    final String module = "m";
    final String pageKey = "pk";

    /**模块名
      */
    public HomeWrapper setModule(String module){
        return (HomeWrapper) set(this.module,module);
    }
    /**模块名,取不到时为""
     */
    public String getModule(){
        String module;
        try{
            module = (String) get(this.module);
        }catch (WrapperException e){
            module = "";
        }
        return module;
    }

    public HomeWrapper setPageKey(int pageKey){
        return (HomeWrapper) set(this.pageKey,pageKey);
    }

    public int getPageKey(){
        int pageKey;
        try{
            // Only WrapperException falls back to 0; a NumberFormatException from getInt
            // propagates. A stored 0 also returns 0, so it looks the same as a missing key.
            pageKey =  getInt(this.pageKey);
        }catch (WrapperException e){
            pageKey = 0;
        }
        return pageKey;
    }

    // exits the process if this class cannot be found under its expected name
    public static void checkPkg(){
        try{
            Class.forName("c o m . c d o . o a p s . w r a p p e r . H o m e W r a p p e r".replace(" ",""));
        }catch(Exception e){
            System.exit(0);
        }
    }
}
