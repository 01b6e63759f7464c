/*
 * Provides a base for modal activities that, by default, keeps only the most recently resumed one
 * visible. The companion holds weak references to every live instance, and resuming one that hides
 * others adds the "topActivity" hide condition to the rest and removes it from itself. Each
 * activity counts as visible only while its set of hide conditions is empty.
 */
package com.galnotra.sdk.base.ui

import android.os.Bundle
import android.view.View
import com.galnotra.sdk.base.BaseActivity
import com.galnotra.sdk.base.NotifyLifeCycle
import java.lang.ref.WeakReference

@NotifyLifeCycle
abstract class ModalActivity(protected val hideActivitiesBehind: Boolean = true) : BaseActivity() {

    companion object {
        /**
         * The references are weak so the list does not keep destroyed activities alive, and
         * onDestroy prunes them.
         */
        private val activities = mutableListOf<WeakReference<ModalActivity>>()

        // 仅保持最上层的弹窗可见
        private fun setResumed(activity: ModalActivity) {
            // For example, A resumes, then B resumes, so A gains "topActivity"; B is destroyed and
            // A resumes, so A loses the condition. An activity built with hideActivitiesBehind
            // false changes no one on resume.
            if (!activity.hideActivitiesBehind) {
                return
            }
            activities.forEach {
                it.get()?.run {
                    if (this == activity) {
                        showSelf("topActivity")
                    } else {
                        hideSelf("topActivity")
                    }
                }
            }
        }
    }

    /**
     * Several hide reasons can overlap, and showing for one reason leaves the activity hidden
     * while any other reason remains.
     */
    private val hideConditions = mutableSetOf<String>()

    private var isSelfVisible = true;

    private fun setSelfVisible(value: Boolean) {
        // The call acts only when the state changes, so repeated calls with the same value do
        // nothing.
        if (isSelfVisible != value) {
            isSelfVisible = value
            if (value) {
                showSelf(this)
            } else {
                hideSelf(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activities.add(WeakReference(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Entries whose activity has been collected are also removed here.
        activities.removeAll { it.get() == null || it.get() == this }
    }

    override fun onResume() {
        super.onResume()
        setResumed(this)
    }

    override fun doAfterSetContentView() {
        super.doAfterSetContentView()
        // The diagnostic helper is attached only to a title or logo view that the layout actually
        // contains.
        findViewById<View>(R.id.title)?.let {
            DiagnosticDialogHelper.attach(it)
        }
        findViewById<View>(R.id.logo)?.let {
            DiagnosticDialogHelper.attach(it)
        }
    }

    fun showSelf(condition: String) {
        hideConditions.remove(condition)
        setSelfVisible(hideConditions.isEmpty())
    }

    fun hideSelf(condition: String) {
        hideConditions.add(condition)
        setSelfVisible(hideConditions.isEmpty())
    }
}
