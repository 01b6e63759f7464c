package com.galnotra.sdk.base.model

/**
 * The publishing region a compliance (publication) build follows; UNKNOW when it is not one.
 */
enum class ComplicanceMode {
    UNKNOW,
    DOMESTIC,
    TAIWAN,
    VIETNAM
}
