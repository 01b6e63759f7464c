/*
 * Property delegate that, on every read, asks ServiceManager for the AgreementPay service under
 * the given name and casts it unchecked to V.
 */
package com.galnotra.sdk.account.ui.profile

import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.payment.tpp.AgreementPay
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class AgreementPayInjectDelegate<T, V>(private val name: String?) : ReadOnlyProperty<T, V> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(
        thisRef: T,
        property: KProperty<*>,
    ): V = ServiceManager.getInstance().require(AgreementPay::class.java, name) as V
}
