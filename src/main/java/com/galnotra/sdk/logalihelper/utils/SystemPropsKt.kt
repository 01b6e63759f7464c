/*
 * Reads Android system properties through the hidden SystemProperties.get, looked up by reflection
 * once and reused.
 */
@file:JvmName("SystemPropsKt")

package com.galnotra.sdk.logalihelper.utils

import java.lang.reflect.Method

// android.os.SystemProperties#get, resolved by reflection; null when unavailable
private val systemPropertyMethod: Method? by lazy {
    try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
    } catch (t: Throwable) {
        null
    }
}

fun getSystemProp(name: String): String? {
    // get is static, so the receiver is null; without the method the result is null.
    return systemPropertyMethod?.invoke(null, name) as? String
}
