package com.galnotra.sdk;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Checks of what the player types on the SDK's screens.
 */
public class DialogUtils {
    /**
     * Player ids are the account numbers, so only digits.
     */
    public static final List<Character> playerIdChars = Collections.unmodifiableList(
            Arrays.asList('0', '1', '2', '3', '4', '5', '6', '7', '8', '9'));

    /**
     * 6 to 16 printable ASCII characters, no spaces.
     */
    public static boolean isPasswordValid(CharSequence password) {
        if (password == null || password.length() < 6 || password.length() > 16) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c <= ' ' || c > '~') {
                return false;
            }
        }
        return true;
    }

    /**
     * Exactly six digits.
     */
    public static boolean isVerifyCodeValid(CharSequence code) {
        return code != null && code.length() == 6 && TextUtils.isDigitsOnly(code);
    }

    /**
     * 6 to 16 characters, each one of playerIdChars.
     */
    public static boolean isPlayerIdValid(String playerId) {
        if (playerId == null || playerId.length() < 6 || playerId.length() > 16) {
            return false;
        }
        for (int i = 0; i < playerId.length(); i++) {
            if (!playerIdChars.contains(playerId.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
