/*
 * Holds process-wide SDK settings in one object: the Application and a locale-specific context,
 * values read from Android resources, a bundle of boolean switches, and flags from the
 * ParkConfig.json asset. init must run first, because every resource and asset read goes through
 * getContext, which is null until then; without it, those reads fall back to their defaults.
 * Setting locale swaps the context used by later reads, and readConfigParams fills configParams
 * only when called. Most switches are re-read from resources or the asset on each call rather than
 * cached.
 */
package com.galnotra.sdk.base.config

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.galnotra.sdk.base.model.ComplicanceMode
import com.galnotra.sdk.base.model.ConfigParmsInfo
import com.galnotra.sdk.base.model.LLHConfiguration
import com.galnotra.sdk.common.constant.AreaCodeType
import com.galnotra.sdk.common.constant.Constants
import com.galnotra.sdk.common.constant.ParkwayEnvType
import com.galnotra.sdk.common.constant.PublisherType
import org.json.JSONObject
import java.util.Locale

object SDKConfig {

    @Volatile
    private var _isWithoutUI: Boolean = false
    @Volatile
    private var _app: Application? = null
    @Volatile
    private var _overrideContext: Context? = null

    @Volatile
    @get:JvmName("localeValue")
    var locale: Locale = Locale.getDefault()
        set(value) {
            field = value
            // The new context carries only the locale, so resources fetched through getContext
            // resolve for that locale; before init, _app is null and no override is made.
            val config = Configuration()
            config.setLocale(value)
            _overrideContext = _app?.createConfigurationContext(config)
        }

    @get:JvmName("storeRegionValue")
    var storeRegion: String? = ""

    @Volatile
    var isAudit = false

    @Volatile
    @get:JvmName("isEEAValue")
    var isEEA = false

    @get:JvmName("configParamsValue")
    val configParams = ConfigParmsInfo()

    val writableConfigBundle = Bundle()

    @Volatile
    private var configuration = LLHConfiguration()

    @Volatile
    var isShowCustomDialog = false

    fun init(application: Application, isWithoutUI: Boolean) {
        this._app = application
        _isWithoutUI = isWithoutUI
        initConfigBundleFromAndroidRes()
    }

    private fun initConfigBundleFromAndroidRes() {
        // Any key missing from the resources is stored as false.
        val boolKeys = arrayOf("lilith_sdk_is_foreign", "lilith_sdk_switcher_pay_google", "lilith_sdk_is_vietnam_force_realname")
        for (k in boolKeys) {
            writableConfigBundle.putBoolean(k, getAndroidBoolRes(k))
        }
    }

    /**
     * Fills [configParams] from the app's resources, by the names in Constants.ConfigConstants.
     */
    fun readConfigParams() {
        configParams.packName = getContext()?.packageName ?: ""
        configParams.appId = getAndroidStringRes(Constants.ConfigConstants.KEY_INFO_SDK_APP_ID)
        configParams.gameId = getAndroidStringRes(Constants.ConfigConstants.KEY_INFO_SDK_GAME_ID)
        // Empty entries are dropped but spaces are not trimmed, so "a.com,, b.com" becomes
        // ["a.com", " b.com"]; an empty resource gives an empty list.
        configParams.sdkHostList = getAndroidStringRes("lilith_sdk_host_list").split(",").filter { it.isNotBlank() }
        configParams.isSDKDebug = getAndroidBoolRes(Constants.ConfigConstants.KEY_INFO_SDK_IS_DEBUG)
        configParams.termUrl = getAndroidStringRes(Constants.ConfigConstants.KEY_INFO_SDK_PROTOCOL_TERMS_URL)
        configParams.privacyUrl = getAndroidStringRes(Constants.ConfigConstants.KEY_INFO_SDK_PROTOCOL_PRIVATE_URL)
        configParams.adjustAppToken = getAndroidStringRes(Constants.ConfigConstants.KEY_INFO_SDK_ADJUST_APP_TOKEN)
        configParams.appFlyerToken = getAndroidStringRes(Constants.ConfigConstants.KEY_INFO_SDK_APPS_FLYER_TOKEN)
        configParams.twitterCallbackUrl = getAndroidStringRes("lilith_sdk_twitter_callback_url")
        configParams.vipWebViewUrl = getAndroidStringRes(Constants.ConfigConstants.KEY_INFO_SDK_VIP_URL)
        configParams.captchaAppId = getAndroidStringRes("lilith_sdk_captcha_app_id")
        configParams.captchaUrl = getAndroidStringRes("lilith_sdk_captcha_url")
        configParams.h5HostUrl = getAndroidStringRes("lilith_sdk_h5_host")
    }

    private fun getAndroidBoolRes(key: String, defValue: Boolean = false): Boolean {
        // The !! cannot fail here, since getConfigValue returns either a resource value or the
        // non-null default passed in.
        return AndroidResConfig.getConfigValue(getContext(), key, defValue)!!
    }

