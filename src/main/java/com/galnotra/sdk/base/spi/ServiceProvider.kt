package com.galnotra.sdk.base.spi

/**
 * One registered implementation of the service [serviceClass], under [name].
 */
class ServiceProvider<T : Any>(
    val serviceClass: Class<T>,
    val name: String,
    val instance: T,
)
