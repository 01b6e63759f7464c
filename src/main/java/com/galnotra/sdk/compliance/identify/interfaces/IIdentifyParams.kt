package com.galnotra.sdk.compliance.identify.interfaces

/**
 * The details of an identity check: domestic or Vietnamese.
 */
interface IIdentifyParams
