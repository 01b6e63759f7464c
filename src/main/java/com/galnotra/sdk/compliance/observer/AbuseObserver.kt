/*
 * Each subclass supplies onNotify; the receiver is registered on the application context for the
 * action that Constants gives, and RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
 */
package com.galnotra.sdk.compliance.observer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.constant.Constants

/**
 * Hears the SDK's result broadcasts, from startObserve to stopObserve: each one's type and its
 * "code" extra (0 when absent).
 */
abstract class AbuseObserver {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast with no "type" extra arrives as -1.
            onNotify(intent.getIntExtra("type", -1), intent.getIntExtra("code", 0))
        }
    }

    protected abstract fun onNotify(type: Int, code: Int)

    fun startObserve() {
        // Without an SDK context, nothing is registered.
        val context = SDKConfig.getContext()?.applicationContext ?: return
        ContextCompat.registerReceiver(context, receiver, IntentFilter(Constants.BroadcastConstants.getRequiredAction(context)), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    fun stopObserve() {
        // Call this only after startObserve has registered the receiver; Android throws
        // IllegalArgumentException when the receiver is not registered.
        SDKConfig.getContext()?.applicationContext?.unregisterReceiver(receiver)
    }
}
