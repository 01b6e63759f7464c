/*
 * Hosts profile-related screens in one activity and picks the fragment to show from the "dest"
 * intent extra. Destination keys map to fragment classes. FragmentStackManager shows the fragments
 * in fragment_container, restores state on recreation, pushes new destinations and is torn down in
 * onDestroy.
 */
package com.galnotra.sdk.account.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.kanyun.kace.AndroidExtensions
import com.kanyun.kace.AndroidExtensionsBase
import com.kanyun.kace.AndroidExtensionsImpl
import com.galnotra.sdk.account.ui.profile.LocalAccountsFragment
import com.galnotra.sdk.account.ui.profile.ProfileFragmentNew
import com.galnotra.sdk.account.ui.view.ModalSheet
import com.galnotra.sdk.base.BaseActivity
import com.galnotra.sdk.base.NotifyLifeCycle
import com.galnotra.sdk.biz.account_ui.R

@NotifyLifeCycle
class ProfileActivity : BaseActivity(), FragmentStackOwner, AndroidExtensions {

    companion object {
        const val EXTRA_DEST = "dest"
        const val DEST_PROFILE = "profile"
        const val DEST_ACCOUNT_BINDINGS = "account_bindings"
        const val DEST_LOCAL_ACCOUNTS = "local_accounts"
        const val DEST_AGREEMENT_PAY = "agreement_pay"
    }

    /**
     * "update_identified" opens the same fragment as DEST_PROFILE. DEST_ACCOUNT_BINDINGS and
     * DEST_AGREEMENT_PAY have no entry in this map.
     */
    private val fragmentClasses: Map<String, Class<out Fragment>> = mapOf(
        DEST_PROFILE to ProfileFragmentNew::class.java,
        "update_identified" to ProfileFragmentNew::class.java,
        DEST_LOCAL_ACCOUNTS to LocalAccountsFragment::class.java,
    )
    /**
     * Built at construction with this activity and the class map, so it exists before onCreate
     * calls into it.
     */
    override val fragmentStackManager =
        FragmentStackManager(this, R.id.fragment_container, fragmentClasses)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lilith_sdk_profile_activity)

        // Must follow setContentView, because both containers are looked up from the inflated
        // layout.
        ModalSheet(
            findViewById<ViewGroup>(R.id.rootView),
            findViewById<ViewGroup>(R.id.modalPanel),
        ).autoLayout()

        // Passing false registers the callbacks for fragments of this manager only, not for nested
        // child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            ProfileFragmentLifecycleCallbacks(),
            false
        )

        // 开启 fragment
        val dest = intent.getStringExtra(EXTRA_DEST) ?: DEST_PROFILE
        // When the intent has no extra, the profile screen is used as the starting destination.
        fragmentStackManager.onCreate(dest, savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of intent see the newest extras; without a
        // "dest" extra, nothing is pushed.
        this.intent = intent
        val dest = intent.getStringExtra(EXTRA_DEST) ?: return
        fragmentStackManager.push(dest)
    }

    override fun onDestroy() {
        super.onDestroy()
        fragmentStackManager.onDestroy()
    }

    private val androidExtensionsImpl = AndroidExtensionsImpl()
    override fun <T : View?> findViewByIdCached(
        owner: AndroidExtensionsBase,
        id: Int,
        viewClass: Class<T>
    ): T {
        return androidExtensionsImpl.findViewByIdCached(owner, id, viewClass)
    }
}
