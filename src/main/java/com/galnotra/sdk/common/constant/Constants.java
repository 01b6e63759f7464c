/*
 * Collects the fixed strings and numbers the SDK shares: configuration and preference keys, HTTP
 * parameter and response field names, endpoint paths, command ids, and pay, login, sku and
 * broadcast codes, grouped into nested interfaces and classes. Most members are compile-time
 * constants. HttpsConstants fills CMD_FILE_MAP in its static block, and ObserverConstants command
 * ids are the keys that give each request its endpoint path. HttpsConstants also keeps a mutable
 * process-wide region, turns parameter maps into query strings (optionally signed through
 * SdkCore), picks hosts and ports by the debug feature flag, and resolves host names. SPConstants
 * and BroadcastConstants derive names from a package name: SPConstants computes its names once,
 * when it is first loaded, and BroadcastConstants computes its actions on each call from a
 * Context.
 */
package com.galnotra.sdk.common.constant;

import android.content.Context;

import com.galnotra.sdk.DevSettings;
import com.galnotra.sdk.FeatureFlag;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.common.util.LLog;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts only as a namespace: every member is a nested interface or class. Interface fields are
 * implicitly public, static and final, so those with constant initializers are inlined into
 * callers at compile time.
 */
public final class Constants {
    /**
     * Association channel codes. Email is 1 and phone is 0 here, the reverse of ConstantsAbroad,
     * where email is 0 and phone is 1, so a value taken from one group means the opposite channel
     * in the other.
     */
    public interface AssociateConstants {
        public static final int ASSOC_TYPE_EMAIL = 1;
        public static final int ASSOC_TYPE_PHONE = 0;
    }

    /**
     * Two numeric bind type codes, 0 and 1, plus one string key that only shares the group and is
     * not compared against those codes.
     */
    public interface BindConstants {
        public static final int BIND_TYPE_NOT_REG = 0;
        public static final int BIND_TYPE_REG = 1;
        public static final String NEED_SHOW_RECEIVE_NEWS = "need_show_receive_news";
    }

    /**
     * Email 0 and phone 1, mirrored against AssociateConstants; check which group a value came
     * from before comparing it.
     */
    public interface ConstantsAbroad {
        public static final int TYPE_EMAIL = 0;
        public static final int TYPE_PHONE = 1;
    }

    /**
     * Attribute names for account events. ATTR_LOGIN_TYPE here is login_type, while
     * HttpsConstants.ATTR_LOGIN_TYPE is type, so the two are not interchangeable even though they
     * share a name.
     */
    public interface ConstantsAccountKey {
        public static final String ATTR_API_CALLING = "api_calling";
        public static final String ATTR_ERROR_INFO = "error_info";
        public static final String ATTR_LAST_LOGIN_TYPE = "last_login_type";
        public static final String ATTR_LOGIN_PARAMS = "login_params";
        public static final String ATTR_LOGIN_TYPE = "login_type";
        public static final String ATTR_REQUEST_DURATION = "request_duration";
        public static final String ATTR_REQUEST_URL = "request_url";
        public static final String ATTR_RESULT = "result";
        public static final String ATTR_SESSION_ID = "session_id";
    }

    /**
     * Lookup keys for configuration entries. Most strings start with lilith_sdk_, but a few use
     * package-style names, and several strings do not match their constant names. When tracing a
     * setting, search for the string value rather than the constant name.
     */
    public interface ConfigConstants {
        public static final String KEY_INFO_SDK_ABROAD_SHOW_PROTOCOL_BEFORE_REGISTER = "lilith_sdk_abroad_show_protocol_before_register";
        public static final String KEY_INFO_SDK_ADJUST_APP_SECRETS = "lilith_sdk_adjust_app_secrets";
        public static final String KEY_INFO_SDK_ADJUST_APP_TOKEN = "lilith_sdk_adjust_app_token";
        public static final String KEY_INFO_SDK_ADWORDS_CONVERSION_ID = "lilith_sdk_adwords_conversion_id";
        public static final String KEY_INFO_SDK_ADWORDS_INSTALL_LABEL = "lilith_sdk_adwords_install_label";
        public static final String KEY_INFO_SDK_ADWORDS_LAUNCH_LABEL = "lilith_sdk_adwords_launch_label";
        public static final String KEY_INFO_SDK_ADWORDS_PURCHASE_LABEL = "lilith_sdk_adwords_purchase_label";
        public static final String KEY_INFO_SDK_APPS_FLYER_TOKEN = "lilith_sdk_apps_flyer_token";
        public static final String KEY_INFO_SDK_APP_ID = "lilith_sdk_app_id";
        public static final String KEY_INFO_SDK_BAIDU_APP_SECRET_KEY = "lilith_sdk_baidu_app_secret_key";
        public static final String KEY_INFO_SDK_DAIKE_APP_ID = "lilith_sdk_daike_app_id";
        public static final String KEY_INFO_SDK_DAIKE_EMAIL_ADDR = "lilith_sdk_daike_email_addr";
        public static final String KEY_INFO_SDK_DAIKE_EMAIL_ENABLE = "lilith_sdk_daike_email_enable";
        public static final String KEY_INFO_SDK_DAIKE_SECRET = "lilith_sdk_daike_secret";
        public static final String KEY_INFO_SDK_DAIKE_TOKEN = "lilith_sdk_daike_token";
        public static final String KEY_INFO_SDK_DIAGNOSE_NETWORK = "lilith_sdk_diagnose_network";
        public static final String KEY_INFO_SDK_ENV_ID = "lilith_sdk_env_id";
        /**
         * Unlike the lilith_sdk_ keys, this key, KEY_INFO_SDK_GOOGLE_VERSION and the two Twitter
         * consumer keys use package-style names; keep their exact spelling when editing.
         */
        public static final String KEY_INFO_SDK_FACEBOOK_APPLICATION_ID = "com.facebook.sdk.ApplicationId";
        public static final String KEY_INFO_SDK_FACEBOOK_APP_INVITE_URL = "lilith_sdk_facebook_app_invite_url";
        public static final String KEY_INFO_SDK_GAME_ID = "lilith_sdk_game_id";
        public static final String KEY_INFO_SDK_GAME_SLS_REPORT = "lilith_sdk_game_sls_report";
        public static final String KEY_INFO_SDK_GDT_APP_ID = "lilith_sdk_gdt_app_id";
        public static final String KEY_INFO_SDK_GDT_APP_SECRET = "lilith_sdk_gdt_app_secret";
        /**
         * The string says google_server_client_id, although the constant name omits server.
         */
        public static final String KEY_INFO_SDK_GOOGLE_CLIENT_ID = "lilith_sdk_google_server_client_id";
        public static final String KEY_INFO_SDK_GOOGLE_VERSION = "com.google.android.gms.version";
        public static final String KEY_INFO_SDK_HUAWEI_ABROAD_APP_ID = "lilith_sdk_huawei_abroad_app_id";
        public static final String KEY_INFO_SDK_IS_DEBUG = "lilith_sdk_is_debug";
        public static final String KEY_INFO_SDK_IS_FAR_LIGHT = "lilith_sdk_is_far_light";
        public static final String KEY_INFO_SDK_IS_FOREIGN = "lilith_sdk_is_foreign";
        public static final String KEY_INFO_SDK_IS_PC = "lilith_sdk_is_pc";
        public static final String KEY_INFO_SDK_IS_VEST = "lilith_sdk_is_vest";
        public static final String KEY_INFO_SDK_IS_VIETNAM = "lilith_sdk_is_vietnam";
        public static final String KEY_INFO_SDK_IS_VIETNAM_PB = "lilith_sdk_is_vietnam_pb";
        public static final String KEY_INFO_SDK_KUAISHOU_APP_ID = "lilith_sdk_kuaishou_app_id";
        public static final String KEY_INFO_SDK_KUAISHOU_NAME = "lilith_sdk_kuaishou_name";
        public static final String KEY_INFO_SDK_LILITH_LOGO = "lilith_sdk_lilith_logo";
        public static final String KEY_INFO_SDK_LOGIN_BG_RES_ID = "lilith_sdk_login_bg_res_id";
        public static final String KEY_INFO_SDK_MAT_AD_ID = "lilith_sdk_mat_ad_id";
        public static final String KEY_INFO_SDK_MAT_CONVERSATION_KEY = "lilith_sdk_mat_conversation_key";
        public static final String KEY_INFO_SDK_PAYSSION_API_KEY = "lilith_sdk_payssion_api_key";
        public static final String KEY_INFO_SDK_PLAY_PHONE_SECRET_KEY = "lilith_sdk_playphone_secret_key";
        public static final String KEY_INFO_SDK_PROTOCOL_MANAGER_URL = "lilith_sdk_protocol_manager_url";
        public static final String KEY_INFO_SDK_PROTOCOL_PRIVATE_URL = "lilith_sdk_protocol_private_url";
        public static final String KEY_INFO_SDK_PROTOCOL_TERMS_URL = "lilith_sdk_protocol_terms_url";
        public static final String KEY_INFO_SDK_QQ_APP_ID = "lilith_sdk_qq_app_id";
        public static final String KEY_INFO_SDK_REPORT_TRAC = "lilith_sdk_report_trac";
        public static final String KEY_INFO_SDK_REYUN_APP_KEY = "lilith_sdk_reyun_app_key";
        public static final String KEY_INFO_SDK_SHOW_AGREEMENT = "lilith_sdk_show_agreement";
        /**
         * The string ends in show_lilith, without the ban suffix that the constant name carries.
         */
        public static final String KEY_INFO_SDK_SHOW_LILITH_BAN = "lilith_sdk_show_lilith";
        public static final String KEY_INFO_SDK_SHOW_LOGIN_EXIT_SEC_CONFIRM = "lilith_sdk_show_login_exit_sec_confirm";
        public static final String KEY_INFO_SDK_SHOW_ORI_PROTOCOL = "lilith_sdk_show_ori_protocol";
        public static final String KEY_INFO_SDK_SHOW_PROTOCOL_EN = "lilith_sdk_show_protocol_en";
        public static final String KEY_INFO_SDK_SHOW_TERM_VIEW_BY_SERVER = "lilith_sdk_show_term_view_by_server";
        /**
         * The string is switcher_hide_cancel_account, so the stored flag is worded as hiding,
         * which the short constant name does not show.
         */
        public static final String KEY_INFO_SDK_SWITCHER_CANCEL = "lilith_sdk_switcher_hide_cancel_account";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_AUTO = "lilith_sdk_switcher_login_auto";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_FB = "lilith_sdk_switcher_login_fb";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_GOOGLE = "lilith_sdk_switcher_login_google";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_GOOGLE_PLAY_GAMES_SERVICES = "lilith_sdk_switcher_login_google_play_games_services";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_GOOGLE_PLUS = "lilith_sdk_switcher_login_google_plus";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_LILITH = "lilith_sdk_switcher_login_lilith";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_LINE = "lilith_sdk_switcher_login_line";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_MOBILE = "lilith_sdk_switcher_login_mobile";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_QQ = "lilith_sdk_switcher_login_qq";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_QUICK = "lilith_sdk_switcher_login_quick";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_STEAM = "lilith_sdk_switcher_login_steam";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_TIKTOK = "lilith_sdk_switcher_login_tiktok";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_TWITTER = "lilith_sdk_switcher_login_twitter";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_WECHAT = "lilith_sdk_switcher_login_wechat";
        public static final String KEY_INFO_SDK_SWITCHER_LOGIN_WEIBO = "lilith_sdk_switcher_login_weibo";
        public static final String KEY_INFO_SDK_SWITCHER_PAY_ALI = "lilith_sdk_switcher_pay_ali";
        public static final String KEY_INFO_SDK_SWITCHER_PAY_GOOGLE = "lilith_sdk_switcher_pay_google";
        public static final String KEY_INFO_SDK_SWITCHER_PAY_HUAWEI_ABROAD = "lilith_sdk_switcher_pay_huawei_abroad";
        public static final String KEY_INFO_SDK_SWITCHER_PAY_MY_CARD = "lilith_sdk_switcher_pay_my_card";
        public static final String KEY_INFO_SDK_SWITCHER_PAY_PAYPAL = "lilith_sdk_switcher_pay_paypal";
        public static final String KEY_INFO_SDK_SWITCHER_PAY_UNION = "lilith_sdk_switcher_pay_union";
        public static final String KEY_INFO_SDK_SWITCHER_PAY_VIRTUAL = "lilith_sdk_switcher_pay_virtual";
        public static final String KEY_INFO_SDK_SWITCHER_PAY_WECHAT = "lilith_sdk_switcher_pay_wechat";
        /**
         * These five use the prefix lilith_sdk_switch_p_, distinct from the
         * lilith_sdk_switcher_pay_ keys above. A pay channel such as the Google one therefore has
         * two separate keys that are not aliases of each other.
         */
        public static final String KEY_INFO_SDK_S_P_AlI = "lilith_sdk_switch_p_ali";
        public static final String KEY_INFO_SDK_S_P_GOOGLE = "lilith_sdk_switch_p_g";
        public static final String KEY_INFO_SDK_S_P_HW = "lilith_sdk_switch_p_hw";
        public static final String KEY_INFO_SDK_S_P_MY_CARD = "lilith_sdk_switch_p_my_card";
        public static final String KEY_INFO_SDK_S_P_WT = "lilith_sdk_switch_p_wt";
        /**
         * Unlike its neighbours, this string has no sdk_ segment.
         */
        public static final String KEY_INFO_SDK_THIRD_VERSION = "lilith_third_version";
        public static final String KEY_INFO_SDK_TIKTOK_CLIENT_ID = "lilith_sdk_tiktok_client_id";
        public static final String KEY_INFO_SDK_TOUTIAO_APP_ID = "lilith_sdk_toutiao_app_id";
        public static final String KEY_INFO_SDK_TWITTER_CONSUMER_KEY = "com.twitter.sdk.android.CONSUMER_KEY";
        public static final String KEY_INFO_SDK_TWITTER_CONSUMER_SECRET = "com.twitter.sdk.android.CONSUMER_SECRET";
        public static final String KEY_INFO_SDK_VERSION_CODE = "lilith_sdk_version_code";
        public static final String KEY_INFO_SDK_VERSION_NAME = "lilith_sdk_version_name";
        /**
         * The strings are vip_view_api and vip_view_url, not the server or url wording of the
         * constant names.
         */
        public static final String KEY_INFO_SDK_VIP_SERVER_API = "lilith_sdk_vip_view_api";
        public static final String KEY_INFO_SDK_VIP_URL = "lilith_sdk_vip_view_url";
        public static final String KEY_INFO_SDK_WECHAT_APP_ID = "lilith_sdk_wechat_app_id";
        public static final String KEY_INFO_SDK_WEIBO_APP_KEY = "lilith_sdk_weibo_app_key";
        public static final String KEY_INFO_SDK_WEIBO_REDIRECT_URL = "lilith_sdk_weibo_redirect_url";
        public static final String KEY_LOGIN_INTERFACE_SDK_SHOW_PROTOCOL = "lilith_sdk_show_protocol";
    }

