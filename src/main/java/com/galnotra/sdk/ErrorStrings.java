package com.galnotra.sdk;

/**
 * Which text an error dialog shows: the given message alone, or the server's message after it.
 */
public enum ErrorStrings {
    DEFAULT,
    WITH_SERVER_MESSAGE
}
