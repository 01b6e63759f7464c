package com.galnotra.sdk.payment.tpp

enum class TppPaymentAgreementSignStatus {
    SIGNED,
    UNSIGNED
}

/** The agreement's state and the amount (in fen) paid without a password under it. */
class TppPaymentAgreementSignResult(val status: TppPaymentAgreementSignStatus, val amount: Long)
