/*
 * Shows a modal asking for a name and an id before account deletion. onCreate sets up the system
 * UI and inflates the layout, then setupViews wires the buttons. Close and cancel both dismiss the
 * dialog and call onCancel. Confirm passes the typed name and id to onConfirm.
 */
package com.galnotra.sdk.account.ui.profile

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import com.galnotra.sdk.base.ui.setupSystemUi
import com.galnotra.sdk.base.ui.view.NameIdInput
import com.galnotra.sdk.base.ui.view.TitleBar
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.base.ui.withView
import com.galnotra.sdk.biz.account_ui.R

class DeleteAccountConfirmModal(
    context: Context,
    val onCancel: () -> Unit,
    val onConfirm: (name: String, id: String) -> Unit,
) : Dialog(context, R.style.Theme_LilithSDK_Modal) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupSystemUi(this)
        setContentView(R.layout.lilith_sdk_delete_account_confirm)
        // Must run after setContentView, because it looks up views in that layout.
        setupViews()
    }

    private fun setupViews() {
        withView(this) {
            findViewById<TitleBar>(R.id.titleBar).closeButton
                .doOnClick {
                    // Dismiss runs before onCancel, so the dialog is already closing when the
                    // callback runs.
                    dismiss()
                    onCancel()
                }
            findViewById<Button>(R.id.cancelButton)
                .doOnClick {
                    dismiss()
                    onCancel()
                }
            val inputView = NameIdInput(
                nameEditText = findViewById(R.id.nameEditText),
                idEditText = findViewById(R.id.idEditText),
            )
            findViewById<Button>(R.id.confirmButton)
                .doOnClick {
                    // The dialog is not dismissed here and stays open until something else closes
                    // it.
                    onConfirm(inputView.name, inputView.id)
                }
        }
    }
}
