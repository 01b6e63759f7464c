/*
 * Exposes hardware, SoC, vendor, ABI and OpenGL ES system properties, each read through
 * getSystemProp only on first access and then cached by lazy. A value is null when the reflective
 * lookup is unavailable or returns no String.
 */
package com.galnotra.sdk.logalihelper.utils

object SystemProps {

    /**
     * Default lazy is synchronized, so concurrent first reads run the lookup once; if it throws,
     * the next access tries again.
     */
    val bootHardware: String? by lazy {
        getSystemProp("ro.boot.hardware")
    }

    val boardPlatform: String? by lazy {
        getSystemProp("ro.board.platform")
    }

    val socModel: String? by lazy {
        getSystemProp("ro.soc.model")
    }

    val chipName: String? by lazy {
        getSystemProp("ro.hardware.chipname")
    }

    val cyHardware: String? by lazy {
        getSystemProp("ro.cy.hardware")
    }

    val bootHardwarePlatform: String? by lazy {
        getSystemProp("ro.boot.hardware.platform")
    }

    val vendorModel: String? by lazy {
        getSystemProp("ro.product.vendor.model")
    }

    val mediaTekPlatform: String? by lazy {
        getSystemProp("ro.mediatek.platform")
    }

    val vendorMediaTekPlatform: String? by lazy {
        getSystemProp("ro.vendor.mediatek.platform")
    }

    val productDevice: String? by lazy {
        getSystemProp("ro.product.device")
    }

    val productManu: String? by lazy {
        getSystemProp("ro.product.manufacturer")
    }

    val productAbi: String? by lazy {
        getSystemProp("ro.product.cpu.abi")
    }

    val openGLVersion: String? by lazy {
        getSystemProp("ro.opengles.version")
    }

}
