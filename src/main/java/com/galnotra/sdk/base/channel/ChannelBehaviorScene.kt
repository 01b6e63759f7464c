package com.galnotra.sdk.base.channel

/** The account screens' parts that an app's store channel may hide. */
enum class ChannelBehaviorScene {
    SwitchAccount,
    BindAccount,
    LocalAccounts,
    AgreementPay
}