    private fun getAndroidStringRes(key: String, defValue: String = ""): String {
        return AndroidResConfig.getConfigValue(getContext(), key, defValue)!!
    }

    private fun getAndroidIntegerRes(key: String, defValue: Int = -1): Int {
        return AndroidResConfig.getConfigValue(getContext(), key, defValue)!!
    }

    /**
     * Once locale has been set, the locale-specific context wins over the Application.
     */
    fun getContext() = _overrideContext ?: _app

    @get:JvmName("contextValue")
    val context get() = getContext()

    fun getLocale() = locale

    fun getStoreRegion() = storeRegion

    fun isEEA() = isEEA

    fun getConfigParams() = configParams

    fun isUseAdKit() = getAndroidBoolRes("lilith_sdk_switcher_ad_kit")

    fun isCloudGame() = getAndroidBoolRes("lilith_sdk_switcher_cloudgame")

    fun hasParkConfig() = getParkConfig() != null

    /**
     * A value of ParkConfig.json, or "" when the file or the key is missing.
     */
    fun getParkConfigString(key: String) = getParkConfig()?.optString(key) ?: ""

    private fun getParkConfig(): JSONObject? {
        val config = getContext()?.let { AndroidResConfig.readContentFromAsset(it, "ParkConfig.json") }
        return try {
            // Blank or malformed JSON is treated like a missing file and gives null.
            if (config.isNullOrBlank()) null else JSONObject(config)
        } catch (e: Exception) {
            null
        }
    }

    val application: Application?
        get() = _app;

    fun isDebug() = configParams.isSDKDebug

    /**
     * 获取当前环境
     */
    fun getCurrentParkwayEnv(): ParkwayEnvType = ParkwayEnvType.fromParkwayEnv(configParams.parkwayEnv)

    /**
     * Publication mode is on when one of the publication switches is set,
     * or when ParkConfig.json enables park_compliance_mode.
     */
    val isPublication: Boolean
        get() {
            // Either resource switch is enough; the asset is read only when both are false, and it
            // is read again on every access.
            if (getAndroidBoolRes("lilith_sdk_switcher_publication") || getAndroidBoolRes("lilith_sdk_switcher_pay_virtual")) {
                return true
            }
            if (getContext() == null) {
                return false
            }
            val config = AndroidResConfig.readContentFromAsset(getContext()!!, "ParkConfig.json")
            if (config.isNullOrBlank()) {
                return false
            }
            return try {
                JSONObject(config).optBoolean("park_compliance_mode", false)
            } catch (e: Exception) {
                false
            }
        }

    val isComplicanceMode: ComplicanceMode
        get() {
            if (getContext() == null) {
                return ComplicanceMode.UNKNOW
            }
            // isPublication may read ParkConfig.json itself, and the file is then read once more
            // below.
            if (!isPublication) {
                return ComplicanceMode.UNKNOW
            }
            val config = AndroidResConfig.readContentFromAsset(getContext()!!, "ParkConfig.json")
            if (config.isNullOrBlank()) {
                return ComplicanceMode.UNKNOW
            }
            return try {
                // A missing region key gives "" from optString and so UNKNOW, as does any value
                // other than the three listed.
                when (JSONObject(config).optString("park_game_publish_region")) {
                    "mainland" -> ComplicanceMode.DOMESTIC
                    "taiwan" -> ComplicanceMode.TAIWAN
                    "vietnam" -> ComplicanceMode.VIETNAM
                    else -> ComplicanceMode.UNKNOW
                }
            } catch (e : Exception){
                ComplicanceMode.UNKNOW
            }
        }

    fun isForeign() = getAndroidBoolRes("lilith_sdk_is_foreign")

    @get:JvmName("isForeignValue")
    val isForeign get() = isForeign()

    fun isFarlight() = getPublisher() == PublisherType.TYPE_FARLIGHT

    fun getEnvId() = configuration.envId ?: ""

    /**
     * Null fields fall back: no publisher means TYPE_LILITH, no area means TYPE_ABROAD, and no
     * envId means "".
     */
    fun getPublisher() = configuration.publisherType ?: PublisherType.TYPE_LILITH

    fun getArea() = configuration.areaCodeType ?: AreaCodeType.TYPE_ABROAD

    @get:JvmName("areaValue")
    val area get() = getArea()

    /**
     * Both conditions must hold, so a TYPE_VIETNAM area with lilith_sdk_is_foreign false still
     * returns false.
     */
    fun isVietnam() = getArea() == AreaCodeType.TYPE_VIETNAM && isForeign()

    val isWithoutUI
        get() = _isWithoutUI

    fun initConfiguration(configuration: LLHConfiguration) {
        this.configuration = configuration
    }

    /**
     * Returns a new Bundle copying the current entries, so puts on the result do not reach
     * writableConfigBundle.
     */
    fun getReadOnlyConfigBundle() = Bundle(writableConfigBundle)

}
