package com.galnotra.sdk.special.uiless.jni;

import com.galnotra.sdk.base.jni.JniBridge;

/**
 * The native bridge of the UI-less front.
 */
public class UILessJniBridge extends JniBridge {
}
