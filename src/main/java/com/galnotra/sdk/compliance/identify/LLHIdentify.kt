/*
 * Runs the domestic check as a one-shot exchange: each call registers its own observer before it
 * sends the request, and that observer removes itself on either answer, so one callback hears one
 * result. The Vietnamese check goes to a new handler on every call, and the callback is passed
 * straight through.
 */
package com.galnotra.sdk.compliance.identify

import android.app.Activity
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.handler.IdentifyHandler
import com.galnotra.sdk.base.observer.IdentifyObserver
import com.galnotra.sdk.compliance.identify.bean.AbroadIdentifyParams
import com.galnotra.sdk.compliance.identify.bean.DomesticIdentifyParams
import com.galnotra.sdk.compliance.identify.impl.VietnamRealNameHandler
import com.galnotra.sdk.compliance.identify.interfaces.IdentifyCallback
import org.json.JSONObject

/**
 * The identity checks: domestic (IdentifyHandler, 300) and Vietnamese (VietnamRealNameHandler).
 */
object LLHIdentify {

    /**
     * Sends the name and id number; an empty one sends nothing and fails (10021002), as does no
     * user (-3). The callback hears the updated user or the error.
     */
    fun identify(activity: Activity, params: DomesticIdentifyParams, callback: IdentifyCallback?) {
        // This observer lives only for this call; it deletes itself in both branches, so answers
        // to later requests never reach this callback.
        val observer = object : IdentifyObserver() {
            override fun onSuccess(cmd: Int, errcode: Int, localParams: MutableMap<String, String>?) {
                SDKRuntime.getInstance().deleteObserver(this)
                // A success when no user is logged in is reported as failure -3 with an empty
                // message.
                UserManager.getInstance().currentUser?.let { callback?.onSuccess(it) } ?: callback?.onFail(-3, "")
            }

            override fun onFail(cmd: Int, errcode: Int, localParams: MutableMap<String, String>?, serverParams: JSONObject?) {
                SDKRuntime.getInstance().deleteObserver(this)
                // The message is the server's "msg", or "" when there are no server params or no
                // such key.
                callback?.onFail(errcode, serverParams?.optString("msg").orEmpty())
            }
        }
        // Registered before the request is sent, so an answer cannot arrive before the observer is
        // there to hear it.
        SDKRuntime.getInstance().addObserver(observer, 0)
        // A null field counts as empty, and either one empty makes the request null.
        val request = if (params.name.isNullOrEmpty() || params.idNumber.isNullOrEmpty()) null
            else hashMapOf("name" to params.name, "identity_code" to params.idNumber)
        HandlerFactory.get(IdentifyHandler::class.java).sendIdentifyRequest(request)
    }

    fun realNameForVietnam(activity: Activity, params: AbroadIdentifyParams, callback: IdentifyCallback?) {
        // The fields go in this fixed order, and the callback is passed on unchanged.
        VietnamRealNameHandler().identityForVi(params.name, params.birth, params.idNumber, params.sex,
            params.idNumberPlace, params.idNumberDate, params.email, params.phone, callback)
    }
}
