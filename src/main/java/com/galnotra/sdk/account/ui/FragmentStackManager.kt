package com.galnotra.sdk.account.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galnotra.sdk.common.util.LLog

/** An activity whose screens are fragments stacked by [fragmentStackManager]. */
interface FragmentStackOwner {
    val fragmentStackManager: FragmentStackManager
}

/**
 * Shows the fragment a destination names in [containerId]: the first one at the start, each later
 * one over it, back returning to the one below. A name with no fragment is logged and ignored.
 */
class FragmentStackManager(
    private val activity: FragmentActivity,
    private val containerId: Int,
    private val fragmentClasses: Map<String, Class<out Fragment>>,
) {
    /** A restored activity keeps the stack the fragment manager restored. */
    fun onCreate(dest: String, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragmentClass = fragmentClasses[dest] ?: return LLog.w(TAG, "unknown dest $dest")
        activity.supportFragmentManager.beginTransaction().replace(containerId, fragmentClass, null).commit()
    }

    fun push(dest: String) {
        val fragmentClass = fragmentClasses[dest] ?: return LLog.w(TAG, "unknown dest $dest")
        activity.supportFragmentManager.beginTransaction()
            .replace(containerId, fragmentClass, null)
            .addToBackStack(dest)
            .commit()
    }

    fun onDestroy() {
        LLog.d(TAG, "stack closed with ${activity.supportFragmentManager.backStackEntryCount} pushed")
    }

    private companion object {
        const val TAG = "FragmentStackManager"
    }
}
