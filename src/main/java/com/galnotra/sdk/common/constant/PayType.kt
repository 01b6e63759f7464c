package com.galnotra.sdk.common.constant

/**
 * A payment channel. It travels in Intent extras as a Serializable.
 */
enum class PayType {
    TYPE_NONE,
    TYPE_GOOGLE,
    TYPE_RU_STORE,
    TYPE_MY_CARD,
    TYPE_VIRTUAL,
    TYPE_ALI,
    TYPE_ALI_ACL,
    TYPE_ALI_SCAN,
    TYPE_ALI_SIGN_CONTRACT,
    TYPE_WECHAT,
    TYPE_WECHAT_SCAN,
    TYPE_OPPO,
    TYPE_HONOR,
    TYPE_XIAOMI,
    TYPE_VIVO
}
