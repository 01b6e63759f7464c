/*
 * Two publisher kinds; values() and ordinal follow declaration order.
 */
package com.galnotra.sdk.common.constant

enum class PublisherType {
    TYPE_LILITH,
    TYPE_FARLIGHT
}
