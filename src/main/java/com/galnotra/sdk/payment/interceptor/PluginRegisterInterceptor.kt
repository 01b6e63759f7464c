/*
 * Registers payment strategy class names with the shared PaymentPluginManager when the SDK
 * lifecycle reaches the Configured state. onStateChanged first gives the manager the lifecycle's
 * SDK context and then fills its pay-type-to-class-name table. SDKConfig.isForeign picks one of
 * two sets of pay types. The classes are named only as strings, so nothing in this class checks
 * that they exist.
 */
package com.galnotra.sdk.payment.interceptor

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.lifecycle.SDKLifecycle
import com.galnotra.sdk.lifecycle.SDKLifecycleInterceptor
import com.galnotra.sdk.payment.PaymentPluginManager

class PluginRegisterInterceptor : SDKLifecycleInterceptor {

    /**
     * Lists Configured as the only state this interceptor observes.
     */
    override fun getObserveStates(): Array<SDKLifecycle.State> {
        return arrayOf(SDKLifecycle.State.Configured)
    }

    override fun onStateChanged(data: SDKLifecycleInterceptor.StateChangeData, sdkLifecycle: SDKLifecycle) {
        // The context is handed over before any plugin is registered, so the manager already holds
        // it when the entries arrive.
        PaymentPluginManager.instance.setSDKContext(sdkLifecycle.sdkContext)
        registerPaymentPlugins()
    }

    /**
     * The two branches exclusively choose between pay types: the foreign set registers 2 entries,
     * and the other set registers 10. Some class names appear under more than one pay type.
     */
    private fun registerPaymentPlugins() {
        // 注册支付插件
        if (SDKConfig.isForeign) {
            PaymentPluginManager.instance.put(PayType.TYPE_GOOGLE, "com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy")
            PaymentPluginManager.instance.put(PayType.TYPE_MY_CARD, "com.galnotra.sdk.base.strategy.pay.mycard.MyCardPayStrategy")
        } else {
            PaymentPluginManager.instance.put(PayType.TYPE_VIRTUAL, "com.galnotra.sdk.base.strategy.pay.virtual.VirtualPayStrategy")
            PaymentPluginManager.instance.put(PayType.TYPE_ALI, "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy")
            PaymentPluginManager.instance.put(PayType.TYPE_WECHAT, "com.galnotra.sdk.base.strategy.pay.wechat.WechatPayStrategy")
            // TYPE_ALI_ACL and TYPE_ALI_SCAN reuse the AliPayStrategy name from TYPE_ALI, and
            // TYPE_WECHAT_SCAN reuses the name from TYPE_WECHAT.
            PaymentPluginManager.instance.put(PayType.TYPE_ALI_ACL, "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy")
            PaymentPluginManager.instance.put(PayType.TYPE_ALI_SCAN, "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy")
            PaymentPluginManager.instance.put(PayType.TYPE_WECHAT_SCAN, "com.galnotra.sdk.base.strategy.pay.wechat.WechatPayStrategy")
            PaymentPluginManager.instance.put(PayType.TYPE_OPPO, "com.galnotra.sdk.base.strategy.pay.oppo.OppoPayStrategy")
            PaymentPluginManager.instance.put(PayType.TYPE_HONOR, "com.galnotra.sdk.base.strategy.pay.honor.HonorPayStrategy")
            PaymentPluginManager.instance.put(PayType.TYPE_XIAOMI, "com.galnotra.sdk.base.strategy.pay.mi.XiaoMiPayStrategy")
            PaymentPluginManager.instance.put(PayType.TYPE_VIVO, "com.galnotra.sdk.base.strategy.pay.vivo.VivoPayStrategy")
        }
    }
}
