package com.galnotra.sdk.account.ui.view

import android.widget.ImageView
import android.widget.TextView
import com.galnotra.sdk.R
import com.galnotra.sdk.base.model.AutoLoginUser

/**
 * How a saved account shows in a list: its name (its uid when it has none) and how it logs in.
 */
object AutoLoginUserDisplay {

    fun getUserDisplayName(user: AutoLoginUser): String = user.name ?: user.appUid.toString()

    fun bindView(user: AutoLoginUser, icon: ImageView, title: TextView, desc: TextView) {
        icon.setImageResource(R.drawable.lilith_sdk_uiless_icon)
        title.text = getUserDisplayName(user)
        desc.text = user.loginType.getDisplayName()
    }
}
