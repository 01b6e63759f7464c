package com.galnotra.sdk.base.ui

import android.view.View
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.config.SDKConfig

/** A long press on a screen's title or logo shows which app and player the SDK runs for. */
object DiagnosticDialogHelper {
    fun attach(view: View) {
        view.setOnLongClickListener {
            val user = UserManager.getInstance().getCurrentUser()
            Alert.Builder(view.context)
                .setMessage("app_id ${SDKConfig.configParams.appId}\napp_uid ${user?.appUid ?: ""}")
                .setPositiveButton(android.R.string.ok, null)
                .show()
            true
        }
    }
}
