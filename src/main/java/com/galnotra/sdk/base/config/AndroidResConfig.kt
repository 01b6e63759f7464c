/*
 * Reads typed values out of the app's Android resources by name, and reads whole text files from
 * its assets. The generic getConfigValue maps the requested class to a resource type name through
 * getValueType and looks the name up in the app's own package. It falls back to the given default
 * whenever the context, key or resource is missing; the three typed overloads only pick the class.
 * readContentFromAsset opens an asset and hands the stream to readContentFromStream, which joins
 * its lines into one string.
 */
package com.galnotra.sdk.base.config

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.text.Charsets

object AndroidResConfig {

    @JvmStatic
    fun getConfigValue(context: Context?, key: String?, defaultVal: String?): String? =
        getConfigValue(context, key, String::class.java as Class<String?>, defaultVal)

    @JvmStatic
    fun getConfigValue(context: Context?, key: String?, defaultVal: Boolean): Boolean? =
        getConfigValue(
            context,
            key,
            java.lang.Boolean.TYPE, defaultVal
        )

    @JvmStatic
    fun getConfigValue(context: Context?, key: String?, defaultVal: Int): Int? =
        getConfigValue(
            context,
            key,
            java.lang.Integer.TYPE, defaultVal
        )

    @JvmStatic
    fun <T> getConfigValue(context: Context?, key: String?, clazz: Class<T>?, defaultVal: T): T? {
        val resType = getValueType(clazz)
        if (TextUtils.isEmpty(resType)) {
            throw IllegalArgumentException("return type not valid...")
        }

        var outVal: T? = defaultVal
        if (null != context && !TextUtils.isEmpty(key)) {
            val resources = context.resources
            // getIdentifier returns 0 when no resource of that name and type exists, so the check
            // below keeps the default in that case.
            val resEnumId = resources.getIdentifier(key, resType, context.packageName);
            if (resEnumId > 0) {
                try {
                    when (resType) {
                        "string" -> if (!TextUtils.isEmpty(resources.getString(resEnumId))) {
                            outVal = resources.getString(resEnumId) as T
                        }
                        "bool" -> outVal = resources.getBoolean(resEnumId) as T
                        "integer" -> outVal = resources.getInteger(resEnumId) as T
                    }
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
            }
        }
        return outVal
    }

    /**
     * The checks use the primitive Integer, Long and Boolean types, which the typed overloads
     * pass, so boxed classes such as Integer::class.java match nothing and make the caller throw.
     */
    private fun <T> getValueType(clazz: Class<T>?): String? {
        var type: String? = null
        if (null != clazz) {
            if (clazz.isAssignableFrom(String::class.java)) {
                type = "string"
            } else if (clazz.isAssignableFrom(java.lang.Integer.TYPE) || clazz.isAssignableFrom(
                    java.lang.Long.TYPE
                )
            ) {
                type = "integer"
            } else if (clazz.isAssignableFrom(java.lang.Boolean.TYPE)) {
                type = "bool"
            }
        }
        return type
    }

    @JvmStatic
    fun readContentFromAsset(context: Context, path: String): String? {
        var content: String? = null;
        try {
            content = readContentFromStream(context.assets.open(path));
        } catch (e: Exception) {
            Log.d("AndroidResConfig", "readContentFromAsset fail", e)
        }
        return content
    }

    private fun readContentFromStream(stream: InputStream?): String {
        val sb = StringBuilder()
        if (stream != null) {
            try {
                var line: String?
                val reader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192);
                reader.use {
                    // lines are joined with '\n', without a trailing one
                    var first = true
                    while (it.readLine().also { line = it } != null) {
                        if (!first) {
                            sb.append('\n')
                        } else {
                            first = false
                        }
                        sb.append(line)
                    }
                }
            } catch (e: Exception) {
                // A read error ends the loop, and the text gathered so far is still returned.
                e.printStackTrace()
            }
        }
        return sb.toString();
    }
}
