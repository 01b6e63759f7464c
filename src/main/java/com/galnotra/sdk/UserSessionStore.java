package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts logged in on this device. They are kept in the last-account preferences as a JSON
 * array with one entry per app uid, the most recently saved last. Saving an account also records
 * its uid as the last logged-in id ("last_login_ID"), which auto login reads. All state is in the
 * preferences, so any number of instances see the same accounts.
 */
public class UserSessionStore {

    private static final String TAG = "UserSessionStore";

    private static final String KEY_SESSIONS = "user_sessions";

    private static final String FIELD_APP_UID = "app_uid";
    private static final String FIELD_APP_TOKEN = "app_token";
    private static final String FIELD_LOGIN_TYPE = "login_type";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_AUTH_TYPE = "auth_type";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_LAST_LOGIN_TIME = "last_login_time";
    private static final String FIELD_SAFE = "safe";
    private static final String FIELD_ACCOUNT_INFO = "account_info";
    private static final String FIELD_EXTRA_INFO = "extra_info";

    // Guards the read-modify-write of the array across instances.
    private static final Object LOCK = new Object();

    /**
     * The saved account with this uid, with its token, login type, name, last login time and safe
     * flag (the profile is empty), or null when none is saved.
     */
    public User getUserById(long appUid) {
        UserSession userInfo = getUserInfo(appUid);
        return userInfo != null ? userInfo.toUser() : null;
    }

    /**
     * The saved session with this uid, or null when none is saved.
     */
    public UserSession getUserInfo(long appUid) {
        synchronized (LOCK) {
            JSONArray sessions = readSessions();
            for (int i = 0; i < sessions.length(); i++) {
                JSONObject entry = sessions.optJSONObject(i);
                if (entry != null && entry.optLong(FIELD_APP_UID) == appUid) {
                    return fromJson(entry);
                }
            }
        }
        return null;
    }

    /**
     * Saves the session, replacing the one with the same uid and moving it last, and records its
     * uid as the last logged-in id. A null session is ignored.
     */
    public void save(UserSession userInfo) {
        if (userInfo == null) {
            return;
        }
        synchronized (LOCK) {
            JSONArray updated = sessionsWithout(userInfo.appUid);
            try {
                updated.put(toJson(userInfo));
            } catch (JSONException e) {
                LLog.w(TAG, "save: cannot write account " + userInfo.appUid, e);
                return;
            }
            prefs().edit()
                    .putString(KEY_SESSIONS, updated.toString())
                    .putLong(Constants.SPConstants.SP_KEY_LAST_LOGIN_APP_UID, userInfo.appUid)
                    .apply();
        }
    }

    /**
     * Forgets the saved account with this uid; the last logged-in id is left as it is.
     */
    public void remove(long appUid) {
        synchronized (LOCK) {
            prefs().edit().putString(KEY_SESSIONS, sessionsWithout(appUid).toString()).apply();
        }
    }

    /**
     * Same as save.
     */
    public void saveSession(UserSession userInfo) {
        save(userInfo);
    }

    /**
     * Every saved account, in the order saved (the most recent last).
     */
    public java.util.List<User> getUsers() {
        java.util.List<User> users = new java.util.ArrayList<>();
        synchronized (LOCK) {
            JSONArray sessions = readSessions();
            for (int i = 0; i < sessions.length(); i++) {
                JSONObject entry = sessions.optJSONObject(i);
                if (entry != null) {
                    users.add(fromJson(entry).toUser());
                }
            }
        }
        return users;
    }

    private static SharedPreferences prefs() {
        return SDKRuntime.getInstance().getSharedPreferences(Constants.SPConstants.SP_NAME_LAST_ACCOUNT,
                Context.MODE_PRIVATE);
    }

    /** The saved sessions but the one with this uid. */
    private static JSONArray sessionsWithout(long appUid) {
        JSONArray updated = new JSONArray();
        JSONArray sessions = readSessions();
        for (int i = 0; i < sessions.length(); i++) {
            JSONObject entry = sessions.optJSONObject(i);
            if (entry != null && entry.optLong(FIELD_APP_UID) != appUid) {
                updated.put(entry);
            }
        }
        return updated;
    }

    private static JSONArray readSessions() {
        String json = prefs().getString(KEY_SESSIONS, null);
        if (json != null) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                LLog.w(TAG, "readSessions: unreadable, starting empty", e);
            }
        }
        return new JSONArray();
    }

    private static JSONObject toJson(UserSession userInfo) throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put(FIELD_APP_UID, userInfo.appUid);
        entry.put(FIELD_APP_TOKEN, userInfo.appToken);
        if (userInfo.loginType != null) {
            // The name tells TYPE_EMAIL_LOGIN from TYPE_LILITH_LOGIN; the codes are the fallback.
            entry.put(FIELD_LOGIN_TYPE, userInfo.loginType.name());
            entry.put(FIELD_TYPE, userInfo.loginType.getLoginType());
            entry.put(FIELD_AUTH_TYPE, userInfo.loginType.getAuthType());
        }
        entry.put(FIELD_NAME, userInfo.name);
        entry.put(FIELD_LAST_LOGIN_TIME, userInfo.lastLoginTime);
        entry.put(FIELD_SAFE, userInfo.safe);
        entry.put(FIELD_ACCOUNT_INFO, userInfo.getAccountInfo());
        entry.put(FIELD_EXTRA_INFO, userInfo.getExtraInfo());
        return entry;
    }

    private static UserSession fromJson(JSONObject entry) {
        User user = new User(entry.optLong(FIELD_APP_UID), entry.optString(FIELD_APP_TOKEN, null),
                parseLoginType(entry));
        user.setName(entry.optString(FIELD_NAME, null));
        user.setLastLoginTime(entry.optLong(FIELD_LAST_LOGIN_TIME));
        user.setSafe(entry.optBoolean(FIELD_SAFE));
        UserSession userInfo = new UserSession(user);
        userInfo.setAccountInfo(entry.optJSONObject(FIELD_ACCOUNT_INFO));
        userInfo.setExtraInfo(entry.optJSONObject(FIELD_EXTRA_INFO));
        return userInfo;
    }

    private static LoginType parseLoginType(JSONObject entry) {
        String name = entry.optString(FIELD_LOGIN_TYPE, null);
        if (name == null) {
            return null;
        }
        try {
            return LoginType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return LoginType.parseValue(entry.optInt(FIELD_TYPE, -1), entry.optInt(FIELD_AUTH_TYPE, -1));
        }
    }
}
