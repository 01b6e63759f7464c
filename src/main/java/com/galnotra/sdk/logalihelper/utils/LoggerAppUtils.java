/*
 * Static helpers for a logging SDK: reading typed values from the app's resources by name,
 * building timestamps, sequence ids and random ids, cleaning line breaks and tabs out of strings,
 * hex decoding, device RAM, system properties, and deciding whether an install report is due. The
 * install pair shares one SharedPreferences file named after the package. isReportNeeded reads
 * that file and writeInstallRecord later fills it, so the check must run before the record is
 * written. The typed config getters funnel into the private generic getConfigValue, which maps the
 * requested class to a resource type and looks the key up in the package's resources.
 */
package com.galnotra.sdk.logalihelper.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoggerAppUtils {

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    /**
     * Holds the last result of isReportNeeded; it is reset to false when that method gets a null
     * context.
     */
    private static boolean isInstallReportNeeded = false;

    /**
     * Absolute path of the getprop binary that SystemProperties.readPropInstantly runs.
     */
    private static String GETPROP_EXECUTABLE_PATH = "/system/bin/getprop";

    /**
     * Looks the key up as a string resource of the calling package through the application
     * context. Returns defValue when no such resource exists or it cannot be read, but returns an
     * empty string, not defValue, when the context is null.
     */
    public static final String getStringConfigValue(Context context, String key, String defValue) {
        if (context == null) {
            return "";
        }

        Context appContext = context.getApplicationContext();
        Resources resources = appContext.getResources();
        // getIdentifier returns 0 when the name is not found, so the id > 0 check below keeps
        // defValue in that case.
        int id = resources.getIdentifier(key, "string", context.getPackageName());

        if (id > 0) {
            try {
                defValue = resources.getString(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return defValue;
    }

    /**
     * Builds a path under external storage: an app-specific folder when ContextHolder holds a
     * context, otherwise the storage root with a trailing separator.
     */
    public static String getSDCardPath() {
        String path = null;
        if (ContextHolder.getInstance().get() != null) {
            Context context = ContextHolder.getInstance().get();
            path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/lilith_sdk/";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + File.separator;
        }
        return path;
    }

    /**
     * Returns the string with each letter flipped between upper and lower case at random, about
     * half the time. Input with anything other than ASCII letters and digits, or an empty string,
     * gives an empty result.
     */
    public static String stringRandomCase(String oldstring) {
        String newstring = "";
        try {
            // The array is sized before the null check, so a null input throws here and the catch
            // below returns the empty string.
            char[] newChar = new char[oldstring.length()];

            if (oldstring != null && Pattern.matches("^[a-z0-9A-Z]+$", oldstring)) {
                for (int i = 0; i < oldstring.length(); i++) {
                    newChar[i] = oldstring.charAt(i);
                    // Math.random() * 6 truncates to 0..5, and % 2 makes 0 and 1 about equally
                    // likely; only 0 flips the case.
                    int rand = (int) (Math.random() * 6) % 2;
                    int b = oldstring.charAt(i);
                    if (Pattern.matches("^[a-zA-Z]+$", Character.toString((char) b)) && rand == 0) {
                        // ASCII upper and lower case letters are 32 apart, so 'A' (65) becomes 'a'
                        // (97) and 'a' becomes 'A'.
                        if (b >= 65 && b <= 90) {
                            b = b + 32;
                            b = (char) b;
                        } else if (b >= 97 && b <= 122) {
                            b = b - 32;
                            b = (char) b;
                        }
                        newChar[i] = (char) b;
                    }
                }
                if (newChar.length > 0) {
                    newstring = new String(newChar);
                }
            }
        } catch (Exception e) {
        }
        return newstring;
    }

    /**
     * Adds the pair only when the map exists and both key and value are non-empty, so a blank
     * value never overwrites an existing entry.
     */
    private void putInfoToMap(Map<String, String> infoMap, String key, String value) {
        if (!(infoMap == null) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            infoMap.put(key, value);
        }
    }

    /**
     * Returns true when the preference file has no stored version code (first run) or when the
     * stored channel differs from the current one. For example, stored "abc" with current null
     * gives true, while stored empty with current empty gives false.
     */
    public static boolean isReportNeeded(final Context context) {
        if (context == null) {
            isInstallReportNeeded = false;
            return false;
        }
        try {
            // The file name must match the one used by writeInstallRecord, otherwise this check
            // would never see the stored record.
            String installFileName = String.format(Locale.US, "%s.lilith.loggerali.install", context.getPackageName());
            SharedPreferences sp = context.getSharedPreferences(installFileName, Context.MODE_PRIVATE);
            if (!sp.contains("lilith_loggerali_version_code")) { // install
                isInstallReportNeeded = true;
                return true;
            }
            String localChannel = sp.getString("lilith_loggerali_channel_id", null);
            String newChannelName = ParametersHelper.getInstance().getChannelName();
            if (TextUtils.isEmpty(localChannel)) {
                if (TextUtils.isEmpty(newChannelName)) {
                    isInstallReportNeeded = false;
                } else {
                    isInstallReportNeeded = true;
                }
            } else {
                // A null current channel never equals a non-empty stored one, so it counts as a
                // change.
                isInstallReportNeeded = !localChannel.equals(newChannelName);
            }
            return isInstallReportNeeded;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reports that no install is needed, and isInstallReportNeeded keeps its
            // previous value.
            return false;
        }
    }

    /**
     * Stores the current version code on a new thread, plus the channel name when it is non-empty,
     * so the caller returns before the write finishes. After that, isReportNeeded finds the key
     * and compares channels instead of reporting a first install.
     */
    public static void writeInstallRecord(final Context context) {
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String installFileName = String.format(Locale.US, "%s.lilith.loggerali.install", context.getPackageName());
                SharedPreferences sp = context.getSharedPreferences(installFileName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("lilith_loggerali_version_code", Info.getVersionCode(context));
                String channelName = ParametersHelper.getInstance().getChannelName();
                // An empty channel is not stored, so isReportNeeded later treats the stored
                // channel as empty.
                if (!TextUtils.isEmpty(channelName)) {
                    editor.putString("lilith_loggerali_channel_id", channelName);
                }
                // commit writes synchronously, but only on this background thread, not the
                // caller's.
                editor.commit();
            }
        }).start();
    }

    /**
     * 获取UTC时间
     */
    public static String getUTCTimeStr() {
        // Returns an empty string if any step throws.
        String utcTimeStr = "";
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            StringBuffer UTCTimeBuffer = new StringBuffer();
            // 1、取得本地时间：
            Calendar cal = Calendar.getInstance();
            // 2、取得时间偏移量：
            final int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
            // 3、取得夏令时差：
            final int dstOffset = cal.get(Calendar.DST_OFFSET);
            // 4、从本地时间里扣除这些差量，即可以取得UTC时间：
            cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
            // Fields are read after the shift, so the day, month and year roll back too when the
            // subtraction crosses midnight. For example, 03:00 local at a +8 hour offset becomes
            // 19:00 of the previous day.
            int year = cal.get(Calendar.YEAR);
            // note: Calendar.MONTH * starts at 0*
            String month = String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.MONTH) + 1);
            String day = String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.DAY_OF_MONTH));
            // 24 hour clock
            String hour = String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.HOUR_OF_DAY));
            String minutes = String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.MINUTE));
            String seconds = String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.SECOND));
            UTCTimeBuffer.append(year).append("-").append(month).append("-").append(day);
            UTCTimeBuffer.append(" ").append(hour).append(":").append(minutes).append(":").append(seconds);
            // The parse result is discarded. It only throws, sending control to the catch and the
            // empty return, if the built text does not fit the pattern.
            dateFormatter.parse(UTCTimeBuffer.toString());
            utcTimeStr = UTCTimeBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utcTimeStr;
    }

    /**
     * Joins nanoTime, the current log session id and a random number below 100000000 with no
     * separator, so the id has no fixed length. Returns an empty string on failure.
     */
    public static String getSLSLogSeqId() {
        String logId = "";
        try {
            long randomNum = (long) (Math.random() * 100000000);
            StringBuffer logIdBuf = new StringBuffer();
            logIdBuf.append(System.nanoTime()).append(LogConfigSettingHelper.getInstance().getLogSessionId()).append(randomNum);
            logId = logIdBuf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logId;
    }

    /**
     * Returns how many minutes the server clock leads the device clock, minus one, for a UTC
     * string such as "...T08:00:00Z". Strings without T or Z, and any parse failure, return 50.
     */
    public static long clearUTCTimeTOGMT(String serverDate) {
        if (serverDate.contains("T") || serverDate.contains("Z")) {
            try {
                serverDate = serverDate.replace("T", " ");
                serverDate = serverDate.replace("Z", "");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//创建一个SimpleDateFormat对象，并指定时间格式。
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));//注意，这里需明确指定时区为UTC。
                Date date = sdf.parse(serverDate);//将String格式转成Date格式。
                // The date is formatted in the default zone and reparsed below with a default-zone
                // formatter, so convertTimeStamp equals the instant parsed from the UTC string.
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//必须重新指定时间格式。
                sdf.setTimeZone(TimeZone.getDefault());//将时区换为当前操作系统的时区。
                serverDate = sdf.format(date.getTime());//获取当前时区的时间即可。
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //解析字符串的时间为Date格式
                Date convertDate = formatDate.parse(serverDate);
                long convertTimeStamp = convertDate.getTime();
                long localTimeStamp = System.currentTimeMillis();
                long diffTimeStamp = convertTimeStamp - localTimeStamp;
                // Integer division truncates toward zero. A server lead of 630000 ms is 630 s, or
                // 10 minutes, so the method returns 9; a device ahead by the same amount gives -10
                // - 1 = -11.
                long diffMin = (diffTimeStamp / 1000) / 60;
                return diffMin - 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return 50;
        }
        return 50;
    }

    /**
     * Turns the map into a JSON object string, renaming any key that contains "event_value" by
     * replacing that text with "info", so "event_value_1" becomes "info_1". Returns an empty
     * string on failure, including a null map.
     */
    public static String hashMapToJson(HashMap<String, String> infoMap) {
        String cInfo = "";
        try {
            HashMap<String, String> newMap = new HashMap<String, String>();
            Iterator entries = infoMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                String key = entry.getKey().toString();
                String value = (String) entry.getValue();
                if (key.contains("event_value")) {
                    key = key.replace("event_value", "info");
                }
                // If a renamed key collides with an existing key, whichever entry the iteration
                // reaches last wins.
                newMap.put(key, value);
            }
            JSONObject customInfo = new JSONObject(newMap);
            cInfo = customInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cInfo;
    }

    /**
     * 获取SDK Version 名称
     */
    public static final String getSDKVersionName(Context context) {
        return LoggerAppUtils.getConfigValue(context, "lilith_sdk_version_name", "");
    }

    /**
     * Unlike the String and boolean overloads, this one does not catch exceptions from the generic
     * lookup.
     */
    public static final int getIntegerConfigValue(Context context, String key, Integer defValue) {
        return getConfigValue(context, key, Integer.class, defValue);
    }

    /**
     * Any exception from the lookup yields an empty string rather than defValue.
     */
    public static final String getConfigValue(Context context, String key, String defValue) {
        String value="";
        try {
            value = getConfigValue(context, key, String.class, defValue);
        }catch (Exception e){

        }
        return value;
    }

    /**
     * A null context returns defValue. Any exception returns false.
     */
    public static final boolean getConfigValue(Context context, String key, Boolean defValue) {
        if (context == null) {
            return defValue;
        }
        boolean value =false;
        try {
            value = getConfigValue(context, key, Boolean.class, defValue);
        }catch (Exception e){

        }
        return value;
    }

    /**
     * Maps the requested class to a resource type: String to string, Integer or Long to integer,
     * Boolean to bool. Then reads the key of that type from the package's resources, returning
     * defValue when the context is null, the key is empty, or no such resource exists.
     */
    private static final <T> T getConfigValue(Context context, String key, Class<T> returnTypeClass, T defValue) {
        String returnType = null;
        if (returnTypeClass != null) {
            if (String.class.isAssignableFrom(returnTypeClass)) {
                returnType = "string";
            } else if (Integer.class.isAssignableFrom(returnTypeClass) || Long.class.isAssignableFrom(returnTypeClass)) {
                returnType = "integer";
            } else if (Boolean.class.isAssignableFrom(returnTypeClass)) {
                returnType = "bool";
            }
        }

        if (TextUtils.isEmpty(returnType)) {
            // The type check runs before the null-context check, so an unsupported class throws
            // even without a context.
            throw new IllegalArgumentException("return type not valid...");
        }

        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }

        Resources resources = context.getResources();
        // Uses the context's own resources, not the application context's resources as
        // getStringConfigValue does.
        int keyId = resources.getIdentifier(key, returnType, context.getPackageName());

        if (keyId > 0) {
            try {
                if ("string".equals(returnType)) {
                    String aValue = resources.getString(keyId);
                    return (T) aValue;
                } else if ("integer".equals(returnType)) {
                    int aValue = resources.getInteger(keyId);
                    return (T) Integer.valueOf(aValue);
                } else if ("bool".equals(returnType)) {
                    boolean aValue = resources.getBoolean(keyId);
                    return (T) Boolean.valueOf(aValue);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return defValue;
    }

    /**
     * A random UUID has 32 hex digits once its 4 hyphens are removed, so the substring keeps them
     * all. Returns an empty string on failure.
     */
    public static String getRandomString() {
        String randomUUID = "";
        try {
            randomUUID = UUID.randomUUID().toString();
            randomUUID = randomUUID.replaceAll("-", "").substring(0, 32);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return randomUUID;
    }

    /**
     * Reflectively calls a static getOsBrand method on a vendor build class and returns true only
     * when the result is "harmony". Any failure, including the class being absent, gives false.
     */
    public static boolean isHarmonyOS() {
        boolean ret = false;
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // invoke receives the Class object as its receiver, which a static method ignores.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            ret = "harmony".equals(osBrand);
        } catch (Throwable ignored) {
        }
        return ret;
    }

    /**
     * Trims the string and turns each real tab, carriage return or line feed into a space. It then
     * does the same for the two-character escape texts backslash-n, backslash-r and backslash-t.
     * Null or empty input is returned unchanged.
     */
    public static String replaceCharSpaces(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                str = str.trim();
                Matcher m = REPLACE_BLANK.matcher(str);
                if (m.find()) {
                    System.out.println("=== replaceChar ===");
                    str = m.replaceAll(" ");
                }
                str = str.replace("\\n", " ");
                str = str.replace("\\r", " ");
                str = str.replace("\\t", " ");
            }
        } catch (Exception e) {

        }
        return str;
    }

    /**
     * Works like replaceCharSpaces but trims again after the replacements, so spaces produced at
     * either end are dropped. For example, "abc" followed by a literal backslash-n becomes "abc",
     * not "abc ".
     */
    public static String replaceChar(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                str = str.trim();
                Matcher m = REPLACE_BLANK.matcher(str);
                if (m.find()) {
                    System.out.println("=== replaceChar ===");
                    str = m.replaceAll(" ").trim();
                }
                str = str.replace("\\n", " ");
                str = str.replace("\\r", " ");
                str = str.replace("\\t", " ").trim();
            }
        } catch (Exception e) {

        }
        return str;
    }

    /**
     * Returns total device memory in whole kilobytes with a kb suffix, so 4294967296 bytes gives
     * "4194304kb". Any failure, such as a null context, gives an empty string.
     */
    public static String getTotalRAM(Context context) {
        String totalRam = "";
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryInfo);
            totalRam = memoryInfo.totalMem / 1024 + "kb";
        } catch (Exception e) {

        }
        return replaceChar(totalRam);
    }

    /**
     * Writes each byte as two uppercase hex digits, high nibble first, so 0xAF becomes "AF". The
     * mask turns the signed byte into 0..255 before shifting.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_ARRAY[v >>> 4];
            hexChars[i * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Reads the string as pairs of hex digits, turns each pair into a byte and decodes the bytes
     * as UTF-8, so "4142" gives "AB". An odd last character is ignored, a bad pair leaves a zero
     * byte, and null or empty input returns an empty string.
     */
    public static String toStringHex2(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            s = new String(baKeyword, "utf-8");//转成字符串

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // If UTF-8 decoding throws, the method returns the original hex string.
        return s;
    }


    /**
     * Matches actual tab, carriage return and line feed characters, not their escape texts;
     * replaceChar and replaceCharSpaces use it.
     */
    private static Pattern REPLACE_BLANK = Pattern.compile("\\t|\\r|\\n");

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Reads system properties through the getprop command.
     */
    public static final class SystemProperties {
        /**
         * Runs getprop through a shell and parses each "[key]: [value]" line into a fresh map on
         * every call. A key missing from the listing is read again with readPropInstantly. An
         * empty listing, such as from a failed command, returns null without that second attempt.
         */
        public static String read(String key) {
            Map<String, String> props = new HashMap<String, String>();

            String shell = "/system/bin/sh";
            File shellFile = new File(shell);
            // When the usual shell is absent or not executable, the command relies on finding sh
            // on the PATH.
            if (!shellFile.exists() || !shellFile.canExecute()) {
                // fall back to the sh found on the PATH
                shell = "sh";
            }

            Pattern pat = Pattern.compile("\\[(.+)\\]: \\[(.*)\\]");
            try {
                Process process = Runtime.getRuntime().exec(new String[]{shell, "-c", "getprop"});
                String line = null;
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    Matcher m = pat.matcher(line.trim());
                    if (m.find()) {
                        String k = m.group(1);
                        String v = m.group(2);
                        if (k != null && v != null) {
                            props.put(k.trim(), v.trim());
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }

            if (props.size() > 0) {
                if (props.containsKey(key)) {
                    return props.get(key);
                } else {
                    String val = readPropInstantly(key);
                    if (val != null) {
                        val = val.trim();
                        props.put(key, val);
                    }
                    return val;
                }
            } else {
                return null;
            }
        }

        /**
         * Runs getprop for one property with stderr merged into stdout and returns the first
         * output line. Returns null if there is no output or starting the process fails. The
         * reader and process are released in every case.
         */
        public static String readPropInstantly(String prop) {
            Process process = null;
            BufferedReader reader = null;
            try {
                ProcessBuilder pBuilder = new ProcessBuilder();
                pBuilder.command(GETPROP_EXECUTABLE_PATH, prop).redirectErrorStream(true);
                process = pBuilder.start();
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                return reader.readLine();
            } catch (Exception e) {
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // DO NOTHING
                    }
                }

                if (process != null) {
                    process.destroy();
                }
            }
        }
    }
}
