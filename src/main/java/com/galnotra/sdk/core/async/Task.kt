package com.galnotra.sdk.core.async

/**
 * Handle to a running asynchronous call.
 */
interface Task
