/*
 * Once registered on a fragment manager, it writes a debug line under the ProfileActivity tag
 * naming each fragment's class.
 */
package com.galnotra.sdk.account.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.galnotra.sdk.common.util.LLog

/** Logs each profile screen (fragment) as it opens and closes. */
class ProfileFragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    /**
     * Attachment, not the view's lifetime, marks open and close.
     */
    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        LLog.d("ProfileActivity", "open ${f.javaClass.simpleName}")
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        LLog.d("ProfileActivity", "close ${f.javaClass.simpleName}")
    }
}
