/*
 * Answers device feature queries and the product name by choosing between the wrapper and
 * reflection on the platform class android.util.OpFeatures. isSupport uses the wrapper on Q and
 * later when Utils reports wrapper support, and otherwise resolves the feature name to a static
 * int field and passes its value to the platform isSupport.
 */
package com.ixlalor.compat.util;

import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.util.OpFeaturesWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OpFeaturesNative {

    public static boolean isSupport(String feature){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()){
            return OpFeaturesWrapper.isSupport(feature);
        }else if(!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.P
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            // Reached only below O: on Q and later without the wrapper the negated clause is
            // false, so those versions fall through to reflection like O, O_MR1 and P.
            throw new OPRuntimeException("not Supported");
        }else{
            Class ClassOpFeatures=ClassReflection.findClass("android.util.OpFeatures");
            // The feature string must name a static int field; if no field is found the method
            // returns false.
            Field fieldOpFeatures= FieldReflection.findField(ClassOpFeatures,feature,int.class);

            if (fieldOpFeatures!=null){
                int code = (int)FieldReflection.getField(fieldOpFeatures,null);
                Method methodIsSupport=MethodReflection.findMethod(ClassOpFeatures,"isSupport",new Class[]{int[].class});
                if (methodIsSupport!=null){
                    // The single code is wrapped in an int array to match the isSupport(int[])
                    // signature found above.
                    return (boolean) MethodReflection.invokeMethod(methodIsSupport,null,new int[]{code});
                }
            }
        }
        return false;
    }

    public static String getProductName(){
        Class ClassOpFeatures=ClassReflection.findClass("android.util.OpFeatures");
        Method methodGetproductName= MethodReflection.findMethod(ClassOpFeatures,"getProductName");
        // No null checks here, unlike isSupport.
        return (String) MethodReflection.invokeMethod(methodGetproductName,null);
    }

}
