package com.galnotra.sdk.core.async

/**
 * A [Task] that holds a value, typically the callback of the call.
 */
class ValueHolderTask<out T>(val value: T?) : Task
