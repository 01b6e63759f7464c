/*
 * Lists the saved accounts, each labelled by its name or by its uid when the name is null. A row
 * calls onSuccess, the other-account button calls shouldLogin, and a cancel calls onFail.
 */
package com.galnotra.sdk.base.autologin

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.galnotra.sdk.R
import com.galnotra.sdk.base.model.AutoLoginUser

/**
 * Lists the saved accounts; a row logs in as that account, the button asks for another one.
 */
class ParkSelectedAutoLoginDialog(
    activity: Activity,
    private val title: String,
    private val users: List<AutoLoginUser>,
    private val cancelable: Boolean,
    private val listener: AutoLoginUtil.onAutoLoginResultListener
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lilith_sdk_auto_login_dialog)
        setCancelable(cancelable)
        // dismiss() does not fire this cancel listener, so a row tap or the button never also
        // reports onFail.
        setOnCancelListener { listener.onFail() }
        findViewById<TextView>(R.id.tv_auto_login_title).text = title
        val list = findViewById<ListView>(R.id.list_auto_login_accounts)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1,
            users.map { it.name ?: it.appUid.toString() })
        // position indexes users directly because the adapter's labels were built from users in
        // the same order.
        list.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            listener.onSuccess(users[position])
        }
        findViewById<Button>(R.id.btn_auto_login_other).setOnClickListener {
            dismiss()
            listener.shouldLogin()
        }
    }
}
