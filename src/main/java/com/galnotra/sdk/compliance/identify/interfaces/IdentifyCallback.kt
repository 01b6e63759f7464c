package com.galnotra.sdk.compliance.identify.interfaces

import com.galnotra.sdk.base.model.User

/**
 * Hears an identity check's end: the user it updated, or the error code.
 */
interface IdentifyCallback {
    fun onSuccess(user: User)

    fun onFail(code: Int, msg: String)
}
