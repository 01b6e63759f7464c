package com.galnotra.sdk.account.interfaces.bean

/**
 * A third party's answer to a sign-in: the id and the token the SDK's server checks, sent as
 * "player_id" and "pass".
 */
class AuthorizationParams(
    val playerId: String,
    val pass: String
)
