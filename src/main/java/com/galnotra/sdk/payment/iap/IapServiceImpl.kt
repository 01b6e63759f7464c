/*
 * Routes in-app purchase calls from the SDK to whichever registered IapPayService the payment
 * plugin manager currently reports as valid, resolving that channel again on every call rather
 * than caching it. A purchase either goes straight to the channel's pay strategy or first queries
 * the product's details, asks a registered CashierService for a decision, and then opens the
 * native store flow or a cashier page. Each outcome is logged and reported through
 * PaymentReporter, and results go back through the callback held by the returned ValueHolderTask.
 * Request-parameter presetting is handed to a separate PresetDataServiceImpl.
 */
package com.galnotra.sdk.payment.iap

import android.app.Activity
import android.content.Intent
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.spi.ServiceProvider
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.SimpleResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask
import com.galnotra.sdk.core.async.onMainThread
import com.galnotra.sdk.payment.PaymentPluginManager
import com.galnotra.sdk.payment.cashier.CashierDecisionParams
import com.galnotra.sdk.payment.cashier.CashierService
import com.galnotra.sdk.payment.cashier.CashierUtils
import com.galnotra.sdk.payment.cashier.LLHStoreKitCashierDecisionResult
import com.galnotra.sdk.payment.cashier.LLHStoreKitPaymentPreference
import com.galnotra.sdk.payment.prsetdata.PresetDataService
import com.galnotra.sdk.payment.prsetdata.PresetDataServiceImpl
import com.galnotra.sdk.payment.report.PaymentReporter

/**
 * Singleton, so every caller shares the one presetDataService instance and the same channel
 * lookup.
 */
object IapServiceImpl : IapService, PresetDataService {
    private const val TAG = "IapServiceImpl"
    /**
     * Created once with the object; presetReqParams forwards to it, so preset parameters live in
     * this instance for the life of the process.
     */
    private val presetDataService = PresetDataServiceImpl()

    /**
     * Takes the first provider, in the order ServiceManager.getAll returns them, whose name maps
     * to an IapPaymentType and whose pay type PaymentPluginManager reports as valid. Returns null
     * when none qualifies, and callers then skip the call or fall back.
     */
    private fun getActivePayChannel(): ServiceProvider<IapPayService>? {
        return ServiceManager.getInstance().getAll(IapPayService::class.java).firstOrNull {
            val iapType = IapPaymentType.fromType(it.name)
            iapType != null && PaymentPluginManager.getInstance().isPayValid(iapType.toPayType())
        }
    }

    /**
     * Does nothing when no channel is active.
     */
    override fun proceedDeeplink(intent: Intent) {
        getActivePayChannel()?.instance?.proceedDeeplink(intent)
    }

    /**
     * With no active channel the callback still completes, as a success carrying an empty string,
     * so callers are not left waiting.
     */
    override fun getStoreCountryCode(callback: ResultCallback<String, String>) {
        getActivePayChannel()?.instance?.getStoreCountryCode(callback)
            ?: callback.onComplete(CallResult.Success(""))
    }

    /**
     * Checks the arguments synchronously, then hands the query to the active channel with the
     * caller's original callback. The task holds that callback after it passes through
     * onMainThread.
     */
    override fun queryProductDetailsAsync(
        productType: IapProductType?,
        productIds: List<String>?,
        callback: ResultCallback<List<IapProductDetail>, Unit>?
    ): Task {
        return ValueHolderTask(callback?.onMainThread()).apply {
            if (productType != null && productIds != null && callback != null) {
                // At most 20 product ids per query; a list of 21 fails with 60000001 and the
                // channel is never called.
                if (productIds.size <= 20) {
                    LLog.d(TAG, "queryProductDetailsAsync, type = $productType, productId = $productIds")
                    try {
                        // If no channel is active, or the channel throws, nothing completes the
                        // callback here; the exception is only logged.
                        getActivePayChannel()?.instance?.queryProductDetailsAsync(productType, productIds, callback)
                    } catch (e: Exception) {
                        LLog.e(TAG, "queryProductDetailsAsync exception ${e.message}")
                    }
                } else {
                    value?.onComplete(CallResult.Error(60000001, "", Unit))
                }
            } else {
                // Any of the three arguments being null ends with 60000003, reported to the
                // callback only when the callback itself is non-null.
                LLog.re(TAG, "queryProductDetailsAsync params is null")
                callback?.onComplete(CallResult.Error(60000003, "", Unit))
            }
        }
    }

