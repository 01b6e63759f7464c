package com.galnotra.sdk.core

import com.galnotra.sdk.base.spi.ServiceManager
import kotlin.properties.ReadOnlyProperty

/**
 * `val service: Service by inject()`: each read gets the service from ServiceManager and throws
 * IllegalStateException when it is not registered. [name] picks a provider; null, the first.
 */
inline fun <reified T : Any> inject(name: String? = null): ReadOnlyProperty<Any?, T> =
    ReadOnlyProperty { _, _ -> ServiceManager.getInstance().require(T::class.java, name) }

/**
 * Like [inject], but a read gives null when the service is not registered.
 */
inline fun <reified T : Any> injectOrNull(name: String? = null): ReadOnlyProperty<Any?, T?> =
    ReadOnlyProperty { _, _ -> ServiceManager.getInstance().get(T::class.java, name) }
