package com.galnotra.sdk.base.spi

import com.galnotra.sdk.common.util.LLog
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of the SDK's services. A service type may have several providers, told apart by name
 * and kept in the order they were registered; a look-up without a name gets the first one.
 */
class ServiceManager private constructor() {

    private val lock = Any()

    // Each list is replaced, never changed, so look-ups need no lock.
    private val providers = ConcurrentHashMap<Class<*>, List<ServiceProvider<*>>>()

    /**
     * Registers [instance] as [serviceClass] under [name], which defaults to the instance's class
     * name. It replaces, in place, a provider already registered under that name.
     */
    @JvmOverloads
    fun <T : Any> register(serviceClass: Class<T>, instance: T, name: String = instance.javaClass.name) {
        synchronized(lock) {
            val provider = ServiceProvider(serviceClass, name, instance)
            val list = ArrayList(providers[serviceClass].orEmpty())
            val index = list.indexOfFirst { it.name == name }
            if (index >= 0) {
                LLog.w(TAG, "register: ${serviceClass.name} \"$name\" replaced")
                list[index] = provider
            } else {
                list.add(provider)
            }
            providers[serviceClass] = Collections.unmodifiableList(list)
        }
    }

    /**
     * The provider under [name], or the first one when [name] is null; null when there is none.
     */
    @JvmOverloads
    fun <T : Any> get(serviceClass: Class<T>, name: String? = null): T? {
        val all = getAll(serviceClass)
        val provider = if (name == null) all.firstOrNull() else all.firstOrNull { it.name == name }
        return provider?.instance
    }

    /**
     * Like [get], but throws IllegalStateException when there is no such service.
     */
    @JvmOverloads
    fun <T : Any> require(serviceClass: Class<T>, name: String? = null): T {
        return get(serviceClass, name) ?: run {
            val under = if (name == null) "" else " under \"$name\""
            throw IllegalStateException("no ${serviceClass.name} registered$under")
        }
    }

    /**
     * Every provider of [serviceClass], in registration order.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getAll(serviceClass: Class<T>): List<ServiceProvider<T>> {
        return providers[serviceClass].orEmpty() as List<ServiceProvider<T>>
    }

    companion object {
        private const val TAG = "ServiceManager"

        @JvmField
        val instance: ServiceManager = ServiceManager()

        @JvmStatic
        fun getInstance(): ServiceManager = instance
    }
}
