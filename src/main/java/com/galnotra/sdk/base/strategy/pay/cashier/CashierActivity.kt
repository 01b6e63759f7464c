/*
 * Hosts a full-screen web cashier page and turns its JavaScript bridge calls and load errors into
 * integer codes sent through a ResultReceiver taken from the launching Intent. onCreate registers
 * the bridge methods. openIAP and early load errors send a downgrade code and finish the activity.
 * openCustomVerticalWebview passes the same receiver on to CashierPayActivity.
 * notifyPurchaseResult messages are mapped to codes in jsBridgeNotify without closing the page.
 * The mLoadFinish flag is shared by the finishLoadPage call and both error callbacks, so only
 * errors seen before the page reports itself loaded cause a downgrade.
 */
package com.galnotra.sdk.base.strategy.pay.cashier

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.galnotra.sdk.base.web.SDKFullScreenWebActivity
import com.galnotra.sdk.base.web.WebViewParams
import com.galnotra.sdk.common.AndroidBug5497Workaround
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.webkit.bridge.JSBridgeContext
import com.galnotra.sdk.webkit.bridge.JSBridgeFunc
import com.galnotra.sdk.webkit.bridge.JSBridgeMsgSender

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * 新版支付同页收银台，注意：
 * 1. 支付结果通过 ResultReceiver 返回
 * 2. 收到 paySuccess / payCancel 支付结果后不会自动 finish 此 Activity
 * 3. 网络错误(RESULT_DOWNGRADE_IAP_NETWORK_ERROR) 或者降级 IAP(RESULT_DOWNGRADE_IAP) 时会自行 finish
 */
class CashierActivity : SDKFullScreenWebActivity() {

    /**
     * Stays null when the extra is missing or has another type; every send below uses ?., so
     * results are then dropped.
     */
    private var resultReceiver: ResultReceiver? = null

    /**
     * Starts false and is never reset; it becomes true through finishLoadPage or through the first
     * error that triggers a downgrade.
     */
    private val mLoadFinish = AtomicBoolean()
    /**
     * Kept so that onConfigurationChanged can refresh the height the workaround records.
     */
    private var androidBug5497Workaround: AndroidBug5497Workaround? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the flag is already set when the parent's onCreate
        // runs.
        setHideSystemUI(true)
        super.onCreate(savedInstanceState)
        androidBug5497Workaround = AndroidBug5497Workaround.assistActivity(this)

        ivReturn.visibility = View.GONE
        ivFresh.visibility = View.GONE

        resultReceiver = intent.getParcelableExtra<Parcelable>("resultReceiver") as? ResultReceiver

        initH5MallView()

        // Opens the url supplied by the page in a Custom Tab; any exception is only logged and the
        // cashier stays open.
        injectJSMethod("openCustomBrowser", object : JSBridgeFunc {
            override fun invoke(context: JSBridgeContext, params: JSONObject, msgSender: JSBridgeMsgSender?) {
                try {
                    val url = params.optString("url")
                    val intent: CustomTabsIntent = CustomTabsIntent.Builder().build()
                    intent.launchUrl(this@CashierActivity, Uri.parse(url))
                } catch (e: Exception) {
                    LLog.w(TAG, "openCustomBrowser: $e")
                }
            }
        })

        // Lets the page give up on web payment: it sends RESULT_DOWNGRADE_IAP and closes, whatever
        // params contain.
        injectJSMethod("openIAP", object : JSBridgeFunc {
            override fun invoke(context: JSBridgeContext, params: JSONObject, msgSender: JSBridgeMsgSender?) {
                LLog.d(TAG, "openIAP: $params")
                resultReceiver?.send(RESULT_DOWNGRADE_IAP, null)
                finish()
            }
        })

        injectJSMethod("openCustomVerticalWebview", object : JSBridgeFunc {
            override fun invoke(context: JSBridgeContext, params: JSONObject, msgSender: JSBridgeMsgSender?) {
                try {
                    val url = params.optString("url")
                    val closeCurrentWeb: Boolean = params.optBoolean("closeCurrentWeb", true)

                    // The same ResultReceiver goes to CashierPayActivity, so results from that
                    // page reach the original caller directly.
                    val intent = Intent(this@CashierActivity, CashierPayActivity::class.java)
                    val webParams = WebViewParams(url)
                    webParams.setTitle("")

                    webParams.setShowHeader(false)
                    webParams.setBgWebView("#50000000")
                    webParams.setShowProgress(false)

                    intent.putExtra("extra_params", webParams)
                    intent.putExtra("resultReceiver", resultReceiver)
                    startActivity(intent)

                    // closeCurrentWeb is true when absent: the whole window fades to transparent
                    // over 100 ms and the activity finishes when the animation ends; otherwise it
                    // stays under the new page.
                    if (closeCurrentWeb) {
                        window.decorView.animate()
                            .alpha(0f).setDuration(100)
                            .withEndAction { finish() }
                            .start()
                    }
                } catch (e: Exception) {
                    LLog.d(TAG, "openCustomVerticalWebview exception. $e")
                }
            }
        })

