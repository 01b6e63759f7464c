package com.galnotra.sdk;

/**
 * The user manager under its other name; its single instance is of this class.
 */
public class UserManager extends com.galnotra.sdk.account.base.manager.UserManager {
}