    /**
     * Entry point for a purchase; each branch below ends in chargeIAP, showCashier, or an error on
     * the task's held callback.
     */
    override fun launchPurchaseFlowAsync(
        activity: Activity?,
        request: IapPurchaseRequest?,
        callback: ResultCallback<IapPayResult, Unit>?
    ): Task {
        return ValueHolderTask(callback?.onMainThread()).apply {
            LLog.d(TAG, "launchPurchaseFlowAsync, request = $request, cashierOptionParams = ${request?.cashierOptionParams}")
            if (activity != null && request != null && callback != null) {
                // The cashier route needs all three conditions: cashierOptionParams is present,
                // forceIAP is not true (null counts as not true), and a CashierService is
                // registered. Otherwise the store flow starts directly.
                if (request.cashierOptionParams != null && request.cashierOptionParams?.forceIAP != true && ServiceManager.getInstance().get(CashierService::class.java) != null) {
                    // Fetches details of only the requested product so that its currency and
                    // micros price can feed the cashier decision.
                    queryProductDetailsAsync(request.productType, mutableListOf(request.productId), object: SimpleResultCallback<List<IapProductDetail>, Unit>() {
                        override fun onSuccess(data: List<IapProductDetail>) {
                            if (data.isNotEmpty()) {
                                LLog.d(TAG, "queryProductDetailsAsync data success")
                                // Only the first returned detail is used, even if the channel
                                // returns more.
                                val region = data[0].currency
                                val amount = data[0].microsPrice // 真实货币金额
                                // The third argument is true for any product type other than
                                // INAPP, so a SUBS product is passed as true.
                                val params = CashierDecisionParams(
                                    data[0].productId,
                                    data[0].name,
                                    data[0].productType != IapProductType.INAPP,
                                    amount,
                                    region,
                                    SDKConfig.getStoreRegion(),
                                    request.ext,
                                    request.notifyArea,
                                    request.cashierOptionParams
                                )
                                // If the CashierService stops being registered between the check
                                // above and this call, the safe call skips the decision and no
                                // callback fires.
                                ServiceManager.getInstance().get(CashierService::class.java)?.getCashierDecision(params, object: SimpleResultCallback<LLHStoreKitCashierDecisionResult, Unit>() {
                                    override fun onSuccess(data: LLHStoreKitCashierDecisionResult) {
                                        // Every decision result is reported before acting on it,
                                        // and the report carries the cashier URL built from this
                                        // decision.
                                        LLog.d(TAG, "getCashierDecision = $data")
                                        // 上报获取决策结果
                                        val decisionReportParam = hashMapOf(
                                            "decision_mode" to data.decision?.type.toString(),
                                            "url" to CashierUtils.getInstance().buildCashierUrl(request, data),
                                            "currency" to region.toString(),
                                            "original_product_price" to amount.toString()
                                        )
                                        PaymentReporter.reportDecisionResult(request, decisionReportParam)
                                        // NATIVE goes to the store flow. CASHIER with a non-empty
                                        // url opens the cashier page. CASHIER with a null or empty
                                        // url, and any other value including null, falls back to
                                        // the store flow and is reported as decision_exception.
                                        when(data.decision) {
                                            LLHStoreKitPaymentPreference.NATIVE -> {
                                                // this@apply is the ValueHolderTask, so the purchase
                                                // result reaches the caller's callback through the
                                                // task's value.
                                                chargeIAP(activity, this@apply, request)
                                                // 上报调起pay
                                                val launchPayReportParam = hashMapOf(
                                                    "launch_type" to "decision_native",
                                                    "currency" to region.toString(),
                                                    "original_product_price" to amount.toString()
                                                )
                                                PaymentReporter.reportPaymentLaunch(request, launchPayReportParam)
                                            }
                                            LLHStoreKitPaymentPreference.CASHIER -> {
                                                // A CASHIER decision with no usable url cannot open
                                                // a page, so it is handled like an exception case.
                                                if (data.url.isNullOrEmpty()) {
                                                    chargeIAP(activity, this@apply, request)
                                                    // 上报调起pay
                                                    val launchPayReportParam = hashMapOf(
                                                        "launch_type" to "decision_exception",
                                                        "url" to "",
                                                        "currency" to region.toString(),
                                                        "original_product_price" to amount.toString()
                                                    )
                                                    PaymentReporter.reportPaymentLaunch(request, launchPayReportParam)
                                                } else {
                                                    // Hands the task to the cashier, which is then
                                                    // responsible for completing its callback; the URL
                                                    // is built again here with the same request and
                                                    // decision as in the reports.
                                                    ServiceManager.getInstance().get(CashierService::class.java)?.showCashier(activity, this@apply, request, CashierUtils.getInstance().buildCashierUrl(request, data))
                                                    // 上报调起pay
                                                    val launchPayReportParam = hashMapOf(
                                                        "launch_type" to "decision_cashier",
                                                        "url" to CashierUtils.getInstance().buildCashierUrl(request, data),
                                                        "currency" to region.toString(),
                                                        "original_product_price" to amount.toString()
                                                    )
                                                    PaymentReporter.reportPaymentLaunch(request, launchPayReportParam)
                                                }
                                            }
                                            else -> {
                                                chargeIAP(activity, this@apply, request)
                                                // 上报调起pay
                                                val launchPayReportParam = hashMapOf(
                                                    "launch_type" to "decision_exception",
                                                    "url" to "",
                                                    "currency" to region.toString(),
                                                    "original_product_price" to amount.toString()
                                                )
                                                PaymentReporter.reportPaymentLaunch(request, launchPayReportParam)
                                            }
                                        }
                                    }

                                    // A failed decision does not fail the purchase. The store flow
                                    // is still launched, and both the decision and the launch are
                                    // reported as exceptions.
                                    override fun onError(errCode: Int, errMsg: String, extra: Unit) {
                                        LLog.w(TAG, "getCashierDecision error. errCode = $errCode, errMsg = $errMsg")
                                        chargeIAP(activity, this@apply, request)
                                        // 上报获取决策结果
                                        val decisionReportParam = hashMapOf(
                                            "decision_mode" to "exception",
                                            "currency" to region.toString(),
                                            "original_product_price" to amount.toString()
                                        )
                                        PaymentReporter.reportDecisionResult(request, decisionReportParam)
                                        // 上报调起pay
                                        val launchPayReportParam = hashMapOf(
                                            "launch_type" to "decision_exception",
                                            "url" to "",
                                            "currency" to region.toString(),
                                            "original_product_price" to amount.toString()
                                        )
                                        PaymentReporter.reportPaymentLaunch(request, launchPayReportParam)
                                    }
                                })
                            } else {
                                LLog.w(TAG, "queryProductDetailsAsync data is empty")
                                // An empty detail list stops the purchase with 60000004 and a
                                // payment_fail report; the store flow is not started.
                                value?.onComplete(CallResult.Error(60000004, "", Unit))
                                PaymentReporter.reportPaymentException(request, hashMapOf("exception_type" to "payment_fail"))
                            }
                        }

                        override fun onError(errCode: Int, errMsg: String, extra: Unit) {
                            LLog.e(TAG, "cashier pay queryProductDetailsAsync error. errCode = $errCode, errMsg = $errMsg")
                            // The channel's own error code and message are passed through
                            // unchanged to the caller.
                            value?.onComplete(CallResult.Error(errCode, errMsg, Unit))
                            PaymentReporter.reportPaymentException(request, hashMapOf("exception_type" to "payment_fail"))
                        }
                    })
                } else {
                    // Reached when forceIAP is true, when cashierOptionParams is null, or when no
                    // CashierService is registered; the log message names only the first case.
                    LLog.d(TAG, "forceIAP = true, charge IAP directly")
                    chargeIAP(activity, this@apply, request)
                    PaymentReporter.reportPaymentLaunch(request, hashMapOf("launch_type" to "force_iap"))
                }
            } else {
                // Same null-argument handling and code as queryProductDetailsAsync.
                LLog.re(TAG, "queryProductDetailsAsync params is null")
                callback?.onComplete(CallResult.Error(60000003, "", Unit))
            }
        }
    }

