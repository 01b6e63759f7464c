package com.galnotra.sdk.base.report

import android.content.Context

/**
 * The device's OAID for the reports at home; optional, registered by an OAID plug-in.
 */
interface OaidService {
    suspend fun initOaid(context: Context): String?
}
