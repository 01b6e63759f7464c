/*
 * Static helpers, exposed to Java through @JvmStatic, that make random strings and check input
 * formats.
 */
package com.galnotra.sdk.common.util

import android.text.TextUtils
import java.util.UUID
import java.util.regex.Pattern

object ParamsUtils {

    @JvmStatic
    fun getStringRandom(length: Int): String {
        // A UUID without hyphens has 32 hex characters, so longer requests return an empty string;
        // length 8 gives the first 8.
        return if (length > 32) {
            ""
        } else UUID.randomUUID().toString().replace("-", "").substring(0, length)
    }

    //验证字符串是否只包含数字（不含小数点）
    @JvmStatic
    fun isNumeric(str: String?): Boolean {
        // The * also matches an empty string, so "" counts as numeric.
        val pattern: Pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(str)
        return isNum.matches()
    }

    @JvmStatic
    fun isValidPassword(content: String?): Boolean {
        // Needs at least one digit and one letter within 6 to 16 allowed characters: "abc123"
        // passes, "abcdef" fails.
        return Pattern.matches(
            "(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9!@#\$%^&*()_+|~=`{}\\[\\]:\";'<>?,./-]{6,16})$",
            content
        )
    }

    /**
     * 判断内容是否包含 @（按邮箱处理）
     */
    @JvmStatic
    fun isValidEmailNum(content: String): Boolean {
        return content.contains("@")
    }

    @JvmStatic
    fun isValidPhoneNum(content: String): Boolean{
        // Only length is checked: 7 to 18 characters pass.
        return if (TextUtils.isEmpty(content)) false else (content.length < 19 && content.length > 6)
    }

    @JvmStatic
    fun isValidVerificationVode(content: String?): Boolean{
        return Pattern.matches("([0-9]{6,6})$", content)
    }
}
