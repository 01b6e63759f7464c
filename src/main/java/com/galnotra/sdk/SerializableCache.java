package com.galnotra.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java-serialized objects kept as files under the app's files dir, one file per key.
 */
public final class SerializableCache {

    private static final String TAG = "SerializableCache";
    private static final String DIR = "serializable_cache";

    private SerializableCache() {
    }

    /** Writes obj under key; true on success. A null obj removes the entry. */
    public static synchronized boolean writeObject(Context context, String key, Serializable obj) {
        File file = fileFor(context, key);
        if (file == null) {
            return false;
        }
        if (obj == null) {
            return !file.exists() || file.delete();
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Write to a temp file first so a failed write never leaves a half-written entry.
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(
                new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeObject(obj);
        } catch (Exception e) {
            Log.w(TAG, "writeObject " + key + " failed", e);
            tmp.delete();
            return false;
        }
        if (file.exists() && !file.delete()) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }

    /** The object stored under key, or null when there is none or it cannot be read. */
    public static synchronized Object readObject(Context context, String key) {
        File file = fileFor(context, key);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new BufferedInputStream(new FileInputStream(file)))) {
            return in.readObject();
        } catch (Exception e) {
            Log.w(TAG, "readObject " + key + " failed", e);
            return null;
        }
    }

    private static File fileFor(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return new File(new File(context.getFilesDir(), DIR), key);
    }
}
