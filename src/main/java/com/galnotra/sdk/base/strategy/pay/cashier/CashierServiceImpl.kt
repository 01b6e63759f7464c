/*
 * Implements the cashier service: the product-info, config and decision calls hand their arguments
 * straight to the CashierServiceApi singleton, while showCashier opens CashierActivity as a web
 * page and waits for its outcome. That outcome returns as a result code through a ResultReceiver
 * bound to the main looper, and each code is turned into a success or error on the callback held
 * in the task, with some codes also sent to PaymentReporter. Both downgrade codes hand the same
 * request to the IAP purchase flow in downgradeIAP, which shows a loading dialog until that flow
 * answers.
 */
package com.galnotra.sdk.base.strategy.pay.cashier

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.galnotra.sdk.base.BaseActivity
import com.galnotra.sdk.base.ui.showLoading
import com.galnotra.sdk.base.web.WebViewParams
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.context.SDKContext
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.SimpleResultCallback
import com.galnotra.sdk.core.async.ValueHolderTask
import com.galnotra.sdk.payment.cashier.CashierDecisionParams
import com.galnotra.sdk.payment.cashier.CashierProductInfo
import com.galnotra.sdk.payment.cashier.CashierService
import com.galnotra.sdk.payment.cashier.LLHStoreKitCashierConfig
import com.galnotra.sdk.payment.cashier.LLHStoreKitCashierDecisionResult
import com.galnotra.sdk.payment.iap.IapPayResult
import com.galnotra.sdk.payment.iap.IapPurchaseRequest
import com.galnotra.sdk.payment.iap.IapServiceFactory
import com.galnotra.sdk.payment.report.PaymentReporter
import com.galnotra.sdk.plugin_pay.pay_cashier.R

class CashierServiceImpl(private val sdkContext: SDKContext) : CashierService {

    override fun getCashierProductInfo(productIds: List<String>?, callback: ResultCallback<List<CashierProductInfo>, Unit>?) {
        CashierServiceApi.getInstance().getCashierProductInfo(productIds, callback)
    }

    override fun getCashierConfig(callback: ResultCallback<LLHStoreKitCashierConfig, Unit>) {
        CashierServiceApi.getInstance().getCashierConfig(callback)
    }

    override fun getCashierDecision(requestParams: CashierDecisionParams, callback: ResultCallback<LLHStoreKitCashierDecisionResult, Unit>) {
        CashierServiceApi.getInstance().makeDecision(requestParams, callback)
    }

    /**
     * Any exception while building or starting the intent is only logged, so the callback in the
     * task is not completed in that case.
     */
    override fun showCashier(activity: Activity, task: ValueHolderTask<ResultCallback<IapPayResult, Unit>?>, request: IapPurchaseRequest, url: String) {
        try {
            LLog.d("CashierServiceImpl", "url = $url")
            val intent = Intent(activity, CashierActivity::class.java)
            val params = WebViewParams(url)
            params.setOrientation(BaseActivity.getOrientation())
            params.setTitle("")
            params.setShowHeader(false)
            params.setShowCloseBtn(false)
            params.setBgHeader("#00000000")
            // Any of the four landscape orientation constants picks the more opaque background,
            // and every other orientation, portrait included, gets the lighter one.
            params.setBgWebView(if (BaseActivity.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || BaseActivity.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || BaseActivity.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || BaseActivity.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) "#E6000000" else "#50000000")
            params.setLoadingContent(activity.getString(R.string.lilith_sdk_abroad_connecting))
            params.setShowProgress(false)

            intent.putExtra("extra_params", params)

            // The receiver's Handler uses the main looper, so onReceiveResult runs on the main
            // thread, which downgradeIAP needs to show its dialog.
            val mainHandler = Handler(Looper.getMainLooper())
            intent.putExtra("resultReceiver", object : ResultReceiver(mainHandler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    LLog.d("CashierServiceImpl", "onReceiveResult: $resultCode, $resultData")
                    // The two downgrade codes differ only in the launch_type sent to the reporter
                    // and then take the same IAP path.
                    if (resultCode == CashierActivity.RESULT_DOWNGRADE_IAP_NETWORK_ERROR) {
                        // sdk降级切换
                        PaymentReporter.reportPaymentLaunch(request, hashMapOf(
                            "launch_type" to "sdk_downgrade"))

                        downgradeIAP(activity, task, request)
                    } else if (resultCode == CashierActivity.RESULT_DOWNGRADE_IAP) {
                        // 手动降级
                        PaymentReporter.reportPaymentLaunch(request, hashMapOf(
                            "launch_type" to "user_downgrade"))

                        downgradeIAP(activity, task, request)
                    } else if (resultCode == 0) {
                        task.value?.onComplete(CallResult.Success(IapPayResult(request.productId, 0, 1)))
                    } else if (resultCode == 10036114) {
                        // The callback gets the error before the cancel is reported, and its
                        // message is the same "verify failed" used for 10036121.
                        task.value?.onComplete(CallResult.Error(resultCode, "verify failed", Unit))
                        // 取消支付
                        PaymentReporter.reportPaymentException(request, hashMapOf(
                            "exception_type" to "payment_cancel"))
                    } else if (resultCode == 10036121) {
                        // 支付失败
                        task.value?.onComplete(CallResult.Error(resultCode, "verify failed", Unit))
                        PaymentReporter.reportPaymentException(request, hashMapOf(
                            "exception_type" to "payment_fail"))
                    } else {
                        // Any code not matched above passes through unchanged as the error code,
                        // with no report sent.
                        task.value?.onComplete(CallResult.Error(resultCode, "unknow error.", Unit))
                    }
                }
            })

            activity.startActivity(intent)
        } catch (e: Exception) {
            LLog.w("CashierServiceImpl", "showCashier error", e)
        }
    }

    /**
     * The dialog is not cancelable and starts with no delay, so it appears at once and stays until
     * the purchase flow answers.
     */
    private fun downgradeIAP(activity: Activity, task: ValueHolderTask<ResultCallback<IapPayResult, Unit>?>, request: IapPurchaseRequest) {
        val loading = showLoading(activity, activity.getString(R.string.lilith_sdk_abroad_connecting), false, 0L);
        // The force-IAP flag is set on the request itself before the same request goes to the
        // purchase flow, and this step is skipped when cashierOptionParams is null.
        request.cashierOptionParams?.setForceIAP(true)

        IapServiceFactory.getInstance().launchPurchaseFlowAsync(activity, request, object : SimpleResultCallback<IapPayResult, Unit>() {
            override fun onSuccess(data: IapPayResult) {
                loading.dismiss()

                // The returned data is ignored, and success is built from productId the same way
                // as the cashier's code-0 path.
                task.value?.onComplete(CallResult.Success(IapPayResult(request.productId, 0, 1)))
            }

            override fun onError(errCode: Int, errMsg: String, extra: Unit) {
                loading.dismiss()

                // The IAP error code is kept but its message is replaced with "verify failed".
                task.value?.onComplete(CallResult.Error(errCode, "verify failed", Unit))
            }
        });
    }

}