    /**
     * Neither value occurs among the ObserverConstants or BroadcastConstants codes, whose largest
     * values are 1000 and 10000002.
     */
    public interface DiagnoseConstants {
        public static final int TYPE_VALUE_DIAGNOSE_FAIL = 100001;
        public static final int TYPE_VALUE_DIAGNOSE_REPORT_ALI_FAIL = 100002;
    }

    /**
     * Holds request and response field names, endpoint paths and the network helpers. The static
     * block runs when the class is first used and fills CMD_FILE_MAP and region. Each helper reads
     * the debug feature flag from LoginStrategyFactory on every call, so a flag change applies at
     * the next call with no caching here.
     */
    public static final class HttpsConstants {
        public static final String ATTR_ACCOUNT = "account";
        /**
         * ATTR_ACCOUNT_TEMPORARY_TOKEN, ATTR_FACEBOOK_USER_TOKEN, ATTR_THIRD_PARTY_TOKEN and
         * ATTR_TWITTER_TOKEN all hold token. One parameter map can therefore carry only one of
         * them, and a second put under any of these names overwrites the first.
         */
        public static final String ATTR_ACCOUNT_TEMPORARY_TOKEN = "token";
        public static final String ATTR_ACTI_CODE = "activation_code";
        public static final String ATTR_ALI_ACCOUNT = "alipay_account";
        public static final String ATTR_ANDROID_ID = "android_id";
        public static final String ATTR_APP_ID = "app_id";
        public static final String ATTR_APP_TOKEN = "app_token";
        public static final String ATTR_APP_UID = "app_uid";
        public static final String ATTR_APP_VERSION = "app_version";
        public static final String ATTR_ASSOC_TYPE = "assoc_type";
        public static final String ATTR_AUTH_TYPE = "auth_type";
        public static final String ATTR_CAPTCHA_EXT = "ext";
        public static final String ATTR_CAPTCHA_ID = "captcha_id";
        public static final String ATTR_CAPTCHA_RANDSTR = "captcha_randstr";
        public static final String ATTR_CAPTCHA_TICKET = "captcha_ticket";
        public static final String ATTR_CAPTCHA_TYPE = "captcha_type";
        public static final String ATTR_CHANNEL_ID = "channel_id";
        public static final String ATTR_CHARGE_AMOUNT = "amount";
        /**
         * ATTR_CLIENT_LANG and ATTR_LANG are both lang and address the same map entry.
         */
        public static final String ATTR_CLIENT_LANG = "lang";
        public static final String ATTR_DEVELOPER_PAYLOAD = "developer_payload";
        public static final String ATTR_DEVICE_ABI = "device_abi";
        public static final String ATTR_DEVICE_ID1 = "device_id1";
        public static final String ATTR_DEVICE_ID2 = "device_id2";
        public static final String ATTR_DEVICE_MODEL = "device_model";
        public static final String ATTR_FACEBOOK_APPLICATION_ID = "application_id";
        public static final String ATTR_FACEBOOK_GRAPH_DOMAIN = "graph_domain";
        public static final String ATTR_FACEBOOK_NICKNAME = "fb_nickname";
        public static final String ATTR_FACEBOOK_USER_ID = "user_id";
        public static final String ATTR_FACEBOOK_USER_TOKEN = "token";
        public static final String ATTR_FB_IDS = "fb_ids";
        public static final String ATTR_GAME_ID = "game_id";
        public static final String ATTR_GAME_REQUEST_ID = "req_id";
        public static final String ATTR_GAME_REQUEST_PAGE_INDEX = "page";
        public static final String ATTR_GOOGLE_AID = "google_aid";
        public static final String ATTR_GOOGLE_NICKNAME = "gpl_nickname";
        public static final String ATTR_GOOGLE_PLAY_SERVICES_NICKNAME = "pgs_nickname";
        public static final String ATTR_HOST_URL = "lilith_host";
        /**
         * ATTR_ID, ATTR_RESPONSE_ID and ATTR_RESPONSE_BINDING_ID share the string id, just as
         * ATTR_LOGIN_TYPE and ATTR_RESPONSE_BINDING_TYPE share type. Which meaning applies depends
         * on the map or object being read.
         */
        public static final String ATTR_ID = "id";
        public static final String ATTR_IDENTITY_BIRTH = "birthday";
        public static final String ATTR_IDENTITY_CODE = "identity_code";
        public static final String ATTR_IDENTITY_DATE = "identity_date";
        public static final String ATTR_IDENTITY_EMAIL = "identity_email";
        public static final String ATTR_IDENTITY_PHONE = "identity_phone";
        public static final String ATTR_IDENTITY_PLACE = "identity_place";
        public static final String ATTR_IDENTITY_SEX = "sex";
        public static final String ATTR_INSTALL_ID = "install_id";
        public static final String ATTR_IS_REG = "is_reg";
        public static final String ATTR_LANG = "lang";
        /**
         * parseLoginTypeFromAttrs reads this key and the auth_type key, but it spells both strings
         * out literally, so changing either value here does not change what that method parses.
         */
        public static final String ATTR_LOGIN_TYPE = "type";
        public static final String ATTR_MOBILE_SCORE = "soc_model";
        public static final String ATTR_NAME = "name";
        public static final String ATTR_NOTIFY_RESULT = "notify_result";
        public static final String ATTR_OLD_PASSWD = "old_pass";
        public static final String ATTR_OS_TYPE = "os_type";
        public static final String ATTR_OS_VERSION = "os_version";
        public static final String ATTR_PARK_WAY_ENV_ID = "env_id";
        public static final String ATTR_PASSWD = "pass";
        public static final String ATTR_PAY_CONTEXT = "context";
        public static final String ATTR_PAY_NOTIFY_URL = "notify_url";
        public static final String ATTR_PAY_TYPE = "pay_type";
        public static final String ATTR_PKG_NAME = "pack_name";
        public static final String ATTR_PLAT_TYPE = "plat_type";
        public static final String ATTR_PLAYER_ID = "player_id";
        public static final String ATTR_POOL_ID = "pool_id";
        public static final String ATTR_QCLOUD_FACE_APP_ID = "qcloud_face_app_id";
        public static final String ATTR_QQ_NICKNAME = "qq_nickname";
        public static final String ATTR_REAL_PACKAGE_NAME = "real_package_name";
        public static final String ATTR_RESPONSE_ACTION = "action";
        public static final String ATTR_RESPONSE_ACTION_DATA = "action_data";
        public static final String ATTR_RESPONSE_APP_TOKEN = "app_token";
        public static final String ATTR_RESPONSE_APP_UID = "app_uid";
        public static final String ATTR_RESPONSE_BINDINGS = "bindings";
        public static final String ATTR_RESPONSE_BINDING_ID = "id";
        public static final String ATTR_RESPONSE_BINDING_TYPE = "type";
        public static final String ATTR_RESPONSE_CHARGE_LIMIT = "charge_limit";
        public static final String ATTR_RESPONSE_CODE_URL = "code_url";
        public static final String ATTR_RESPONSE_DATA = "data";
        public static final String ATTR_RESPONSE_EMAIL = "email";
        public static final String ATTR_RESPONSE_ERR = "error";
        /**
         * ATTR_RESPONSE_ERR_CODE, ATTR_RESPONSE_V2_CODE and ATTR_VERIFY_CODE are all the string
         * code.
         */
        public static final String ATTR_RESPONSE_ERR_CODE = "code";
        /**
         * The error message field is message, whereas ATTR_RESPONSE_MESSAGE and
         * ATTR_RESPONSE_V2_MESSAGE are msg. These are two different fields, not aliases.
         */
        public static final String ATTR_RESPONSE_ERR_MSG = "message";
        public static final String ATTR_RESPONSE_FACE = "face";
        public static final String ATTR_RESPONSE_FACEID = "face_wb_app_id";
        public static final String ATTR_RESPONSE_FACE_PARAMS = "face_pre_apply_params";
        public static final String ATTR_RESPONSE_GMOPENID = "gm_openid";
        public static final String ATTR_RESPONSE_HAS_PASS = "has_pass";
        public static final String ATTR_RESPONSE_ID = "id";
        public static final String ATTR_RESPONSE_IDENTITY = "identity";
        public static final String ATTR_RESPONSE_IP = "ip";
        public static final String ATTR_RESPONSE_IS_ADULT = "is_adult";
        public static final String ATTR_RESPONSE_IS_CODE_NECESSARY = "is_code_necessary";
        public static final String ATTR_RESPONSE_IS_MAINT = "is_maint";
        public static final String ATTR_RESPONSE_IS_REG = "is_reg";
        public static final String ATTR_RESPONSE_IS_RN = "is_rn";
        public static final String ATTR_RESPONSE_IS_SAFE = "is_safe";
        public static final String ATTR_RESPONSE_IS_SUBSCRIBE = "is_subscribe";
        public static final String ATTR_RESPONSE_LILITH_BINDINGS = "lilith_bindings";
        public static final String ATTR_RESPONSE_LILITH_ID = "lilith_id";
        public static final String ATTR_RESPONSE_LIMITED_ONLINE = "online_limit";
        public static final String ATTR_RESPONSE_LIMIT_DEVICES = "limit_devices";
        public static final String ATTR_RESPONSE_MAINT = "maint";
        public static final String ATTR_RESPONSE_MAINT_BUTTON = "button";
        public static final String ATTR_RESPONSE_MESSAGE = "msg";
        public static final String ATTR_RESPONSE_NEED_BIND_ACCOUNT = "need_bind_account";
        public static final String ATTR_RESPONSE_NOTIFY = "notify";
        public static final String ATTR_RESPONSE_OPENID = "open_id";
        public static final String ATTR_RESPONSE_PHONE_NUM = "phone";
        public static final String ATTR_RESPONSE_PLATFORM_ID = "uid";
        public static final String ATTR_RESPONSE_PLATFORM_TOKEN = "access_token";
        public static final String ATTR_RESPONSE_PLAYER_ID = "player_id";
        public static final String ATTR_RESPONSE_REGION = "region";
        public static final String ATTR_RESPONSE_RESULT = "result";
        public static final String ATTR_RESPONSE_SERVER_EULA_VERSION = "eula_version";
        public static final String ATTR_RESPONSE_SERVER_LIST = "server_list";
        public static final String ATTR_RESPONSE_SMS_TOKEN = "sms_token";
        public static final String ATTR_RESPONSE_UPGRADE = "upgrade";
        public static final String ATTR_RESPONSE_URL = "url";
        public static final String ATTR_RESPONSE_V2_CODE = "code";
        public static final String ATTR_RESPONSE_V2_DATA = "data";
        public static final String ATTR_RESPONSE_V2_HAS_APP_UID = "has_app_uid";
        public static final String ATTR_RESPONSE_V2_HAS_PASS = "has_pass";
        public static final String ATTR_RESPONSE_V2_MESSAGE = "msg";
        public static final String ATTR_RESPONSE_V2_RESLLT = "result";
        public static final String ATTR_RESPONSE_V2_list = "list";
        public static final String ATTR_REST_POINTS = "rest_points";
        public static final String ATTR_SDK_SESSION_ID = "sdk_session_id";
        public static final String ATTR_SDK_VERSION = "sdk_version";
        public static final String ATTR_THIRD_PARTY_ACCESS_TOKEN = "third_party_access_token";
        public static final String ATTR_THIRD_PARTY_OPEN_ID = "third_party_open_id";
        public static final String ATTR_THIRD_PARTY_TOKEN = "token";
        public static final String ATTR_TWITTER_TOKEN = "token";
        public static final String ATTR_TWITTER_TOKEN_SECRET = "token_secret";
        public static final String ATTR_TWITTER_VERIFILER = "verifier";
        public static final String ATTR_USER_EXTRA = "user_extra";
        public static final String ATTR_USER_NAME = "user_name";
        public static final String ATTR_VERIFY_CODE = "code";
        public static final String ATTR_VERIFY_SERVICE_TYPE = "verify_service_type";
        public static final String ATTR_VERSION = "version";
        public static final String ATTR_WB_NICKNAME = "wb_nickname";
        public static final String ATTR_WX_NICKNAME = "wx_nickname";
        public static final Set<Integer> CMD_FILE_MAPV2 = new HashSet<>();
        /**
         * Maps each ObserverConstants command id to its endpoint path; for example, CMD_LOGIN (1)
         * maps to the login path. It is a public, mutable HashMap filled once by the static block
         * below. Ids with no entry, such as CMD_ACTIVITY_LIFECYCLE (100), give null from get.
         * Several ids share a path, so a path cannot be traced back to a single id.
         */
        public static final Map<Integer, String> CMD_FILE_MAP = new HashMap<>();
        public static final String FILE_GENERATE_SHARE_QRCODE = "/sharelink";
        public static final String FILE_MOBILE_SCORE_REQUEST_URL = "/v2/api/sdk/mobile_soc";
        public static final String FILE_QUERY_IPV6 = "/api/myip";
        public static final String FILE_QUERY_THIRD_USER_INFO_REQUEST_URL = "/v2/api/sdk/account/user";
        public static final String FILE_REPORT_PAY_EXT_INFO = "/v2/api/sdk/pay/extension";
        /**
         * Version-one and version-two heart beat paths. In CMD_FILE_MAP, the first is reached
         * through CMD_HEART_BEAT (316) and the second through CMD_HEART_BEAT_V2 (43).
         */
        public static final String FILE_REQUEST_ABUSE_PREVENTION_HEART_BEAT = "/api/sdk/account/heart_beat";
        public static final String FILE_REQUEST_ABUSE_PREVENTION_HEART_BEAT_V2 = "/v2/api/sdk/account/heart_beat";
        public static final String FILE_REQUEST_ACCOUNT_BIND = "/v2/api/sdk/account/account_bind";
        public static final String FILE_REQUEST_ASSOCIATE = "/v2/api/sdk/account/associate";
        public static final String FILE_REQUEST_ASSOCIATE_VERIFY = "/v2/api/sdk/send_code/associate";
        /**
         * FILE_REQUEST_BIND and FILE_REQUEST_BIND_EMAIL are the same path, and CMD_BIND (3) and
         * CMD_BIND_EMAIL (11) both map to it.
         */
        public static final String FILE_REQUEST_BIND = "/v2/api/sdk/lilith_account/bind_v2";
        public static final String FILE_REQUEST_BIND_ALIPAY = "/v2/api/sdk/account/update_alipay_info";
        public static final String FILE_REQUEST_BIND_EMAIL = "/v2/api/sdk/lilith_account/bind_v2";
        public static final String FILE_REQUEST_BIND_THIRD = "/v2/api/sdk/account/bind";
        public static final String FILE_REQUEST_CAPTCHA = "/v2/api/sdk/account/captcha";
        public static final String FILE_REQUEST_CHECK_ACCOUNT = "/v2/api/sdk/lilith_account/check_account";
        /**
         * This path, FILE_REQUEST_PHONE_VERIFY, FILE_REQUEST_PUSH_REPORT_INFO and the first heart
         * beat path do not begin with /v2, unlike most paths here.
         */
        public static final String FILE_REQUEST_CHECK_ASSOCIATE = "/api/sdk/find_pass/check";
        public static final String FILE_REQUEST_CHECK_CHARGE_LIMIT = "/v2/api/sdk/account/check_charge_limit";
        public static final String FILE_REQUEST_CODE_RESET_PASS = "/v2/api/sdk/lilith_account/code_reset_pass";
        public static final String FILE_REQUEST_CODE_RESET_PASS_NEW = "/v2/api/sdk/lilith_account/reset_pass_by_code";
        public static final String FILE_REQUEST_CODE_TEST = "/v2/api/sdk/send_code/test";
        public static final String FILE_REQUEST_EMAIL_FIND_PASS = "/v2/api/sdk/send_code/find_password";
        public static final String FILE_REQUEST_FIND_PASS = "/v2/api/sdk/send_code/find_pass";
        public static final String FILE_REQUEST_GET_IDS_BY_FBIDS = "/v2/api/sdk/relation/get_ids_by_fbids";
        public static final String FILE_REQUEST_GOOGLE_PAY_GET_ORDER_ID = "/v2/api/sdk/pay/order/apply";
        public static final String FILE_REQUEST_GOOGLE_PAY_ORDER_TYPE = "/v2/api/sdk/pay/order/google_confirm";
        public static final String FILE_REQUEST_GOOGLE_PAY_PURCHASE_ORDER = "/v2/api/sdk/pay/order/google_purchase";
        public static final String FILE_REQUEST_LOGIN = "/v2/api/sdk/login";
        public static final String FILE_REQUEST_NETWORK_DIAGNOSE = "/sdk_latest.json";
        public static final String FILE_REQUEST_OLD_PASS_SET_NEW = "/v2/api/sdk/lilith_account/reset_pass_by_pass";
        public static final String FILE_REQUEST_PAY_DB = "/v2/api/sdk/pay/consume_lilith_points";
        public static final String FILE_REQUEST_PAY_PURCHASE = "/v2/api/sdk/pay/purchase";
        public static final String FILE_REQUEST_PAY_SIGN = "/v2/api/sdk/pay/apply";
        public static final String FILE_REQUEST_PGS_LINK = "/v2/api/sdk/account/pgs_link";
        public static final String FILE_REQUEST_PGS_UNLINK = "/v2/api/sdk/account/pgs_unlink";
        public static final String FILE_REQUEST_PHONE_VERIFY = "/api/sdk/send_code/verify_sms_code";
        public static final String FILE_REQUEST_PULL_APP_REQUESTS = "/v2/api/sdk/relation/get_requests";
        /**
         * Reached in CMD_FILE_MAP through CMD_PUSH_REPORT (500), the only id in the 500s.
         */
        public static final String FILE_REQUEST_PUSH_REPORT_INFO = "/api/v1/push/user_update";
        public static final String FILE_REQUEST_QUERY_APP_UID = "/v2/api/sdk/account/query_appuid";
        public static final String FILE_REQUEST_QUERY_DB = "/v2/api/sdk/pay/query_lilith_points";
        public static final String FILE_REQUEST_REGISTER = "/v2/api/sdk/register";
        public static final String FILE_REQUEST_RELEASE_QUICK_LOGIN = "/v2/api/sdk/account/reset_quick";
        public static final String FILE_REQUEST_RESET_LOGIN = "/v2/api/sdk/device/reset";
        public static final String FILE_REQUEST_RESET_PASS = "/v2/api/sdk/find_pass/reset";
        public static final String FILE_REQUEST_RESET_PASSWORD_EMAIL = "/v2/api/sdk/find_pass/reset_password";
        public static final String FILE_REQUEST_SEND_CODE = "/v2/api/sdk/lilith_account/send_code";
        /**
         * No command id maps to this path, or to FILE_REQUEST_NETWORK_DIAGNOSE,
         * FILE_GENERATE_SHARE_QRCODE or FILE_RESPONSE_LOGIN_REDIRECT_RESULT, so these cannot be
         * found through CMD_FILE_MAP.
         */
        public static final String FILE_REQUEST_SERVER_LIST = "/serverlist.txt";
        public static final String FILE_REQUEST_SMS_LOGIN_VERIFY = "/v2/api/sdk/send_code/login";
        public static final String FILE_REQUEST_STEAM_URL_AND_LOGIN_ID = "/v2/api/sdk/account/login_url";
        public static final String FILE_REQUEST_TWITTER_TOKEN = "/v2/api/sdk/account/twitter_request_token";
        public static final String FILE_REQUEST_TWITTER_USERID = "/v2/api/sdk/account/twitter_access_token";
        public static final String FILE_REQUEST_VERIFY_CODE = "/v2/api/sdk/lilith_account/verify_code";
        public static final String FILE_REQUEST_VERSION_CHECK = "/v2/api/sdk/version";
        /**
         * Uses a /public/v1 prefix instead of the sdk prefixes, and CMD_VIP_HEART_BEAT (317) maps
         * to it.
         */
        public static final String FILE_REQUEST_VIP_HEART_BEAT = "/public/v1/vip/red_point";
        public static final String FILE_RESPONSE_LOGIN_REDIRECT_RESULT = "/v2/api/sdk/account/login_redirect_result";
        public static final String FILE_REUQEST_IDENTIFY = "/v2/api/sdk/account/update_rn_info";
        public static final String FILE_REUQEST_PRE_CREATE_SCAN_v2 = "/v2/api/sdk/pay/precreate";
        public static final String FILE_REUQEST_QUERY_SCAN_PAY_v2 = "/v2/api/sdk/pay/query_status";
        public static final String FILE_REUQEST_UNBIND = "/v2/api/sdk/account/unbind";
        public static final String FILE_REUQEST_UNBINDIDENTIFY = "/v2/api/sdk/account/remove_rn_info";
        public static final String FILE_REUQEST_YN_IDENTIFY = "/v2/api/sdk/rn_auth/vietnam";
        public static final String FILE_VERIFY_CAPTCHA = "/api/toc/validate";
        public static final String HOST_NETWORK_DIAGNOSE_CONFIG = "platform-res.example";
        /**
         * Keys into DevSettings. getPort reads LILITH_DEV_PORT; no method here reads
         * LILITH_DEV_HOST.
         */
        public static final String LILITH_DEV_HOST = "lilith_dev_host";
        public static final String LILITH_DEV_PORT = "lilith_dev_port";
        public static final int PORT_NETWORK_DIAGNOSE_CONFIG = 443;
        /**
         * Region codes for the region field. Only REGION_CN and REGION_US can be set through
         * setRegion; REGION_NONE is the starting value.
         */
        public static final int REGION_CN = 1;
        public static final int REGION_NONE = 0;
        public static final int REGION_US = 2;
        /**
         * Process-wide current region, shared by every caller through getRegion and setRegion. It
         * begins as REGION_NONE, and once set, setRegion cannot return it to REGION_NONE.
         */
        public static int region;
        public static final String networkDiagnosePath = "/gear/diag";
        public static final String networkDiagnoseTestPath = "/gear/diag_test";
        /**
         * Tag passed to LLog when URL encoding fails in buildRequestParams.
         */
        public static final String logTag = "HttpsConstants";

