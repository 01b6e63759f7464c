/*
 * Hosts the second full-screen web payment page, opened by CashierActivity, and reports its
 * outcome as integer codes through the ResultReceiver in the launching Intent. It registers the
 * same bridge calls as CashierActivity except openCustomVerticalWebview, and it follows the same
 * rules. openIAP, or a load error before the finishLoadPage call, sends a downgrade code and
 * finishes the activity. Purchase results that arrive in jsBridgeNotify leave the page open. The
 * receiver is the one CashierActivity got from its own caller, so codes from this page reach that
 * caller directly.
 */
package com.galnotra.sdk.base.strategy.pay.cashier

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
import com.galnotra.sdk.common.AndroidBug5497Workaround
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.webkit.bridge.JSBridgeContext
import com.galnotra.sdk.webkit.bridge.JSBridgeFunc
import com.galnotra.sdk.webkit.bridge.JSBridgeMsgSender

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * 由 CashierActivity 打开的支付页，支付结果通过 ResultReceiver 返回
 */
class CashierPayActivity : SDKFullScreenWebActivity() {

    /**
     * Null if the extra is absent or is not a ResultReceiver; every send then becomes a no-op
     * through ?..
     */
    private var resultReceiver: ResultReceiver? = null

    /**
     * Shared by finishLoadPage and both error callbacks and never reset, so a load-error downgrade
     * happens at most once and never after the page reports it has loaded.
     */
    private val mLoadFinish = AtomicBoolean()

    override fun onCreate(savedInstanceState: Bundle?) {
        setHideSystemUI(true)
        super.onCreate(savedInstanceState)
        // The returned instance is not kept, so unlike CashierActivity this page does no height
        // update on configuration changes.
        AndroidBug5497Workaround.assistActivity(this)

        resultReceiver = intent.getParcelableExtra<Parcelable>("resultReceiver") as? ResultReceiver

        initH5MallView()

        // Opens the url supplied by the page in a Custom Tab; exceptions are logged and the page
        // stays open.
        injectJSMethod("openCustomBrowser", object : JSBridgeFunc {
            override fun invoke(context: JSBridgeContext, params: JSONObject, msgSender: JSBridgeMsgSender?) {
                try {
                    val url = params.optString("url")
                    val intent: CustomTabsIntent = CustomTabsIntent.Builder().build()
                    intent.launchUrl(this@CashierPayActivity, Uri.parse(url))
                } catch (e: Exception) {
                    LLog.w(TAG, "openCustomBrowser: $e")
                }
            }
        })

        injectJSMethod("openIAP", object : JSBridgeFunc {
            override fun invoke(context: JSBridgeContext, params: JSONObject, msgSender: JSBridgeMsgSender?) {
                LLog.d(TAG, "openIAP: $params")
                // Sent regardless of params; the value equals CashierActivity's, so the receiver
                // sees the same downgrade code from either page.
                resultReceiver?.send(RESULT_DOWNGRADE_IAP, null)
                finish()
            }
        })

        // 页面加载完成后，后续加载错误不再降级到 IAP
        injectJSMethod("finishLoadPage", object : JSBridgeFunc {
            override fun invoke(context: JSBridgeContext, params: JSONObject, msgSender: JSBridgeMsgSender?) {
                LLog.d(TAG, "finishLoadPage")
                mLoadFinish.set(true)
            }
        })
    }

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

    /**
     * The mapping from names to codes matches CashierActivity's. Unknown or empty names and any
     * exception thrown while sending all yield -1.
     */
    override fun jsBridgeNotify(msg: JSONObject?) {
        LLog.d(TAG, "jsBridgeNotify: $msg")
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
        // Every resource error counts here, not only main-frame ones. compareAndSet both checks
        // and sets the flag, so two errors in a row before the load finishes produce only one
        // send.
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
        // Only main-frame HTTP errors downgrade; subresource errors go to super without changing
        // the flag.
        if (request.isForMainFrame && mLoadFinish.compareAndSet(false, true)) {
            LLog.d(TAG, "onReceivedHttpError: network error, degrade to IAP, finish activity")
            resultReceiver?.send(RESULT_DOWNGRADE_IAP_NETWORK_ERROR, null)
            finish()
        } else {
            super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    /**
     * Back presses are ignored, so within this class the page finishes only through openIAP or a
     * load-error downgrade.
     */
    override fun onBackPressed() {
        // do nothing
    }

    companion object {
        const val TAG = "CashierPayActivity"
        /**
         * Same values as CashierActivity's constants, defined again in this companion.
         */
        const val RESULT_DOWNGRADE_IAP = -111
        const val RESULT_DOWNGRADE_IAP_NETWORK_ERROR = -112
    }
}
