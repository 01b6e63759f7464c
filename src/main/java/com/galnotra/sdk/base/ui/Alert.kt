/*
 * A Builder subclass of AlertDialog.Builder whose setters return Builder instead of the platform
 * type, so the SDK's own setConfirmButton and setCancelButton still chain after them. Confirm and
 * Cancel take the SDK's string resources, and Cancel has a null listener: the platform dialog
 * simply dismisses.
 */
package com.galnotra.sdk.base.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.galnotra.sdk.R

/**
 * The SDK's message dialog.
 */
object Alert {

    /** An AlertDialog builder whose setters keep its type, with a Cancel button that only closes. */
    class Builder(context: Context) : AlertDialog.Builder(context) {

        override fun setMessage(message: CharSequence?): Builder = apply { super.setMessage(message) }

        override fun setMessage(messageId: Int): Builder = apply { super.setMessage(messageId) }

        override fun setCancelable(cancelable: Boolean): Builder = apply { super.setCancelable(cancelable) }

        override fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder =
            apply { super.setPositiveButton(textId, listener) }

        fun setConfirmButton(listener: DialogInterface.OnClickListener?): Builder =
            setPositiveButton(R.string.lilith_sdk_abroad_common_confirm, listener)

        /**
         * The two-argument overload isn't overridden and returns the platform builder, so apply
         * keeps this Builder's type.
         */
        fun setNegativeButton(textId: Int): Builder = apply { setNegativeButton(textId, null) }

        fun setCancelButton(): Builder = apply { setNegativeButton(R.string.lilith_sdk_abroad_common_cancel, null) }
    }
}
