package com.galnotra.sdk.account.abroad.bean

import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams

/**
 * Auto login in the overseas SDK.
 */
class AbroadAutoLoginParams : AutoLoginParams()