    /**
     * Builds the init map for the active channel's pay strategy, then configures the strategy and
     * starts payment. Listener callbacks complete task.value.
     */
    private fun chargeIAP(activity: Activity, task: ValueHolderTask<ResultCallback<IapPayResult, Unit>>, request: IapPurchaseRequest) {
        // The when covers both product types, INAPP as 1 and SUBS as 2; the same number then
        // selects the pay_item_type text below.
        val skuItemType: Int = when (request.productType) {
            IapProductType.INAPP -> 1
            IapProductType.SUBS -> 2
        }
        try {
            LLog.reportTraceDebugLog(TAG, "productId = ${request.productId}, ext = ${request.ext}, notify = ${request.notifyArea}")
            val initInfo = HashMap<String, String?>()
            when (skuItemType) {
                1 -> {
                    initInfo["pay_item_type"] = "inapp"
                }
                2 -> {
                    initInfo["pay_item_type"] = "subs" // 订阅商品为 subs
                }
            }
            initInfo["pay_item_id"] = request.productId
            initInfo["context"] = request.ext
            initInfo["notify_area"] = request.notifyArea
            // A missing trace id is sent as an empty string rather than left out of the map.
            val paymentTraceId = request.cashierOptionParams?.paymentTraceId
            initInfo["payment_trace_id"] = paymentTraceId ?: ""

            // The channel is resolved again here, so the strategy matches whatever channel is
            // valid at purchase time, not at request time.
            val curService = getActivePayChannel()
            // With no active channel PayType.TYPE_NONE is requested; if getPayStrategy then
            // returns null, the call fails with 60000002.
            val curPayType = (IapPaymentType.fromType(curService?.name)?.toPayType() ?: PayType.TYPE_NONE)
            LLog.i(TAG, "current pay_type $curPayType")
            PaymentPluginManager.getInstance().getPayStrategy(activity, curPayType, object: BasePayStrategy.PayListener {
                override fun onSuccess(errCode: Int, info: Map<String, String>?, strategy: BasePayStrategy?) {
                    LLog.d(TAG, "IAP Pay onSuccess")
                    try {
                        // Defaults used when info is missing or parsing fails: price 0, quantity
                        // 1.
                        var price = 0
                        var quantity = 1
                        var str: String

                        // Both fields must parse before price is kept. With pay_value "499" and
                        // pay_item_quantity "abc", toInt throws and the result carries price 0 and
                        // quantity 1. With pay_value "499" and pay_item_quantity "2", it carries
                        // 499 and 2.
                        try {
                            str = info?.get("pay_value") ?: ""
                            val parsedPrice = if (str.isNotEmpty()) str.toInt() else 0

                            str = info?.get("pay_item_quantity") ?: ""
                            quantity = if (str.isNotEmpty()) str.toInt() else 1
                            // price is only taken once both values parsed
                            price = parsedPrice
                        } catch (e: Exception) {
                            LLog.e(TAG, "exception: $e")
                        }

                        str = info?.get("pay_item_id") ?: ""
                        // The product id comes from the strategy's info map, not from the request,
                        // and becomes an empty string when absent.
                        task.value?.onComplete(CallResult.Success(IapPayResult(str, price, quantity)))
                    } catch (e: Exception) {
                        LLog.e(TAG, "exception = $e")
                    }
                }

                override fun onFail(errCode: Int, info: Map<String, String>?, strategy: BasePayStrategy?) {
                    try {
                        // Also called for channels other than Google; the branch below decides how
                        // the failure is classified.
                        LLog.re(TAG, "Google Pay onFail, errCode = $errCode")
                        val curService = getActivePayChannel()
                        // The channel is looked up again here, so the classification follows the
                        // channel active when the failure arrives.
                        val curPayType = IapPaymentType.fromType(curService?.name)?.toPayType()

                        // Error code 1 becomes payment_cancel only for the Google pay type. Every
                        // other code, and every code from any other channel, is reported as
                        // payment_fail.
                        if (curPayType == PayType.TYPE_GOOGLE) {
                            when (errCode) {
                                // 1 为用户取消
                                1 -> PaymentReporter.reportPaymentException(request, hashMapOf("exception_type" to "payment_cancel"))
                                else -> PaymentReporter.reportPaymentException(request, hashMapOf("exception_type" to "payment_fail"))
                            }
                        } else {
                            PaymentReporter.reportPaymentException(request, hashMapOf("exception_type" to "payment_fail"))
                        }
                        // The strategy's error code goes to the caller with an empty message.
                        task.value?.onComplete(CallResult.Error(errCode, "", Unit))
                    } catch (e: Exception) {
                        LLog.e(TAG, "exception = $e")
                    }
                }
            })?.apply {
                // Item type and init info are set before pay(), so the strategy starts with this
                // request's values.
                setSkuItemType(skuItemType)
                setInitInfo(initInfo)
                pay()
            } ?: run {
                task.value?.onComplete(CallResult.Error(60000002, "", Unit))
            }
        } catch (e: Exception) {
            // An exception thrown here is only logged, and the task's callback is not completed.
            LLog.e(TAG, "exception = $e")
        }
    }

    /**
     * Does nothing when no channel is active; exceptions from the channel are logged and not
     * rethrown.
     */
    override fun syncPurchasesAsync() {
        try {
            getActivePayChannel()?.instance?.syncPurchasesAsync()
        } catch (e: Exception) {
            LLog.e(TAG, "exception = $e")
        }
    }

    override fun consumeGoods(productIds: List<String>?, exts: List<String>?) {
        try {
            // Both lists must be non-null and non-empty, or the call returns without reaching any
            // channel; their lengths are not compared.
            if (productIds.isNullOrEmpty() || exts.isNullOrEmpty()) {
                return
            }
            LLog.reportTraceDebugLog(TAG, "productIds = $productIds, exts = $exts")
            getActivePayChannel()?.instance?.consumeGoods(productIds, exts)
        } catch (e: Exception) {
            LLog.e(TAG, "exception = $e")
        }
    }

    /**
     * Passes the map unchanged, including null, to the held PresetDataServiceImpl.
     */
    override fun presetReqParams(reqParams: Map<String, String>?) {
        presetDataService.presetReqParams(reqParams)
    }
}
