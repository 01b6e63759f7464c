package com.galnotra.sdk.base.report

import android.content.Context

/**
 * Firebase's app instance id for the reports abroad; optional, registered by a Firebase plug-in.
 */
interface FirebaseService {
    fun initFirebaseId(context: Context?, callback: (String) -> Unit)
}
