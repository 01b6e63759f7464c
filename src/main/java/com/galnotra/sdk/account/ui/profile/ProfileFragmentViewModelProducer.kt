/*
 * Wraps a Fragment as a function that returns that same fragment on each call, usable wherever a
 * () -> Fragment is expected.
 */
package com.galnotra.sdk.account.ui.profile

import androidx.fragment.app.Fragment

class ProfileFragmentViewModelProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
