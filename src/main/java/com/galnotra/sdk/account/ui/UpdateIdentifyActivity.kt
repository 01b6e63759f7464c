package com.galnotra.sdk.account.ui

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.network.HttpsEngine
import com.galnotra.sdk.base.network.JsonResponse
import com.galnotra.sdk.base.psp.CustomServiceFactory
import com.galnotra.sdk.base.ui.ModalActivity
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.view.DigitsInput
import com.galnotra.sdk.base.ui.view.TitleBar
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.biz.account_ui.R
import com.galnotra.sdk.common.util.ExtendParmsEncode
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.inject
import com.galnotra.sdk.httpkit.OkHttpDefaults
import com.galnotra.sdk.startCustomerServiceBySdk
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Modal screen where the user resubmits a real name plus the last four characters of an ID number,
 * posts them as JSON to the SDK server and reports the server's result code through toasts.
 */
class UpdateIdentifyActivity : ModalActivity() {

    /**
     * Created on first use, so the client is only built when a submit actually sends a request.
     */
    private val client: OkHttpClient by lazy { OkHttpDefaults.sdkServerClient() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lilith_sdk_update_identify_activity)
        // With no "id_label" extra the label keeps its layout text; otherwise it is masked:
        // "Zhang" shows as "Z****" and a blank value shows as "*****".
        val idLabel = intent?.getStringExtra("id_label")
        if (idLabel != null) {
            findViewById<TextView>(R.id.idLabel).text = if (idLabel.isNotBlank()) {
                "${idLabel[0]}****"
            } else {
                "*****"
            }
        }

        // The close icon in the title bar simply finishes the screen without sending anything.
        findViewById<TitleBar>(R.id.titleBar).setEndIcon(R.drawable.lilith_sdk_icon_close)
        findViewById<TitleBar>(R.id.titleBar).endIconButton.doOnClick { finish() }

        // Limits the input to four mixed characters, matching the four-character check in submit
        // and the id_card_last4 field.
        findViewById<DigitsInput>(R.id.digitsInput).format =
            DigitsInput.Format(4, DigitsInput.Type.Mixed)

