package com.galnotra.sdk.account.base.manager;

import android.content.Context;

import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.UserSessionStore;
import com.galnotra.sdk.VipInfo;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;

/**
 * Holds the logged-in user, its session and the game role played. There is one instance, of the
 * subclass com.galnotra.sdk.UserManager, so it can be cast to either name.
 */
public class UserManager extends BaseManager {

    private static final class Holder {
        static final UserManager INSTANCE = new com.galnotra.sdk.UserManager();
    }

    private final UserSessionStore mStore = new UserSessionStore();

    private User mUser;
    private UserSession mSession;
    private RoleInfo mRoleInfo;
    private VipInfo mVipInfo;

    protected UserManager() {
    }

    public static UserManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The logged-in user, or null.
     */
    public synchronized User getCurrentUser() {
        return mUser;
    }

    public User getUser() {
        return getCurrentUser();
    }

    /**
     * Makes user the current one. Replacing a user with another uid, or with null, drops the
     * previous session and role.
     */
    public synchronized void setUser(User user) {
        if (mUser != null && (user == null || user.getAppUid() != mUser.getAppUid())) {
            mSession = null;
            mRoleInfo = null;
            mVipInfo = null;
        }
        mUser = user;
    }

    public void updateUser(User user) {
        setUser(user);
    }

    /**
     * The current user's session. When none was set, one is built from the current user with the
     * account and extra info saved for its uid, if any. Null without a current user.
     */
    public synchronized UserSession getUserInfo() {
        if (mSession == null && mUser != null) {
            UserSession session = new UserSession(mUser);
            UserSession saved = mStore.getUserInfo(mUser.getAppUid());
            if (saved != null) {
                session.setAccountInfo(saved.getAccountInfo());
                session.setExtraInfo(saved.getExtraInfo());
            }
            mSession = session;
        }
        return mSession;
    }

    /**
     * Sets the session in memory only; UserSessionStore saves it.
     */
    public synchronized void setUserInfo(UserSession userInfo) {
        mSession = userInfo;
    }

    public void updateUserInfo(UserSession userInfo) {
        setUserInfo(userInfo);
    }

    public UserSession getSession() {
        return getUserInfo();
    }

    public void setSession(UserSession session) {
        setUserInfo(session);
    }

    /**
     * The role played by the current user, or null.
     */
    public synchronized RoleInfo getRoleInfo() {
        return mRoleInfo;
    }

    /**
     * The current user's VIP state, or null until the VIP page reports it.
     */
    public synchronized VipInfo getVipInfo() {
        return mVipInfo;
    }

    public synchronized void setVipInfo(VipInfo vipInfo) {
        mVipInfo = vipInfo;
    }

    public RoleInfo getCurrentRoleInfo() {
        return getRoleInfo();
    }

    public synchronized void setRoleInfo(RoleInfo roleInfo) {
        mRoleInfo = roleInfo;
    }

    /**
     * Forgets the current user, session and role, and the last logged-in id so the next start
     * does not log in automatically. Saved accounts stay for switching.
     */
    public void logout() {
        synchronized (this) {
            mUser = null;
            mSession = null;
            mRoleInfo = null;
            mVipInfo = null;
        }
        // commit, not apply: callers may end the process right after.
        SDKRuntime.getInstance()
                .getSharedPreferences(Constants.SPConstants.SP_NAME_LAST_ACCOUNT, Context.MODE_PRIVATE)
                .edit()
                .remove(Constants.SPConstants.SP_KEY_LAST_LOGIN_APP_UID)
                .commit();
    }
}
