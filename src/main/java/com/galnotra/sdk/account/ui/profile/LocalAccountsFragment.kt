/*
 * Lists the auto-login accounts saved on the device, marks the current user's entry and lets other
 * entries be deleted after a confirmation. `onViewCreated` sets up the title, padding,
 * RecyclerView and adapter, then `updateList` loads the stored users and selects the current one
 * by `appUid`. Deleting goes through an `Alert`. On confirm, the user is removed from storage and
 * the whole list is loaded again through `updateList`.
 */
package com.galnotra.sdk.account.ui.profile

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.ui.view.AutoLoginUserDisplay
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.view.SimpleRecyclerListAdapter
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.biz.account_ui.R

class LocalAccountsFragment : Fragment(R.layout.lilith_sdk_local_accounts) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.title).setText(R.string.lilith_sdk_local_accounts)
        view.consumeSystemBarsAsPadding()

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        view.centerContentOnWideScreen(recyclerView)

        // `lateinit` is needed because the delete callback must refer to the adapter it is passed
        // into. The lambda runs only on click, after the assignment has finished.
        lateinit var adapter: SimpleRecyclerListAdapter<AutoLoginUser>
        adapter = createAdapter {
            onClickDelete(adapter, it)
        }

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(
                this@LocalAccountsFragment.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            this.adapter = adapter
        }

        // The adapter is created with an empty list, so this first call is what fills the screen.
        updateList(adapter)
    }

    private fun createAdapter(
        onClickDelete: (AutoLoginUser) -> Unit
    ): SimpleRecyclerListAdapter<AutoLoginUser> {
        // A row counts as selected when its `appUid` equals the adapter's selected id. That row
        // shows the selected icon with its action disabled, and every other row shows the delete
        // icon.
        return SimpleRecyclerListAdapter(
            R.layout.lilith_sdk_local_account_item, emptyList(),
            onBindViewHolder = { adapter, holder, model ->
                val isSelect = model.appUid == adapter.getSelectedItemId()

                val loginIcon = holder.itemView.findViewById<ImageView>(R.id.loginIcon)
                val loginTitle = holder.itemView.findViewById<TextView>(R.id.loginTitle)
                val loginDesc = holder.itemView.findViewById<TextView>(R.id.loginDesc)
                val actionIcon = holder.itemView.findViewById<ImageView>(R.id.actionIcon)

                AutoLoginUserDisplay.bindView(model, loginIcon, loginTitle, loginDesc)
                actionIcon.setImageResource(
                    if (isSelect) R.drawable.lilith_sdk_icon_selected else R.drawable.lilith_sdk_icon_delete
                )
                actionIcon.isEnabled = !isSelect
                actionIcon.doOnClick {
                    // This only opens the confirmation dialog; nothing is removed until the
                    // positive button is pressed.
                    onClickDelete(model)
                }
            })
    }

    private fun updateList(adapter: SimpleRecyclerListAdapter<AutoLoginUser>) {
        val currentUser = UserManager.getInstance().getCurrentUser()

        adapter.submitList(AutoLoginUtil.getReversedAutoLoginUsers())
        // `-1L` is used when there is no current user. The list is submitted first and the
        // selection is set after it.
        adapter.setSelectedItemId(currentUser?.appUid ?: -1L)
    }

    private fun onClickDelete(adapter: SimpleRecyclerListAdapter<AutoLoginUser>, item: AutoLoginUser) {
        // If the fragment is no longer attached, the click is ignored and no dialog is shown.
        val context = context ?: return

        Alert.Builder(context)
            .setMessage(
                context.getString(
                    R.string.lilith_sdk_local_account_delete_confirm,
                    AutoLoginUserDisplay.getUserDisplayName(item)
                )
            )
            .setPositiveButton(R.string.lilith_sdk_local_account_delete) { _, _ ->
                AutoLoginUtil.deleteAutoLoginUser(item)
                // The list is reloaded from storage instead of removing the item locally, so the
                // screen shows what is actually stored after the deletion.
                updateList(adapter)
            }
            .setCancelButton()
            .show()
    }
}
