package com.galnotra.sdk.common.util;

import java.lang.reflect.Field;

/**
 * Field access by name on an object, searching its class and superclasses.
 */
public final class Reflection {

    private static final String TAG = "Reflection";

    private Reflection() {
    }

    /** The field's value, or null when the field is missing or cannot be read. */
    public static Object getFieldValue(Object target, String fieldName) {
        if (target == null || fieldName == null) {
            return null;
        }
        Field field = findField(target.getClass(), fieldName);
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            LLog.d(TAG, "getFieldValue " + fieldName + " failed", e);
            return null;
        }
    }

    /** Sets the field; true when it was set. */
    public static boolean setFieldValue(Object target, String fieldName, Object value) {
        if (target == null || fieldName == null) {
            return false;
        }
        Field field = findField(target.getClass(), fieldName);
        if (field == null) {
            return false;
        }
        try {
            field.setAccessible(true);
            field.set(target, value);
            return true;
        } catch (Exception e) {
            LLog.d(TAG, "setFieldValue " + fieldName + " failed", e);
            return false;
        }
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
