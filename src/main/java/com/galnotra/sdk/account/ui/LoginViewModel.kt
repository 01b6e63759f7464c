package com.galnotra.sdk.account.ui

import androidx.lifecycle.ViewModel
import com.galnotra.sdk.account.ui.login.Login

/**
 * What a login page's fragments share with their activity: the activity's [Login].
 */
class LoginViewModel : ViewModel() {
    var login: Login? = null
}
