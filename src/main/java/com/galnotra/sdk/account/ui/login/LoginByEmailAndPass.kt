package com.galnotra.sdk.account.ui.login

import android.widget.Button
import com.galnotra.sdk.HashUtil
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams
import com.galnotra.sdk.account.ui.view.EmailInput
import com.galnotra.sdk.account.ui.view.PasswordInput
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.base.ui.view.value

/**
 * A login page's email and password: its button logs in through [login] with them
 * ([EmailAbroadParams]), the password hashed as the SDK's other screens send it.
 */
class LoginByEmailAndPass(login: Login, emailInput: EmailInput, passwordInput: PasswordInput, button: Button) {
    init {
        button.doOnClick {
            if (emailInput.validate() && passwordInput.validate()) {
                login.login(EmailAbroadParams(emailInput.editText.value, HashUtil.hash(passwordInput.editText.text.toString() + "PassHandler")))
            }
        }
    }
}
