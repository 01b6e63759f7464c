package com.galnotra.sdk.account.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.galnotra.sdk.account.ui.login.Login
import com.galnotra.sdk.base.BaseActivity
import com.galnotra.sdk.base.NotifyLifeCycle
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast

/**
 * The host of [LoginFragmentPublication], which reads its activity's [Login] from [LoginViewModel].
 * The login ends as the SDK's other login screens end (UILessLoginActivity): the game hears it and
 * the SDK's screens close; a failed one is told to the game and the page stays.
 */
@NotifyLifeCycle
class LoginPublicationActivity : BaseActivity() {
    private val viewModel by viewModels<LoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.login = Login(
            this,
            lifecycleScope,
            onLoginSuccess = { _, _ ->
                CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(this)
                finishAllActivities()
            },
            onLoginFail = { e, params ->
                CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(this, params.type, (e as GeneralException).errCode)
            },
            onLoginCancel = { _, _ -> },
            onSwitchAccount = { _, _ -> },
        )
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, LoginFragmentPublication()).commit()
        }
    }
}
