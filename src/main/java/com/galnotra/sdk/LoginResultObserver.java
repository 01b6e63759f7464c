package com.galnotra.sdk;

/**
 * The name the Steam login hears its sign-in address under: a {@link LoginCallback}, whose
 * onSuccess(attrs, data) / onFail(attrs, code) take it.
 */
public abstract class LoginResultObserver extends LoginCallback {
}
