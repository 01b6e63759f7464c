/*
 * Turns in-app purchase requests into analytics events and uploads them through the SDK's internal
 * log reporter. Process steps go through report, which merges per-purchase fields, game-server
 * fields, account fields and then caller extras into one string map, and logs rather than throws
 * on failure. Exceptions are sent as a separate event whose smaller field set is built inline.
 */
package com.galnotra.sdk.payment.report

import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.log.LogReporter
import com.galnotra.sdk.base.log.LogReporterFactory
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.payment.LLHPayParams
import com.galnotra.sdk.payment.LLHProductPayParams
import com.galnotra.sdk.payment.toIapPurchaseRequest
import com.galnotra.sdk.payment.iap.IapProductType
import com.galnotra.sdk.payment.iap.IapPurchaseRequest
import com.galnotra.sdk.report.LLHReport

import kotlin.properties.ReadOnlyProperty

object PaymentReporter {

    private const val TAG = "PaymentReporter"

    private val logReporter: LogReporter
        get() = LogReporterFactory.getInstance()

    /**
     * 支付请求收到时上报
     * @param payParams LLHPayParams 支付参数
     */
    @JvmStatic
    fun reportPaymentCall(payParams: LLHPayParams) {
        // Only product-based pay params are reported; any other LLHPayParams type produces no
        // event. Conversion errors are logged and swallowed so the payment flow continues.
        try {
            if (payParams is LLHProductPayParams) {
                val request = payParams.toIapPurchaseRequest()
                report("payment_request_received", request, null)
            }
        } catch (tr: Exception) {
            LLog.e(TAG, "reportPaymentCall exception", tr)
        }
    }

    @JvmStatic
    fun reportDecisionResult(request: IapPurchaseRequest, extraMap: HashMap<String, String>?) {
        report("decision_finished", request, extraMap)
    }

    @JvmStatic
    fun reportPaymentLaunch(request: IapPurchaseRequest, extraMap: HashMap<String, String>?) {
        report("payment_page_launch", request, extraMap)
    }

    @JvmStatic
    fun reportPaymentException(request: IapPurchaseRequest, extraMap: HashMap<String, String>?) {
        // Unlike report, this builds its own map and has no try/catch, so a failure here reaches
        // the caller. Nullable fields use toString, so missing cashier options send the text
        // "null" rather than an empty string.
        val ext = request.cashierOptionParams
        val params = hashMapOf<String, String>(
            "game_id" to SDKConfig.configParams.gameId,
            "payment_trace_id" to (ext?.paymentTraceId).toString(),
            "product_id" to request.productId,
            "quantity" to "1",
            "is_sub" to if (request.productType == IapProductType.SUBS) "1" else "0",
            "bonus_quantity" to (ext?.bonusQuantity).toString(),
            "bonus_name" to (ext?.bonusName).toString(),
        )
        // Caller entries are applied last and replace any key above with the same name.
        if (extraMap != null) {
            params.putAll(extraMap)
        }
        LogReporterFactory.getInstance().uploadLogSDKInternal(
            "client_payment_exception",
            params
        )
    }

    private fun report(action: String, request: IapPurchaseRequest, extraMap: HashMap<String, String>?) {
        LLog.d(TAG, "report $action")
        try {
            val params = buildPaymentParams(request)
            // Set before the extras are merged, so an extraMap containing action_type overrides
            // the step name.
            params["action_type"] = action
            if (extraMap != null) {
                params.putAll(extraMap)
            }
            LogReporterFactory.getInstance().uploadLogSDKInternal("client_payment_process", params)
        } catch (tr: Exception) {
            LLog.e(TAG, "$action exception", tr)
        }
    }

    private fun buildPaymentParams(request: IapPurchaseRequest): HashMap<String, String> {
        val params = hashMapOf<String, String>()

        val ext = request.cashierOptionParams
        params["payment_trace_id"] = ext?.paymentTraceId ?: ""
        // Without cashier options the purchase is treated as forced IAP
        params["force_iap"] = if (ext == null || ext.forceIAP == true) "1" else "0"
        params["payment_preference"] = ext?.preference?.type ?: "native"
        params["bonus_quantity"] = ext?.bonusQuantity?.toString() ?: ""
        params["bonus_name"] = ext?.bonusName ?: ""

        params["product_id"] = request.productId
        params["quantity"] = "1"
        params["ext"] = request.ext ?: ""
        params["is_sub"] = if (request.productType == IapProductType.SUBS) "1" else "0"

        // Common fields are merged last, so a game-server or account key with the same name
        // replaces the purchase field set above.
        params.putAll(buildCommonParams())

        return params
    }

    private fun buildCommonParams(): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        val context = SDKConfig.context
        // Without a context the game-server fields are skipped entirely; null values from that map
        // are sent as empty strings.
        if (context != null) {
            for ((key, value) in LLHReport.getGameServerReportParams(context)) {
                params[key] = value ?: ""
            }
        }

        // The delegate calls ServiceManager require on every read, so the three reads below
        // perform three lookups, not one.
        val accountService: AccountService by ReadOnlyProperty<Any?, AccountService> { _, _ ->
            ServiceManager.getInstance().require(AccountService::class.java, null)
        }

        params["app_id"] = SDKConfig.configParams.appId
        // A missing user or role becomes the string "null" through toString on the nullable chain.
        params["app_uid"] = accountService.getCurrentUser()?.appUid.toString()
        params["role_id"] = accountService.getCurrentRoleInfo()?.roleId.toString()
        params["ip"] = accountService.getCurrentUser()?.userInfo?.ip.toString()

        return params
    }
}
