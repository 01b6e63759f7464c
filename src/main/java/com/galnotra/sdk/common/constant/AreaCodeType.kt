/*
 * Three area-code kinds; values() and ordinal follow declaration order.
 */
package com.galnotra.sdk.common.constant

enum class AreaCodeType {
    TYPE_ABROAD,
    TYPE_DOMESTIC,
    TYPE_VIETNAM
}
