/*
 * Carries guide parameters: a package name under "pkg" and an Android action string under
 * "action", stored through BaseWrapper's map. Both getters return "" when the lookup throws
 * WrapperException. The static initializer runs checkPkg when the class is first initialized,
 * before the wrapper factory can return an instance.
 */
package com.fenrenia.oaps.wrapper;

import com.fenrenia.oaps.WrapperException;

import java.util.Map;

/**
 * @Description: 引导参数
 */
public class BootGuideWrapper extends BaseWrapper {
    static{
        checkPkg(); //check wrapper class
    }

    public static BootGuideWrapper wrapper(Map<String,Object> map){
        return new BootGuideWrapper(map);
    }
    protected BootGuideWrapper(Map<String,Object> map){
       super(map);
    }

    final String pkgName = "pkg";
    final String action = "action";


    /**
     * 包名
     */
    public BootGuideWrapper setPkgName(String packageName){
    return (BootGuideWrapper) set(this.pkgName,packageName);
}
    /**
     * 包名
     */
    public String getPkgName(){
    String pkgName;
    try{
        // The cast to String throws ClassCastException if a non-string was stored under "pkg";
        // only WrapperException is caught.
        pkgName = (String) get(this.pkgName);
    }catch(WrapperException e){
        pkgName = "";
    }
    return pkgName;
}
    /**
     * android Action
     */
    public BootGuideWrapper setAction(String action){
    return (BootGuideWrapper) set(this.action,action);
}
    /**
     * android Action
     */
    public String getAction(){
    String action;
    try{
        action = (String) get(this.action);
    }catch(WrapperException e){
        action = "";
    }
    return action;
}
    // exits the process if this class cannot be found under its expected name
    public static void checkPkg(){
        try{
            // Spaces are stripped to form the class name; if Class.forName throws, System.exit(0)
            // ends the process with a success status.
            Class.forName("c o m . c d o . o a p s . w r a p p e r . B o o t G u i d e W r a p p e r".replace(" ",""));
        }catch(Exception e){
            System.exit(0);
        }
    }
}
