package com.galnotra.sdk.common.constant

/**
 * The park-way environment named by ConfigParmsInfo.parkwayEnv.
 */
enum class ParkwayEnvType(private val env: String) {
    TYPE_PRODUCTION("production"),
    TYPE_TEST("test");

    companion object {
        /**
         * Matches the name ignoring case; null, empty or unknown names give TYPE_PRODUCTION.
         */
        fun fromParkwayEnv(env: String?): ParkwayEnvType =
            values().firstOrNull { it.env.equals(env, ignoreCase = true) } ?: TYPE_PRODUCTION
    }
}
