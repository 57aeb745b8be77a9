/*
 * Reads an Android system property through reflection on SystemProperties.get, returning an empty
 * string if the lookup throws.
 */
package com.ixlalor.weathereffect.utils

import com.ixlalor.weathereffect.Debugger

fun get(key: String): String {
    return try {
        val clazz = Class.forName("android.os.SystemProperties")
        val get = clazz.getMethod("get", String::class.java)
        val ret = get.invoke(null, key) as String
        ret
    } catch (e: Exception) {
        e.printStackTrace()
        Debugger.e("ReflectUtils", "get -> has exception: $e")
        ""
    }
}