        val contactSupportHintText = "如验证失败，请联系客服"
        // The span covers the four characters starting at this index, so only the contact-support
        // phrase is tinted in the theme colour.
        val contactSupportStrStart = contactSupportHintText.indexOf("联系客服")
        val contactSupportView = findViewById<TextView>(R.id.contactSupport)
        val contactSupportSpan = SpannableString(contactSupportHintText)
        contactSupportSpan.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.lilith_sdk_profile_theme_color)),
            contactSupportStrStart,
            (contactSupportStrStart + 4),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        contactSupportView.text = contactSupportSpan
        // Tapping the hint opens customer service with the "identity_update" entry tag.
        findViewById<TextView>(R.id.contactSupport).doOnClick {
            CustomServiceFactory.getInstance().startCustomerServiceBySdk(
                "identity_update"
            )
        }
        findViewById<Button>(R.id.submitButton).setOnClickListener {
            submit()
        }
    }

    /**
     * Validates the inputs locally, then sends the request asynchronously; nothing here blocks the
     * UI thread, and all results arrive in the callback below.
     */
    private fun submit() {
        val name = findViewById<EditText>(R.id.nameLabel).text.toString().trim()
        // Upper-cased before trimming, so "12x4" is sent as "12X4".
        val idNumber = findViewById<DigitsInput>(R.id.digitsInput).inputText.uppercase().trim()
        if (name.isBlank()) {
            Toasts.show(this, "请输入真实姓名")
            return
        }
        // Any length other than exactly four stops the submit with a toast, and no request is
        // made.
        if (idNumber.isBlank() || idNumber.length != 4) {
            Toasts.show(this, "请输入身份证号码")
            return
        }
        val accountService: AccountService by inject()
        // Uses the first configured SDK host; resolving an absolute path replaces whatever path
        // that host URL had with the update endpoint path.
        val url = SDKConfig.configParams.sdkHostList[0].toHttpUrl()
            .resolve(UPDATE_IDENTIFY_URL)
            .toString()

        // The shared common parameters form the base object, and the fields below are added on top
        // of them.
        val commonParams = HttpsEngine.getInstance().requestParamsWrapper.commonParams
        val params = JSONObject(commonParams)
        // Without a current user the token is sent as an empty string instead of being omitted.
        params.put("account_token", accountService.getCurrentUser()?.appToken ?: "")
        // The name is passed through the SDK's encoder before being sent, never as the raw trimmed
        // text.
        params.put(
            "real_name",
            ExtendParmsEncode.getEnCodeNumber(SDKConfig.getContext(), name)
        )
        params.put("id_card_last4", idNumber)

        val body = RequestBody.create(
            "application/json".toMediaType(),
            params.toString()
        )
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        // Both callback methods run off the main thread, which is why finishing the activity is
        // posted back with runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            // A transport failure only logs and toasts; the screen stays open so the user can try
            // again.
            override fun onFailure(call: Call, e: IOException) {
                LLog.e(TAG, "updateIdentify onFailure: $e")
                Toasts.show(this@UpdateIdentifyActivity, "网络连接失败,请检查网络设置")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // Parses the body under the endpoint path, and its errCode selects the branch
                    // below.
                    val jsonResponse = JsonResponse.parseData(UPDATE_IDENTIFY_URL, response.body?.string())
                    LLog.d(
                        TAG,
                        "updateIdentify onResponse: $jsonResponse"
                    )
                    // Code 0 is success; each listed code has its own message, and any other code
                    // shows a generic message with the code appended.
                    when (jsonResponse.errCode) {
                        0 -> {
                            SDKConfig.getContext()?.let { Toasts.show(it, "实名更新成功") }
                            // On success the cached user's identify name is replaced only when the
                            // response carries a non-blank real_name and a current user exists.
                            val currentUser = UserManager.getInstance().getCurrentUser()
                            val realName = jsonResponse.data?.optString("real_name")
                            if (!realName.isNullOrBlank()) {
                                if (currentUser != null) {
                                    currentUser.userInfo?.identifyName = realName
                                }
                            }
                        }
                        12001 -> {
                            Toasts.show(this@UpdateIdentifyActivity, "实名认证未通过，请提交真实的身份信息。")
                        }
                        12118 -> {
                            Toasts.show(this@UpdateIdentifyActivity, "新姓名与当前实名姓名一致，无需更新。")
                        }
                        12107 -> {
                            Toasts.show(this@UpdateIdentifyActivity, "实名认证操作过于频繁，请稍后再试。")
                        }
                        12013 -> {
                            Toasts.show(this@UpdateIdentifyActivity, "实名认证未通过，请提交真实的身份信息。")
                        }
                        12018 -> {
                            Toasts.show(this@UpdateIdentifyActivity, "此身份证号已经超过限制绑定账号的数量。")
                        }
                        12019 -> {
                            Toasts.show(this@UpdateIdentifyActivity, "实名失败次数已达上限。")
                        }
                        12014, 12015 -> {
                            Toasts.show(this@UpdateIdentifyActivity, "当前账号已完成实名认证。")
                        }
                        -9009 -> {
                            Toasts.show(this@UpdateIdentifyActivity, "姓名格式不合法，请输入正确的姓名。")
                        }
                        else -> {
                            Toasts.show(
                                this@UpdateIdentifyActivity,
                                "实名认证未通过，请提交真实的身份信息。(${jsonResponse.errCode})"
                            )
                        }
                    }
                    // Any parsed response, success or error code, closes the screen.
                    runOnUiThread {
                        finish()
                    }
                } else {
                    // A non-2xx HTTP status is logged and shown with its status code, and the
                    // screen stays open.
                    LLog.e(
                        TAG,
                        "updateIdentify failed. code = ${response.code}, message = ${response.message}"
                    )
                    Toasts.show(
                        this@UpdateIdentifyActivity,
                        "实名认证未通过，请提交真实的身份信息。(${response.code})"
                    )
                    response.close()
                }

            }

        })
    }

    companion object {

        private const val TAG = "UpdateIdentifyActivity"

        /**
         * Relative path, resolved against the first SDK host and also passed as the key when
         * parsing the response.
         */
        private const val UPDATE_IDENTIFY_URL = "/api/park/sdk/account/update_identity_name"

    }
}