        static {
            // Each put pairs an ObserverConstants command id with a path written as a literal that
            // equals one of the FILE_ constants above. A path edited in one place must also be
            // edited in the other, or the map and the constant drift apart.
            CMD_FILE_MAP.put(1, "/v2/api/sdk/login");
            CMD_FILE_MAP.put(2, "/v2/api/sdk/register");
            CMD_FILE_MAP.put(3, "/v2/api/sdk/lilith_account/bind_v2");
            // Binding and email binding share one path, just as the constants FILE_REQUEST_BIND
            // and FILE_REQUEST_BIND_EMAIL do.
            CMD_FILE_MAP.put(11, "/v2/api/sdk/lilith_account/bind_v2");
            CMD_FILE_MAP.put(12, "/v2/api/sdk/account/account_bind");
            CMD_FILE_MAP.put(312, "/v2/api/sdk/account/bind");
            CMD_FILE_MAP.put(20, "/v2/api/sdk/send_code/login");
            CMD_FILE_MAP.put(40, "/v2/api/sdk/pay/apply");
            CMD_FILE_MAP.put(21, "/v2/api/sdk/send_code/find_pass");
            CMD_FILE_MAP.put(60, "/api/sdk/find_pass/check");
            CMD_FILE_MAP.put(4, "/v2/api/sdk/find_pass/reset");
            CMD_FILE_MAP.put(22, "/v2/api/sdk/send_code/associate");
            CMD_FILE_MAP.put(5, "/v2/api/sdk/account/associate");
            // CMD_BIND_VERIFY (23) uses the same send-code path as CMD_SMS_LOGIN_VERIFY (20).
            CMD_FILE_MAP.put(23, "/v2/api/sdk/send_code/login");
            CMD_FILE_MAP.put(24, "/v2/api/sdk/send_code/find_password");
            // Ids in the 300s and 600s are interleaved with small ones. Insertion order does not
            // matter, because HashMap lookups depend only on the key.
            CMD_FILE_MAP.put(300, "/v2/api/sdk/account/update_rn_info");
            CMD_FILE_MAP.put(320, "/v2/api/sdk/rn_auth/vietnam");
            CMD_FILE_MAP.put(43, "/v2/api/sdk/account/heart_beat");
            CMD_FILE_MAP.put(302, "/v2/api/sdk/account/remove_rn_info");
            CMD_FILE_MAP.put(6, "/v2/api/sdk/account/unbind");
            CMD_FILE_MAP.put(7, "/v2/api/sdk/find_pass/reset_password");
            CMD_FILE_MAP.put(301, "/v2/api/sdk/account/update_alipay_info");
            CMD_FILE_MAP.put(303, "/v2/api/sdk/account/check_charge_limit");
            CMD_FILE_MAP.put(304, "/v2/api/sdk/account/captcha");
            CMD_FILE_MAP.put(305, "/v2/api/sdk/account/twitter_request_token");
            CMD_FILE_MAP.put(306, "/v2/api/sdk/account/twitter_access_token");
            CMD_FILE_MAP.put(42, "/v2/api/sdk/account/query_appuid");
            CMD_FILE_MAP.put(313, "/v2/api/sdk/pay/extension");
            CMD_FILE_MAP.put(333, FILE_REQUEST_GOOGLE_PAY_GET_ORDER_ID);
            CMD_FILE_MAP.put(334, FILE_REQUEST_GOOGLE_PAY_PURCHASE_ORDER);
            CMD_FILE_MAP.put(335, FILE_REQUEST_GOOGLE_PAY_ORDER_TYPE);
            CMD_FILE_MAP.put(500, "/api/v1/push/user_update");
            CMD_FILE_MAP.put(307, "/v2/api/sdk/lilith_account/check_account");
            CMD_FILE_MAP.put(308, "/v2/api/sdk/lilith_account/send_code");
            CMD_FILE_MAP.put(309, "/v2/api/sdk/lilith_account/verify_code");
            CMD_FILE_MAP.put(310, "/v2/api/sdk/lilith_account/code_reset_pass");
            CMD_FILE_MAP.put(337, "/v2/api/sdk/lilith_account/reset_pass_by_code");
            CMD_FILE_MAP.put(338, "/v2/api/sdk/lilith_account/reset_pass_by_pass");
            CMD_FILE_MAP.put(9, "/v2/api/sdk/device/reset");
            CMD_FILE_MAP.put(10, "/v2/api/sdk/send_code/test");
            CMD_FILE_MAP.put(318, "/api/sdk/send_code/verify_sms_code");
            CMD_FILE_MAP.put(317, "/public/v1/vip/red_point");
            CMD_FILE_MAP.put(316, "/api/sdk/account/heart_beat");
            CMD_FILE_MAP.put(319, "/v2/api/sdk/version");
            CMD_FILE_MAP.put(327, "/v2/api/sdk/account/pgs_link");
            CMD_FILE_MAP.put(328, "/v2/api/sdk/account/pgs_unlink");
            CMD_FILE_MAP.put(329, "/v2/api/sdk/mobile_soc");
            CMD_FILE_MAP.put(330, "/v2/api/sdk/account/user");
            CMD_FILE_MAP.put(331, "/api/myip");
            // Reached through CMD_VERIFY_CAPTCHA (332) and equal to FILE_VERIFY_CAPTCHA, one of
            // the few paths outside the sdk tree.
            CMD_FILE_MAP.put(332, "/api/toc/validate");
            CMD_FILE_MAP.put(607, "/v2/api/sdk/pay/precreate");
            CMD_FILE_MAP.put(608, "/v2/api/sdk/pay/query_status");
            CMD_FILE_MAP.put(333, "/v2/api/sdk/pay/order/apply");
            CMD_FILE_MAP.put(334, "/v2/api/sdk/pay/order/google_purchase");
            CMD_FILE_MAP.put(335, "/v2/api/sdk/pay/order/google_confirm");
            CMD_FILE_MAP.put(336, "/v2/api/sdk/account/login_url");
            // Leaves region at REGION_NONE until setRegion accepts a region code.
            region = REGION_NONE;
        }

