package com.galnotra.sdk.base.model;

/**
 * A logged-in account.
 */
public class User {
}
