package com.galnotra.sdk.payment

import android.app.Activity
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.context.SDKContext

/**
 * The pay strategies by pay type, each named by its class name; a name with no class in the
 * build is skipped.
 */
class PaymentPluginManager private constructor() {
    private val strategies = HashMap<PayType, Class<out BasePayStrategy>>()
    private var sdkContext: SDKContext? = null

    fun setSDKContext(context: SDKContext) {
        sdkContext = context
    }

    fun put(payType: PayType, className: String) {
        try {
            strategies[payType] = Class.forName(className).asSubclass(BasePayStrategy::class.java)
        } catch (e: ClassNotFoundException) {
            LLog.d(TAG, "no pay strategy $className")
        }
    }

    fun isPayValid(payType: PayType): Boolean = strategies.containsKey(payType)

    /** A new strategy for the pay type, or null when none is registered. */
    fun getPayStrategy(activity: Activity, payType: PayType, listener: BasePayStrategy.PayListener): BasePayStrategy? {
        val strategy = strategies[payType] ?: return null
        return strategy.getConstructor(Activity::class.java, PayType::class.java, BasePayStrategy.PayListener::class.java)
            .newInstance(activity, payType, listener)
    }

    companion object {
        private const val TAG = "PaymentPluginManager"

        @JvmField
        val instance = PaymentPluginManager()

        @JvmStatic
        fun getInstance(): PaymentPluginManager = instance
    }
}
