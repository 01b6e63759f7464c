/*
 * Acts as an invisible landing point for a URI that carries a payment outcome. It reads the URI's
 * query parameters, may broadcast the result within the app, then starts the app's launcher
 * activity and finishes. onCreate and onNewIntent run the same two steps in the same order, so a
 * repeat link to an existing instance is handled like a fresh one.
 */
package com.galnotra.sdk.base.strategy.pay.cashier

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.constant.Constants
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.common.util.LLog

class CashierCloseActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 透明的占位视图
        val v = View(this)
        v.setBackgroundColor(Color.TRANSPARENT)
        setContentView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        LLog.d("CashierCloseActivity", "onCreate")
        handleUriData()
        startGameActivity()
    }

    override fun onNewIntent(intent: Intent?) {
        LLog.d("CashierCloseActivity", "onNewIntent")
        // Replacing the stored Intent makes handleUriData read the new link's data instead of the
        // data that first created the activity.
        setIntent(intent)
        handleUriData()
        startGameActivity()
    }

    /**
     * Broadcasts only when the URI has payResult and needNotify is exactly "1". For example,
     * ?payResult=payCancel&productId=p1&needNotify=1 sends success=false with item_id p1, since
     * any payResult other than "paySuccess" counts as failure. A link without needNotify sends
     * nothing but still reopens the app.
     */
    private fun handleUriData() {
        if (intent != null) {
            val data = intent.data
            LLog.d("CashierCloseActivity", "handleUriData, data: $data")
            if (data != null) {
                val names = data.queryParameterNames
                if (names != null) {
                    if (names.contains("payResult")) {
                        val code = data.getQueryParameter("payResult")
                        val productId = data.getQueryParameter("productId") ?: ""
                        val paySuccess = code == "paySuccess"
                        val needNotify = data.getQueryParameter("needNotify")
                        if ("1" == needNotify){
                            sendResultBroadcast(paySuccess, productId)
                        }
                    }
                }
            }
        }
    }

    private fun startGameActivity() {
        try {
            // Uses the package's own launcher Intent; when there is none, nothing is started, and
            // finish runs on every path so this placeholder never stays on screen.
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                startActivity(intent)
            }
            finish()
        } catch (e: Exception) {
            LLog.w("CashierCloseActivity", "startGameActivity error: ", e)
            finish()
        }
    }

    // 发送广播 type 5
    private fun sendResultBroadcast(bSuccess: Boolean, productId: String) {
        try {
            val intent = Intent(Constants.BroadcastConstants.getRequiredAction(SDKConfig.getContext()))
            // setPackage limits delivery to receivers in this app's package.
            intent.setPackage(SDKConfig.getContext()?.packageName)
            intent.putExtra("type", 5)
            intent.putExtra("success", bSuccess)
            // Price is fixed at 0 and quantity at 1, because only payResult and productId are read
            // from the link.
            intent.putExtra("price", 0)
            intent.putExtra("item_id", productId)
            intent.putExtra("pay_type", PayType.TYPE_NONE)
            intent.putExtra("", 0)
            intent.putExtra("quantity", 1)
            SDKConfig.getContext()?.sendBroadcast(intent)
        } catch (e: Exception) {
            LLog.e("CashierCloseActivity", "sendResultBroadcast error: ", e)
        }
    }

    private companion object {
        private const val TAG = "CashierCloseActivity"
    }
}
