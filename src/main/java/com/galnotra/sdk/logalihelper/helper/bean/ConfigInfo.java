/*
 * Holds two log switches, the SDK error log and the game debug log, both off unless the
 * constructor or a setter turns them on.
 */
package com.galnotra.sdk.logalihelper.helper.bean;

public class ConfigInfo {
    private boolean sdkErrorLogSwitch = false;
    private boolean gameDebugLogSwitch = false;

    public ConfigInfo() {

    }

    public ConfigInfo(boolean sdkErrorLogSwitch, boolean gameDebugLogSwitch) {
        this.sdkErrorLogSwitch = sdkErrorLogSwitch;
        this.gameDebugLogSwitch = gameDebugLogSwitch;
    }

    public boolean isGameDebugLogSwitch() {
        return gameDebugLogSwitch;
    }

    public boolean isSdkErrorLogSwitch() {
        return sdkErrorLogSwitch;
    }

    public void setGameDebugLogSwitch(boolean gameDebugLogSwitch) {
        this.gameDebugLogSwitch = gameDebugLogSwitch;
    }

    public void setSdkErrorLogSwitch(boolean sdkErrorLogSwitch) {
        this.sdkErrorLogSwitch = sdkErrorLogSwitch;
    }
}