        // 页面加载完成后，后续加载错误不再降级到 IAP
        injectJSMethod("finishLoadPage", object : JSBridgeFunc {
            override fun invoke(context: JSBridgeContext, params: JSONObject, msgSender: JSBridgeMsgSender?) {
                LLog.d(TAG, "finishLoadPage")
                // Once this is set, compareAndSet in both error callbacks fails, so later errors
                // go to the parent handlers.
                mLoadFinish.set(true)
            }
        })
    }

    /**
     * Enables the WebView Payment Request API only where the installed WebView reports the
     * feature; the step is skipped if webView is null, and exceptions are printed rather than
     * aborting onCreate.
     */
    private fun initH5MallView() {
        try {
            if (WebViewFeature.isFeatureSupported("PAYMENT_REQUEST")) {
                webView?.settings?.apply {
                    LLog.d(TAG, "setPaymentRequestEnabled")
                    WebSettingsCompat.setPaymentRequestEnabled(this, true)
                }
            }
            ivReturn.visibility = View.GONE
            ivFresh.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun jsBridgeNotify(msg: JSONObject?) {
        LLog.d(TAG, "jsBridgeNotify: $msg")
        // A null msg fails this comparison and is ignored. A missing name comes back from
        // optString as an empty string and falls to -1. The activity stays open in every branch.
        if (msg?.optString("method") == "notifyPurchaseResult") {
            try {
                val name = msg.optString("name")
                when (name) {
                    "paySuccess" -> resultReceiver?.send(0, null)
                    "payCancel" -> resultReceiver?.send(10036114, null)
                    "payFailed" -> resultReceiver?.send(10036121, null)
                    else ->resultReceiver?.send(-1, null)
                }
            } catch (e: Exception) {
                LLog.d(TAG, "onNotifyPurchaseResult: $e")
                resultReceiver?.send(-1, null)
            }
        }
    }

    override fun onReceiveError(
        view: WebView,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        LLog.d(TAG, "onReceiveError: $errorCode, $description, $failingUrl")
        // Applies to any resource error, main frame or not. For example, a DNS failure before
        // finishLoadPage sends RESULT_DOWNGRADE_IAP_NETWORK_ERROR and finishes, and a second error
        // then reaches super because the flag is already true.
        if (mLoadFinish.compareAndSet(false, true)) {
            LLog.d(TAG, "onReceiveError: network error, degrade to IAP, finish activity")
            resultReceiver?.send(RESULT_DOWNGRADE_IAP_NETWORK_ERROR, null)
            finish()
        } else {
            super.onReceiveError(view, errorCode, description, failingUrl)
        }
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse?
    ) {
        LLog.d(TAG, "onReceivedHttpError")
        // Only main-frame HTTP errors count here; a failing subresource goes straight to super
        // without touching the flag.
        if (request.isForMainFrame && mLoadFinish.compareAndSet(false, true)) {
            LLog.d(TAG, "onReceivedHttpError: network error, degrade to IAP, finish activity")
            resultReceiver?.send(RESULT_DOWNGRADE_IAP_NETWORK_ERROR, null)
            finish()
        } else {
            super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        androidBug5497Workaround?.updateOriginalViewHeight(this)
    }

    /**
     * Back presses are swallowed, so within this class the page closes only through openIAP,
     * openCustomVerticalWebview or a load-error downgrade.
     */
    override fun onBackPressed() {
        // do nothing
    }

    companion object {
        const val TAG = "CashierActivity"
        /**
         * These negative codes differ from the purchase result codes, so the receiver can tell a
         * request to fall back to IAP (-111) or a load failure (-112) apart from a payment
         * outcome.
         */
        const val RESULT_DOWNGRADE_IAP = -111
        const val RESULT_DOWNGRADE_IAP_NETWORK_ERROR = -112
    }
}