        /**
         * Shorthand that always signs: the same as calling buildRequestParams(params, true), which
         * produces URL-encoded pairs without quotes.
         */
        public static String buildRequestParams(Map<String, String> params) {
            return buildRequestParams(params, true);
        }

        // Signs the params before building the query string when requested
        public static String buildRequestParams(Map<String, String> params, boolean needSign) {
            // With signing, the map goes through SdkCore's request signer, and the map the signer
            // returns is serialized instead of the original. Without signing, the input map is
            // serialized as given. Both paths encode to UTF-8 and never quote values.
            if (needSign) {
                return buildRequestParams(SdkCore.getInstance().getRequestSigner().sign(params), false, true);
            }
            return buildRequestParams(params, false, true);
        }

        /**
         * Joins the map's entries into key=value pairs separated by &, optionally URL-encoding
         * each key and value and optionally wrapping each value in double quotes. For a map that
         * iterates a=1 2 then b=null, with encoding on, quoting off gives a=1+2&b and quoting on
         * gives a="1+2"&b. A null map returns null; an empty map returns an empty string.
         */
        public static String buildRequestParams(Map<String, String> attrs, boolean needValueQuote, boolean needEncodeToUTF8) {
            if (attrs != null) {
                Set<String> keys = attrs.keySet();
                if (keys != null) {
                    StringBuilder sb = new StringBuilder("");
                    boolean isFirst = true;
                    // Pairs appear in the map's own iteration order. A HashMap gives no fixed
                    // order, so a caller needing a stable order must pass an ordered map such as a
                    // TreeMap or LinkedHashMap.
                    for (String key : keys) {
                        // A null key, which a HashMap allows, is skipped along with its value and
                        // produces no separator.
                        if (key != null) {
                            // The separator is written before every pair except the first one
                            // written, so a skipped null key never leaves a leading or doubled &.
                            if (isFirst) {
                                isFirst = false;
                            } else {
                                sb.append("&");
                            }
                            // URLEncoder uses form encoding: a space becomes +, while & and =
                            // become %26 and %3D, so a key or value containing them cannot be read
                            // as a separator. UTF-8 is a charset every Java platform must support,
                            // so the catch only logs.
                            if (needEncodeToUTF8) {
                                try {
                                    sb.append(URLEncoder.encode(key, "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    LLog.w(logTag, "buildRequestParams:", e);
                                }
                            } else {
                                sb.append(key);
                            }
                            String value = attrs.get(key);
                            // A null value writes the key alone with no =, for example b rather
                            // than b=.
                            if (value != null) {
                                sb.append("=");
                                // Quotes go outside the encoded text, so they are never
                                // percent-encoded; the value x=1 becomes "x%3D1".
                                if (needValueQuote) {
                                    sb.append("\"");
                                }
                                if (needEncodeToUTF8) {
                                    try {
                                        sb.append(URLEncoder.encode(value, "UTF-8"));
                                    } catch (UnsupportedEncodingException e2) {
                                        LLog.w(logTag, "buildRequestParams:", e2);
                                    }
                                } else {
                                    sb.append(value);
                                }
                                if (needValueQuote) {
                                    sb.append("\"");
                                }
                            }
                        }
                    }
                    return sb.toString();
                }
            }
            return null;
        }

        /**
         * Picks this host by the debug feature flag, which is read fresh on every call. getGMPort
         * makes the same choice, so host and port only match if the flag does not change between
         * the two calls.
         */
        public static final String getGMHost() {
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                return "203.0.113.10";
            }
            return "gm.example";
        }

        public static final int getGMPort() {
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                return 4000;
            }
            return 443;
        }

