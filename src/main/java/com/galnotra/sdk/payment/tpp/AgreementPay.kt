package com.galnotra.sdk.payment.tpp

import android.app.Activity
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.ResultCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Agreement pay (a domestic pay channel's signed contract, paying without a password up to an
 * amount). Only a domestic build's pay plug-in registers one; this foreign build registers none.
 */
interface AgreementPay {
    fun isAgreementPaySupported(payType: PayType): Boolean

    fun querySignStatus(callback: ResultCallback<TppPaymentAgreementSignResult, Unit>)

    fun sign(activity: Activity, callback: ResultCallback<Unit, Unit>)

    fun unsign(callback: ResultCallback<Unit, Unit>)
}

/** [AgreementPay.querySignStatus] as a suspending call; throws GeneralException when it fails. */
suspend fun AgreementPay.queryAgreementPaySignStatus(): TppPaymentAgreementSignResult = await { querySignStatus(it) }

/** [AgreementPay.sign] as a suspending call. */
suspend fun AgreementPay.signAgreementPay(activity: Activity): Unit = await { sign(activity, it) }

/** [AgreementPay.unsign] as a suspending call. */
suspend fun AgreementPay.unsignAgreementPay(): Unit = await { unsign(it) }

private suspend fun <T> await(call: (ResultCallback<T, Unit>) -> Unit): T = suspendCancellableCoroutine { cont ->
    call { result ->
        when (result) {
            is CallResult.Success -> cont.resume(result.data)
            is CallResult.Error -> cont.resumeWithException(GeneralException(result.errCode, result.errMsg))
        }
    }
}
