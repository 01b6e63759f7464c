/*
 * Builds a login screen whose layout depends on whether SDKConfig reports a foreign build: email
 * and password abroad, phone number and verification code otherwise. Each path looks up its views
 * through findViewByIdCached, wraps them in input helper objects and hides the other region's
 * section. The login target comes from the activity-scoped LoginViewModel. When its login is null,
 * the foreign path wires no submit handler and the domestic submit does nothing.
 */
package com.galnotra.sdk.account.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.kanyun.kace.AndroidExtensions
import com.kanyun.kace.AndroidExtensionsBase
import com.kanyun.kace.AndroidExtensionsImpl
import com.galnotra.sdk.account.domestic.params.PhoneParams
import com.galnotra.sdk.account.ui.login.LoginByEmailAndPass
import com.galnotra.sdk.account.ui.view.EmailInput
import com.galnotra.sdk.account.ui.view.LoginAgreement
import com.galnotra.sdk.account.ui.view.PasswordInput
import com.galnotra.sdk.account.ui.view.PhoneInput
import com.galnotra.sdk.account.ui.view.VerifyCodeInput
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.base.ui.view.value
import com.galnotra.sdk.biz.account_ui.R

class LoginFragmentPublication : Fragment(R.layout.lilith_sdk_login_publication), AndroidExtensions {
    /**
     * activityViewModels scopes the model to the host activity, so any fragment in that activity
     * gets this same instance and its login object.
     */
    private val viewModel by activityViewModels<LoginViewModel>()

    companion object {
        private const val TAG = "PublicationLoginFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only one of the two setup paths runs, so the other region's views are never configured.
        if (SDKConfig.isForeign()) {
            setupViewsAbroad()
        } else {
            setupViewsDomestic()
        }
    }

    private fun setupViewsAbroad() {
        val emailInput = EmailInput(
            findViewByIdCached(this, R.id.emailEditText, EditText::class.java),
            findViewByIdCached(this, R.id.clearButton, ImageView::class.java),
        )
        val passwordInput = PasswordInput(
            findViewByIdCached(this, R.id.passwordEditText, EditText::class.java),
            findViewByIdCached(this, R.id.passwordToggle, ImageButton::class.java),
        )
        findViewByIdCached(this, R.id.llDomestic, LinearLayout::class.java).visibility = View.GONE
        // When login is null, LoginByEmailAndPass is never created, and this path attaches nothing
        // to the submit button.
        viewModel.login?.let {
            LoginByEmailAndPass(
                it,
                emailInput,
                passwordInput,
                findViewByIdCached(this, R.id.submitCodeButton, Button::class.java)
            )
        }
    }

    private fun setupViewsDomestic() {
        val phoneInput = PhoneInput(
            findViewByIdCached(this, R.id.phoneEditText, EditText::class.java),
            findViewByIdCached(this, R.id.phoneClearButton, ImageView::class.java)
        )
        val verifyCodeInput = VerifyCodeInput(
            findViewByIdCached(this, R.id.verifyCodeEditText, EditText::class.java)
        )
        val agreement = LoginAgreement(
            findViewByIdCached(this, R.id.agreementCheckBox, CheckBox::class.java),
            findViewByIdCached(this, R.id.agreementText, TextView::class.java)
        )
        // hints
        findViewByIdCached(this, R.id.phoneEditText, EditText::class.java).apply {
            // Hints are set in code only on the domestic path; the foreign inputs keep whatever
            // the layout defines.
            hint = "请输入手机号码"
        }
        findViewByIdCached(this, R.id.verifyCodeEditText, EditText::class.java).apply {
            hint = "请输入验证码"
        }
        findViewByIdCached(this, R.id.llAgreement, LinearLayout::class.java).apply { visibility = View.VISIBLE }
        findViewByIdCached(this, R.id.llAbroad, LinearLayout::class.java).apply { visibility = View.GONE }

        // login
        findViewByIdCached(this, R.id.llAgreement, LinearLayout::class.java).doOnClick {
            findViewByIdCached(this@LoginFragmentPublication, R.id.agreementCheckBox, CheckBox::class.java)
                .performClick()
        }

        findViewByIdCached(this, R.id.submitCodeButton, Button::class.java).doOnClick {
            // Checks run in order and stop at the first failure, so the code is not validated
            // while the phone number is invalid.
            if (!phoneInput.validate()) return@doOnClick
            if (!verifyCodeInput.validate()) return@doOnClick

            // The login call runs only inside the callback, after the agreement is confirmed
            // checked.
            agreement.ensureAgreementChecked {
                viewModel.login?.login(
                    PhoneParams(
                        phoneInput.editText.value.replace(" ", ""),
                        verifyCodeInput.value
                    )
                )
            }
        }
    }

    /**
     * Created with the fragment, so the view cache exists before onViewCreated makes its first
     * lookup.
     */
    private val androidExtensionsImpl = AndroidExtensionsImpl()
    override fun <T : View?> findViewByIdCached(
        owner: AndroidExtensionsBase,
        id: Int,
        viewClass: Class<T>
    ): T {
        return androidExtensionsImpl.findViewByIdCached(owner, id, viewClass)
    }
}