        /**
         * Both branches return the same host, so the result does not depend on the debug flag;
         * getGeetestPort behaves the same way.
         */
        public static final String getGeetestHost() {
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                return "captcha-test.example";
            }
            return "captcha-test.example";
        }

        public static final int getGeetestPort() {
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                return 11090;
            }
            return 11090;
        }

        /**
         * When the debug flag is on, returns networkDiagnoseTestPath; otherwise returns
         * networkDiagnosePath.
         */
        public static final String getNetWorkDiagnosePath() {
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                return networkDiagnoseTestPath;
            }
            return networkDiagnosePath;
        }

        /**
         * In debug, a nonzero port saved under LILITH_DEV_PORT in DevSettings wins; for example, a
         * stored 8443 is returned as is. A stored 0, or no entry (since 0 is the default), falls
         * through to 443. Outside debug, the saved port is ignored and 443 is returned.
         */
        public static final int getPort() {
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                int port = DevSettings.getInt(LILITH_DEV_PORT, 0);
                if (port != 0) {
                    return port;
                }
            }
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                return 443;
            }
            return 443;
        }

        /**
         * Reads the host list from the configuration of the current process: a non-main process
         * takes SdkCore's config, and the main process takes LilithSDK's. The list is returned
         * exactly as that object gives it, with no copy or filtering here.
         */
        public static List<String> getHostList() {
            return (!LilithSDK.getInstance().isMainProcess() ? SdkCore.getInstance().getConfigParmsInfo() : LilithSDK.getInstance().getConfigParmsInfo())
                    .getSdkHostList();
        }

        /**
         * Debug and release use different hosts, and getReportPort switches between 8882 and 80 on
         * the same flag, so read host and port under the same flag state.
         */
        public static final String getReportHost() {
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                return "203.0.113.20";
            }
            return "203.0.113.21";
        }

        public static final int getReportPort() {
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                return 8882;
            }
            return 80;
        }

        public static final String getVipHost() {
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                return "";
            }
            return "";
        }

        public static final int getVipPort() {
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                return 443;
            }
            return 443;
        }

        public static final String getVipWebPath() {
            if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG)) {
                return "";
            }
            return "";
        }

        /**
         * Builds a LoginType from the type and auth_type entries. A missing entry falls back to
         * TYPE_VALUE_NONE or AUTH_TYPE_VALUE_NONE, both -1; for example, {type=2} becomes
         * parseValue(2, -1) and an empty map becomes parseValue(-1, -1). A null map returns
         * LoginType.TYPE_NONE without calling parseValue.
         */
        public static LoginType parseLoginTypeFromAttrs(Map<String, String> attrs) {
            if (attrs == null) {
                return LoginType.TYPE_NONE;
            }
            // Integer.parseInt throws NumberFormatException when a present entry is null or not a
            // decimal integer, such as abc or 2.0, and this method does not catch it.
            return LoginType.parseValue(attrs.containsKey("type") ? Integer.parseInt(attrs.get("type")) : LoginConstants.TYPE_VALUE_NONE, attrs.containsKey("auth_type") ? Integer.parseInt(attrs.get("auth_type")) : LoginConstants.AUTH_TYPE_VALUE_NONE);
        }

        /**
         * Resolves the URL's host and returns the text form of one of its addresses, or null when
         * the URL is null or the name cannot be resolved. A host that is already a numeric address
         * needs no lookup. A name may make the calling thread wait while DNS answers.
         */
        public static String queryIPAddress(URL url) {
            if (url != null) {
                String host = url.getHost();
                try {
                    return InetAddress.getByName(host).getHostAddress();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Like queryIPAddress, but keeps every address the name resolves to, possibly both IPv4
         * and IPv6, in the order InetAddress returns them. It never returns null: a null URL or a
         * failed lookup yields an empty list.
         */
        public static List<String> queryIPAddresses(URL url) {
            List<String> result = new ArrayList<>();
            if (url != null) {
                try {
                    InetAddress[] ias = InetAddress.getAllByName(url.getHost());
                    if (ias != null && ias.length > 0) {
                        for (InetAddress ia : ias) {
                            if (ia != null) {
                                result.add(ia.getHostAddress());
                            }
                        }
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        public static int getRegion() {
            return region;
        }

        /**
         * Accepts only REGION_CN (1) or REGION_US (2) and returns true. Any other id, REGION_NONE
         * included, returns false and leaves region unchanged; for example, setRegion(3) after
         * setRegion(2) keeps 2.
         */
        public static boolean setRegion(int id) {
            if (id == REGION_CN || id == REGION_US) {
                region = id;
                return true;
            }
            return false;
        }

        /**
         * String labels for user timeout kinds. Three of them match BroadcastConstants
         * TYPE_GUEST_TIMEOUT, TYPE_CHILDREN_TIMEOUT and TYPE_CHILDREN_FORBIDDEN_TIME by name, but
         * nothing here converts between the labels and the codes.
         */
        public static final class UserTimeout {
            public static final String CHILDREN_FORBIDDEN_TIME = "children_forbidden";
            public static final String CHILDREN_TIMEOUT = "children_timeout";
            public static final String GUEST_TIMEOUT = "guest_timeout";
            public static final String NORMAL = "normal";
        }
    }

    public interface IntentConstants {
        public static final String FROM_INIT = "from_init";
    }

    /**
     * Login type and auth type codes. TYPE_VALUE_NONE and AUTH_TYPE_VALUE_NONE are the -1 defaults
     * that parseLoginTypeFromAttrs uses for missing entries.
     */
    public interface LoginConstants {
        public static final int AUTH_TYPE_VALUE_LILITH_LOGIN = 0;
        public static final int AUTH_TYPE_VALUE_MOBILE_LOGIN = 1;
        public static final int AUTH_TYPE_VALUE_NONE = -1;
        /**
         * Has the same value, 1, as AUTH_TYPE_VALUE_MOBILE_LOGIN, so an auth type of 1 cannot tell
         * the two apart.
         */
        public static final int AUTH_TYPE_VALUE_SESSIONID_NONE = 1;
        public static final int TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN = 14;
        public static final int TYPE_VALUE_AUTO_LOGIN = 7;
        public static final int TYPE_VALUE_DISCORD_LOGIN = 17;
        public static final int TYPE_VALUE_FACEBOOK_LOGIN = 2;
        public static final int TYPE_VALUE_GOOGLE_LOGIN = 9;
        public static final int TYPE_VALUE_GOOGLE_PLUS_LOGIN = 4;
        public static final int TYPE_VALUE_INSTAGRAM_LOGIN = 18;
        public static final int TYPE_VALUE_LINE_LOGIN = 10;
        /**
         * Equals the highest type listed, TYPE_VALUE_INSTAGRAM_LOGIN (18); a new type above 18
         * falls outside this bound unless it is raised too. TYPE_VALUE_LOGIN_TYPE_MORE (100) lies
         * outside that range.
         */
        public static final int TYPE_VALUE_LOGIN_TYPE_MAX = 18;
        public static final int TYPE_VALUE_LOGIN_TYPE_MORE = 100;
        public static final int TYPE_VALUE_NONE = -1;
        public static final int TYPE_VALUE_PLATFORM_LOGIN = 1;
        public static final int TYPE_VALUE_QQ_LOGIN = 6;
        /**
         * Types run from 0 to 18, with gaps at 3 and 12. These numbers are what the type key
         * carries, so renumbering one changes what existing parameter maps parse to.
         */
        public static final int TYPE_VALUE_QUICK_LOGIN = 0;
        public static final int TYPE_VALUE_STEAM_LOGIN = 16;
        public static final int TYPE_VALUE_TIKTOK_LOGIN = 15;
        public static final int TYPE_VALUE_TWITTER_LOGIN = 11;
        public static final int TYPE_VALUE_VK_LOGIN = 8;
        public static final int TYPE_VALUE_WECHAT_LOGIN = 5;
        public static final int TYPE_VALUE_WEIBO_LOGIN = 13;
    }

    public interface LoginInterfaceConstants {
        public static final String LOGININTERFACE = "loginInterface";
        public static final int NO_LOGO_PROTOCOL = 1;
    }

    /**
     * Command ids that double as CMD_FILE_MAP keys. Ids with a map entry resolve to an endpoint
     * path. Ids such as CMD_ACTIVITY_LIFECYCLE (100), CMD_NETWORK_CHANGE (101),
     * CMD_WECHAT_CALLBACK (200), CMD_OLD_PASS_SET (311) and the face id commands from 600 to 602
     * have none, so a lookup for them returns null. Each id is distinct within this group, which
     * the map needs, since it holds one path per id.
     */
    public interface ObserverConstants {
        public static final int CMD_ACCOUNT_BIND = 12;
        public static final int CMD_ACTIVITY_LIFECYCLE = 100;
        public static final int CMD_ASSOCIATE = 5;
        public static final int CMD_ASSOCIATE_VERIFY = 22;
        public static final int CMD_BIND = 3;
        public static final int CMD_BIND_EMAIL = 11;
        public static final int CMD_BIND_THIRD = 312;
        public static final int CMD_BIND_VERIFY = 23;
        public static final int CMD_CHECK_ACCOUNT = 307;
        public static final int CMD_CHECK_ASSOCIATE = 60;
        public static final int CMD_CHECK_CHARGE_LIMIT = 303;
        public static final int CMD_CHECK_CHARGE_LIMIT_V2 = 321;
        public static final int CMD_CHECK_VERSION = 319;
        public static final int CMD_CODE_RESET_PASS = 310;
        public static final int CMD_CODE_RESET_PASS_NEW = 337;
        public static final int CMD_CODE_TEST = 10;
        public static final int CMD_FIND_EMAIL_PASS_VERIFY = 24;
        public static final int CMD_FIND_PASS_VERIFY = 21;
        public static final int CMD_GET_DEVICE_SCORE = 8;
        public static final int CMD_GET_FACEID = 600;
        public static final int CMD_GET_FACEID_V2 = 325;
        public static final int CMD_GET_GOOGLE_PAY = 313;
        public static final int CMD_GET_GOOGLE_PAY_PRODUCT_ORDER_ID = 333;
        public static final int CMD_GET_GOOGLE_PAY_PRODUCT_TYPE = 335;
        public static final int CMD_GET_GOOGLE_PAY_PURCHASE_ORDER = 334;
        public static final int CMD_GET_PHONE_VERIFY_CODE = 314;
        public static final int CMD_GET_STEAM_URL_AND_LOGIN_ID = 336;
        public static final int CMD_GET_TWITTER_TOKEN = 305;
        public static final int CMD_GET_TWITTER_USERID = 306;
        /**
         * CMD_HEART_BEAT (316) maps to the first heart beat path, and CMD_HEART_BEAT_V2 (43) maps
         * to the /v2 one.
         */
        public static final int CMD_HEART_BEAT = 316;
        public static final int CMD_HEART_BEAT_V2 = 43;
        public static final int CMD_IDENTIFY = 300;
        public static final int CMD_LOGIN = 1;
        public static final int CMD_MAIN_ACTIVITY_LIFECYCLE = 102;
        public static final int CMD_MOBILE_SCORE = 329;
        public static final int CMD_NETWORK_CHANGE = 101;
        /**
         * CMD_OLD_PASS_SET has no CMD_FILE_MAP entry, while CMD_OLD_PASS_SET_NEW maps to
         * FILE_REQUEST_OLD_PASS_SET_NEW.
         */
        public static final int CMD_OLD_PASS_SET = 311;
        public static final int CMD_OLD_PASS_SET_NEW = 338;
        public static final int CMD_PAY_SIGN = 40;
        public static final int CMD_PGS_LINK = 327;
        public static final int CMD_PGS_UNLINK = 328;
        public static final int CMD_PHONE_VERIFY = 318;
        public static final int CMD_PRE_CRATE_SCAN = 607;
        public static final int CMD_PUSH_REPORT = 500;
        public static final int CMD_QUERY_IDENTITY = 323;
        public static final int CMD_QUERY_IPV6 = 331;
        public static final int CMD_QUERY_LILITH_ID = 315;
        public static final int CMD_QUERY_THIRD_USER_INFO = 330;
        public static final int CMD_QUERY_UID = 42;
        public static final int CMD_REGISTER = 2;
        public static final int CMD_REQUEST_ACTIVATE_ACCOUNT = 324;
        public static final int CMD_REQUEST_DEL_ACCOUNT = 322;
        public static final int CMD_RESET_LOGIN = 9;
        public static final int CMD_RESET_PASS = 4;
        public static final int CMD_RESET_PASS_EMAIL = 7;
        public static final int CMD_SCAN_PAY_STATUS = 608;
        public static final int CMD_SEND_CODE = 308;
        public static final int CMD_SMS_LOGIN_VERIFY = 20;
        public static final int CMD_UNBIND = 6;
        public static final int CMD_UNBIND_IDENTIFY = 302;
        public static final int CMD_UPDATE_ALI = 301;
        public static final int CMD_VERIFYCODE_SERVICE = 304;
        public static final int CMD_VERIFY_CAPTCHA = 332;
        public static final int CMD_VERIFY_CODE = 309;
        public static final int CMD_VERITY_FACEID = 602;
        public static final int CMD_VERITY_FACEID_FROM_SERVICE = 601;
        public static final int CMD_VERITY_FACEID_V2 = 326;
        public static final int CMD_VIP_HEART_BEAT = 317;
        public static final int CMD_VIRTUAL_PAY_SIGN = 41;
        public static final int CMD_WECHAT_CALLBACK = 200;
        public static final int CMD_WECHAT_PAY_CALLBACK = 201;
        public static final int CMD_YN_IDNETIFY = 320;
        /**
         * Same value, 1000, as PayConstants.DEV_REQUEST_DEL_FOR_DEV, and it has no CMD_FILE_MAP
         * entry.
         */
        public static final int DEV_REQUEST_DEL_FOR_DEV = 1000;
    }

    /**
     * Pay attribute keys and pay channel codes. The codes are not contiguous: 2 to 10 and 15, then
     * 100 to 102, then 1001 and 1002, with TYPE_VALUE_NONE at -1.
     */
    public interface PayConstants {
        public static final String ATTR_PAY_CURRENCY = "pay_currency";
        public static final String ATTR_PAY_DESC = "pay_desc";
        public static final String ATTR_PAY_ITEM_ID = "pay_item_id";
        public static final String ATTR_PAY_ITEM_QUANTITY = "pay_item_quantity";
        public static final String ATTR_PAY_ITEM_TYPE = "pay_item_type";
        public static final String ATTR_PAY_NAME = "pay_name";
        public static final String ATTR_PAY_VALUE = "pay_value";
        public static final int DEV_REQUEST_DEL_FOR_DEV = 1000;
        public static final int TYPE_VALUE_ALI = 3;
        public static final int TYPE_VALUE_ALI_ACL = 101;
        public static final int TYPE_VALUE_ALI_SCAN = 1001;
        public static final int TYPE_VALUE_GOOGLE = 2;
        public static final int TYPE_VALUE_HUAWEI_ABROAD = 9;
        public static final int TYPE_VALUE_MY_CARD = 7;
        public static final int TYPE_VALUE_NONE = -1;
        public static final int TYPE_VALUE_PAYPAL = 10;
        public static final int TYPE_VALUE_PAYSSION = 8;
        public static final int TYPE_VALUE_PLAY_PHONE = 6;
        public static final int TYPE_VALUE_SAMSUNG = 15;
        public static final int TYPE_VALUE_UNION = 5;
        public static final int TYPE_VALUE_VIRTUAL = 102;
        public static final int TYPE_VALUE_VOUCHER = 100;
        public static final int TYPE_VALUE_WECHAT = 4;
        public static final int TYPE_VALUE_WECHAT_SCAN = 1002;
    }

    /**
     * Shared preference file names and keys. The six SP_NAME_ fields are computed, not constant:
     * each is SdkCore's package name plus a suffix, for example com.foo.game.lilith.sdk.emulator.
     * They are evaluated once, when SPConstants is first loaded, so SdkCore must already report
     * the final package name before anything touches this class; a later change never reaches
     * these names.
     */
    public static final class SPConstants {
        public static final String SP_KEY_EMULATOR_IS_EMULATOR = "is_emulator";
        /**
         * SP_KEY_EMULATOR_UUID and SP_KEY_ODD_DEVICE_UUID are both uuid. They stay separate only
         * when written to different preference files, because within one file they name the same
         * entry.
         */
        public static final String SP_KEY_EMULATOR_UUID = "uuid";
        /**
         * Same string as HttpsConstants.ATTR_RESPONSE_SERVER_EULA_VERSION.
         */
        public static final String SP_KEY_EULA_VERSION = "eula_version";
        /**
         * Unlike the lower-case keys around it, this key and the IS_SHOWED_PROTOCOL keys are
         * upper-case strings. Preference keys are case-sensitive, so they must be written exactly
         * as they are.
         */
        public static final String SP_KEY_IS_ADULT_CHECK = "SP_KEY_IS_ADULT_CHECK";
        public static final String SP_KEY_IS_IDENTIFY = "is_identify";
        public static final String SP_KEY_IS_ODD_DEVICE = "is_odd_device";
        public static final String SP_KEY_IS_SHOWED_PROTOCOL = "IS_SHOWED_PROTOCOL";
        public static final String SP_KEY_IS_SHOWED_PROTOCOL_VIEW_LOCAL_TAG = "IS_SHOWED_PROTOCOL_VIEW_LOCAL_TAG";
        public static final String SP_KEY_LAST_LOGIN_APP_UID = "last_login_ID";
        /**
         * The constant says LOCAL_VERSION_TAG, but the string is IS_SHOWED_PROTOCOL_TAG, a third
         * key beside the two IS_SHOWED_PROTOCOL ones above.
         */
        public static final String SP_KEY_LOCAL_VERSION_TAG = "IS_SHOWED_PROTOCOL_TAG";
        public static final String SP_KEY_MOBILE_SCORE_DELAY_TIME = "mobile_score_delay_time";
        public static final String SP_KEY_MOBILE_SCORE_JSONOBJ_STR = "mobile_score_json_object_str";
        public static final String SP_KEY_MOBILE_SCORE_REQUEST_TIME = "mobile_score_request_time";
        public static final String SP_KEY_ODD_DEVICE_UUID = "uuid";
        public static final String SP_KEY_SUBSCRIPTIONS_RECORD_SET = "record_set";
        public static final String SP_KEY_SUBSCRIPTIONS_RECORD_TIMESTAMP = "record_timestamp";
        public static final String SP_NAME_EMULATOR_RECORD = (SdkCore.getInstance().getPackageName() + ".lilith.sdk.emulator");
        public static final String SP_NAME_LAST_ACCOUNT = (SdkCore.getInstance().getPackageName() + ".lilith.sdk.last_login_account");
        public static final String SP_NAME_LAST_LOGINTYPE = (SdkCore.getInstance().getPackageName() + ".lilith.sdk.last_login_type");
        public static final String SP_NAME_ODD_DEVICE_RECORD = (SdkCore.getInstance().getPackageName() + ".lilith.sdk.odd_device");
        public static final String SP_NAME_SUBSCRIPTIONS = (SdkCore.getInstance().getPackageName() + ".lilith.sdk.subscriptions");
        public static final String SP_NAME_VERSION_NOTIFY = (SdkCore.getInstance().getPackageName() + ".lilith.sdk.version_notify");
        public static final String loginSuccessNoticed = "login_success_noticed";

        /**
         * Builds a per-player key by appending the id in decimal: 42 gives
         * login_success_noticed42, and -5 gives login_success_noticed-5. Because the prefix ends
         * in a letter, each distinct id yields a distinct key.
         */
        public static final String getLoginSuccessKeyName(long playerId) {
            return loginSuccessNoticed + playerId;
        }
    }

    /**
     * Sku kinds, each with a name and a numeric value: inapp 1, subs 2, gift 3, rew 4. inapp and
     * subs are the product type strings Google Play Billing itself uses; gift and rew have no
     * counterpart in that library.
     */
    public interface SkuType {
        public static final String GOOGLE_SKU_TYPE_NAME_DISPOSABLE = "inapp";
        public static final String GOOGLE_SKU_TYPE_NAME_GIFT = "gift";
        public static final String GOOGLE_SKU_TYPE_NAME_REW = "rew";
        public static final String GOOGLE_SKU_TYPE_NAME_SUBS = "subs";
        public static final int GOOGLE_SKU_TYPE_VALUE_DISPOSABLE = 1;
        public static final int GOOGLE_SKU_TYPE_VALUE_GIFT = 3;
        public static final int GOOGLE_SKU_TYPE_VALUE_REW = 4;
        public static final int GOOGLE_SKU_TYPE_VALUE_SUBS = 2;
        /**
         * The defaults equal the disposable and subscription values, 1 and 2.
         */
        public static final int SKU_TYPE_DEFAULT_IN_APP = 1;
        public static final int SKU_TYPE_DEFAULT_SUBS = 2;
    }

    /**
     * Broadcast payload keys, event type codes and helpers that build action strings from a
     * package name. The action helpers take the package from the Context passed in, whereas
     * SPConstants takes it from SdkCore.
     */
    public static final class BroadcastConstants {
        public static final String ATRR_ABUSE_PREVENT_IS_VIETNAM = "is_vietnam";
        public static final String ATTR_APP_TOKEN = "token";
        public static final String ATTR_APP_UID = "uid";
        public static final String ATTR_ASSOCIATE_PHONE_NUM = "phone_num";
        public static final String ATTR_CAPTCHA_RANDSTR = "captcha_randstr";
        public static final String ATTR_CAPTCHA_TICKET = "captcha_ticket";
        public static final String ATTR_CAPTCHA_UUID = "uuid";
        public static final String ATTR_ERR_CODE = "";
        public static final String ATTR_ERR_MSG = "err_msg";
        public static final String ATTR_GOODS_SKUS = "goods_skus";
        public static final String ATTR_ITEM_ID = "item_id";
        public static final String ATTR_LOGIN_TYPE = "login_type";
        public static final String ATTR_MOBILE_SCORE = "mobile_score";
        public static final String ATTR_PARKWAY_INFO = "park_way_info";
        public static final String ATTR_PARK_WAY_LOCAL_CACHE = "park_cache";
        public static final String ATTR_PAY_TYPE = "pay_type";
        public static final String ATTR_PRICE = "price";
        public static final String ATTR_QRCODE_INSIDE_PATH = "qrcode_inside_path";
        public static final String ATTR_QUANTITY = "quantity";
        public static final String ATTR_REGION = "region";
        public static final String ATTR_SUCCESS = "success";
        public static final String ATTR_THIRD_USER_INFO_LIST = "third_userinfo_list";
        public static final String ATTR_TIKTOK_ACCESS_TOKEN = "tiktok_access_token";
        public static final String ATTR_TYPE = "type";
        public static final String ATTR_UPDATE_ALI_ACCOUNT = "account";
        public static final String ATTR_UPDATE_ALI_NAME = "name";
        public static final String PRIVACY_TAG = "com.galnotra.lilithsdk.privacy_tag";
        public static final int TYEP_SERVER_ALERT_MSG = 36;
        /**
         * Deprecated, but still holds 10, which no other TYPE_ code in this class reuses.
         */
        @Deprecated
        public static final int TYPE_ABUSE_PREVENT = 10;
        public static final int TYPE_ABUSE_PREVENT_ALERT = 13;
        public static final int TYPE_ADULT_NOTICE = 55;
        public static final int TYPE_ALL = 1;
        public static final int TYPE_ASSOCIATE_MOBILE = 17;
        public static final int TYPE_BIND = 4;
        public static final int TYPE_BIND_EMAIL = 51;
        public static final int TYPE_BROWSER_ACTIVITY_CLOSE_CALLBACK = 33;
        public static final int TYPE_CAPTCHA_INFO_CALLBACK = 54;
        public static final int TYPE_CHILDREN_FORBIDDEN_TIME = 28;
        public static final int TYPE_CHILDREN_TIMEOUT = 27;
        public static final int TYPE_DELETE_ACCOUNT_LOGIN_CANCEL = 48;
        public static final int TYPE_DEVICE_SCORE_CALLBACK = 32;
        public static final int TYPE_DOWNLOAD_REPORT = 22;
        /**
         * Codes from 1000 up: the forum ones take 1000 to 1002 and the outside ones take 1004 to
         * 1006 and 1010 to 1014, while none here take 1003 or 1007 to 1009.
         * TYPE_FORUMSDK_START_PHONE_VERIFY_DEPRECATED keeps the low code 46.
         */
        public static final int TYPE_FORUMSDK_BINDPAGE_BACK = 1001;
        public static final int TYPE_FORUMSDK_START_BINDPAGE = 1000;
        public static final int TYPE_FORUMSDK_START_PHONE_VERIFY = 1002;
        public static final int TYPE_FORUMSDK_START_PHONE_VERIFY_DEPRECATED = 46;
        public static final int TYPE_GEE_TEST = 21;
        public static final int TYPE_GENERATE_QRCODE_CALL = 25;
        public static final int TYPE_GOOGLEPAY_GIFTCARD_UNCONSUME_GOODS = 19;
        public static final int TYPE_GOOGLEPAY_POINTS_UNCONSUME_GOODS = 20;
        public static final int TYPE_GOOGLE_GAMES_CONNECT = 12;
        public static final int TYPE_GOOGLE_PLAY_REVIEW_CALL = 34;
        public static final int TYPE_GUEST_TIMEOUT = 26;
        public static final int TYPE_IDENTIFY = 8;
        public static final int TYPE_INIT_PARK_WAT_STATE = 10000001;
        public static final int TYPE_LAUNCH_URL = 14;
        public static final int TYPE_LOCAL_CHANGE_LOGIN_VAR = 30;
        public static final int TYPE_LOGIN = 3;
        public static final int TYPE_MOBILE_SCORE_CALLBACK = 52;
        public static final int TYPE_ON_MAINT = 16;
        public static final int TYPE_ORDER_ABNORMITY_CONNECT_DAIKE = 18;
        public static final int TYPE_OUTSIDE_DEVICE_SCORE_CALLBACK = 1006;
        public static final int TYPE_OUTSIDE_DIAGNOSE_COMPLETE_CALLBACK = 1013;
        public static final int TYPE_OUTSIDE_DIAGNOSE_ERROR_CALLBACK = 1012;
        public static final int TYPE_OUTSIDE_DIAGNOSE_PAGE_FINISH_CALLBACK = 1014;
        public static final int TYPE_OUTSIDE_DIAGNOSE_PROGRESS_CALLBACK = 1011;
        public static final int TYPE_OUTSIDE_START_DIAGNOSE_SERVICE = 1010;
        public static final int TYPE_OUTSIDE_START_VERIFY_SERVICE = 1004;
        public static final int TYPE_OUTSIDE_VERIFY_SERVICE_CALLBACK = 1005;
        public static final int TYPE_PAY = 5;
        public static final int TYPE_PROTOCOL_USER_AGREE = 47;
        public static final int TYPE_PROTOCOL_USER_CONFIRM = 29;
        public static final int TYPE_PROTOCOL_USER_NO_AGREE = 23;
        public static final int TYPE_QUERY_THIRD_USER_INFO_CALLBACK = 53;
        public static final int TYPE_QUIT = 2;
        public static final int TYPE_REGION_NOTIFY = 7;
        public static final int TYPE_SAVE_TO_SP_IN_MAIN_PRO = 45;
        public static final int TYPE_SEND_EMAIL_CODE = 50;
        public static final int TYPE_SEND_LOGIN_LOG_TO_MAIN_REPORT_CENTER = 40;
        public static final int TYPE_SEND_NETWORK_DIAGNOSE_CLOSE = 44;
        public static final int TYPE_SEND_NETWORK_DIAGNOSE_COMPLETE = 42;
        public static final int TYPE_SEND_NETWORK_DIAGNOSE_PROGRESS = 43;
        public static final int TYPE_SEND_NETWORK_DIAGONSE_ERROR = 41;
        public static final int TYPE_SHOW_CUSTOMER_SERVICE_PAGE = 10000002;
        public static final int TYPE_SWITCH_ACCOUNT = 6;
        public static final int TYPE_THIRD_PARTY_TOKEN = 49;
        public static final int TYPE_UPDATE_ALI = 15;
        public static final int TYPE_USER_FORBIDDEN = 24;
        public static final int TYPE_USER_FORGET_ACCOUNT = 9;
        public static final int TYPE_VERIFY_CODE_CALLBACK = 31;
        public static final int TYPE_VERIFY_SERVICE_WORK_STATE = 35;
        public static final int TYPE_VIP_CLOSE_PAGE = 39;
        public static final int TYPE_VIP_RED_POINT = 37;
        public static final int TYPE_VIP_REFRESH_HEART_BEAT = 38;
        public static final int TYPE_VOURCHER_UPDATED = 11;
        /**
         * Abuse-prevent event values from 1 to 4, not broadcast types. They equal TYPE_ALL,
         * TYPE_QUIT, TYPE_LOGIN and TYPE_BIND numerically, so the number alone does not say which
         * kind a value is.
         */
        public static final int VALUE_ABUSE_PREVENT_EVENT_EARNING_CLEARED = 2;
        public static final int VALUE_ABUSE_PREVENT_EVENT_EARNING_HALFED = 1;
        public static final int VALUE_ABUSE_PREVENT_EVENT_EARNING_NORMAL_ALERT = 4;
        public static final int VALUE_ABUSE_PREVENT_EVENT_ONLINE_INTERVAL_CLEARED = 3;
        public static final String USER_BIND_INFO = "com.galnotra.lilithsdk.user_bind_info";
        /**
         * Suffixes appended to a package name to form action strings. getRequiredAction and
         * getRequiredOutsideAction use the first two; no helper here builds the error log action.
         */
        public static final String sdkActionSuffix = ".lilith.sdk";
        public static final String outsideActionSuffix = ".lilith.outside";
        public static final String errorLogActionSuffix = ".lilith.error.log";

        /**
         * Returns the context's package name plus sdkActionSuffix; for example, com.foo.game gives
         * com.foo.game.lilith.sdk. A null context returns null rather than throwing.
         */
        public static final String getRequiredAction(Context context) {
            if (context == null) {
                return null;
            }
            return context.getPackageName() + sdkActionSuffix;
        }

        /**
         * Same as getRequiredAction but with outsideActionSuffix, giving
         * com.foo.game.lilith.outside. The two actions differ, so an Android receiver filtering on
         * one action does not receive intents sent with the other.
         */
        public static final String getRequiredOutsideAction(Context context) {
            if (context == null) {
                return null;
            }
            return context.getPackageName() + outsideActionSuffix;
        }
    }

    /**
     * oauth_token, oauth_token_secret and oauth_verifier are the standard OAuth 1.0 parameter
     * names. HttpsConstants uses different strings (token, token_secret and verifier) for its own
     * fields, so do not mix the two sets.
     */
    public interface ThirdConstants {
        public static final String TWITTER_AUTH_TOKEN = "oauth_token";
        public static final String TWITTER_AUTH_TOKEN_SECRET = "oauth_token_secret";
        public static final String TWITTER_AUTH_URL = "https://api.twitter.com/oauth/authenticate";
        public static final String TWITTER_AUTH_USERID = "user_id";
        public static final String TWITTER_AUTH_VERIFIER = "oauth_verifier";
    }

    /**
     * Two keys with the lilith_sdk_report_ prefix kept outside ConfigConstants, so check this
     * group too when looking up a lilith_sdk_ key.
     */
    public interface reportConstans {
        public static final String REPORT_ADJUST_ACTIVATION = "lilith_sdk_report_adjust_activation";
        public static final String REPORT_ADJUST_IS_INDIA = "lilith_sdk_report_adjust_is_india";
    }
}
