package com.galnotra.sdk.logalihelper.contant;

/**
 * The optional log producers: the SDK's error log, the game's debug log, or both.
 */
public enum LogType {
    LOGGER_SDK_DEBUG,
    LOGGER_GAME_DEBUG,
    LOGGER_ALL
}
