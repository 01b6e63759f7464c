/*
 * Holds one shared set of SLS log producer clients and their configs, builds them from an
 * SLSCallbackInfo credential bundle, and routes each upload method to one client.
 * initInteriorDycClient must run first: it stores the Context and the credentials that the
 * optional error and game debug producers read later. It also builds the four base clients, whose
 * configs target either the logstore "client-" + gameId or the logstore named in the bundle. Every
 * client shares callbackListener, which asks TokenRefreshHelper for a new token on certain failure
 * codes, throttled by time and by the requesting flag. New credentials arrive through
 * refreshConfigToken, which rewrites endpoint, project, logstore and token on each existing
 * config, while the two debug producers can be created and destroyed at runtime behind a
 * ParametersHelper flag and a local switch.
 */
package com.galnotra.sdk.logalihelper.loggercenter;

import android.content.Context;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.galnotra.sdk.logalihelper.base.AliLogerInteriorCallBack;
import com.galnotra.sdk.logalihelper.base.SLSCallbackInfo;
import com.galnotra.sdk.logalihelper.contant.LogType;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.helper.TokenRefreshHelper;
import com.galnotra.sdk.logalihelper.logInterface.LogAliProcessListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class: 存储本地参数中心
 */
public class AliLogerLocalParmsCenter {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AliLogerLocalParmsCenter sInstance;

    /**
     * Private so getInstance is the only way to obtain the instance.
     */
    private AliLogerLocalParmsCenter() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static AliLogerLocalParmsCenter getInstance() {
        if (sInstance == null) {
            synchronized (AliLogerLocalParmsCenter.class) {
                if (sInstance == null) {
                    sInstance = new AliLogerLocalParmsCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Configs are kept per client so refreshConfigToken and resetConfig can update the credentials
     * and routing of a live client; each stays null until its create step runs, and the two debug
     * configs go back to null when their producer is destroyed.
     */
    private LogProducerConfig cpLogConfig = null;
    private LogProducerConfig commonConfigGlobal = null;
    private LogProducerConfig errorLogConfig = null;
    private LogProducerConfig gameLogConfig = null;

    /**
     * Set by initInteriorDycClient and used by the debug producer builders and by the token
     * refresh request, so these depend on init having run.
     */
    private Context mContext = null;

    /**
     * Latest credential bundle; replaced by refreshConfigToken, and set by init only when a
     * non-null bundle is passed, so a null at init leaves any earlier value in place.
     */
    private SLSCallbackInfo mSlsCallbackInfo = null;

    /**
     * 新 CP 日志客户端的 config
     */
    private LogProducerConfig logNewCPLogConfig = null;

    /**
     * SDK_LOG 的 config
     */
    private LogProducerConfig logNewSDKConfig =null;

    /**
     * Chooses the refresh throttle window in callbackListener: 60 seconds when true, 5 seconds
     * when false.
     */
    private final AtomicBoolean isRefreshTokenSucceed = new AtomicBoolean(false);

    /**
     * Blocks a second refresh request while one is outstanding; read inside callbackListener.
     */
    private final AtomicBoolean isRefreshTokenRequesting = new AtomicBoolean(false);

    /**
     * Falls back to false if the read throws, which lets a refresh request through.
     */
    public boolean isRefreshTokenRequesting() {
        try {
            return isRefreshTokenRequesting.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setRefreshTokenRequesting(boolean inRequest) {
        try {
            isRefreshTokenRequesting.set(inRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to true if the read throws, which selects the longer 60 second throttle window.
     */
    public boolean isRefreshTokenSucceed() {
        try {
            return isRefreshTokenSucceed.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setRefreshTokenSucceed(boolean enable) {
        try {
            isRefreshTokenSucceed.set(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last issued refresh request in epoch milliseconds; only read and written inside
     * the synchronized onCall, so the check and the stamp happen together.
     */
    private long mLastRefreshTime = 0;

    /**
     * Shared by every client this class builds, so one synchronized callback and one throttle
     * cover failures from all of them. Example: after a refresh that succeeded, a qualifying
     * failure 30 seconds later is dropped because 30000 < 60000; with the flag false, a failure 6
     * seconds later passes because 6000 >= 5000.
     */
    LogProducerCallback callbackListener = new LogProducerCallback() {
        @Override
        public synchronized void onCall(int result, String errorMessage, String detail
                , int logByteSize, int compressedByteSize) {
            System.out.println("=======LogProducerCallback======= " + LogProducerResult.fromInt(result) + "===" + System.currentTimeMillis());
            // result codes 6 and 11 trigger a token refresh
            if (result == 6 || result == 11) {
                System.out.println("=======LogProducerCallback======= " + LogProducerResult.fromInt(result) + "===" + System.currentTimeMillis());
                int time = 5 * 1000;
                if (isRefreshTokenSucceed()) {
                    time = 60 * 1000;
                }
                // mLastRefreshTime starts at 0, so the first qualifying failure always passes this
                // check. It is stamped after the refresh call is issued; onCall is synchronized,
                // so a failure on another producer's thread waits and then meets the stamp.
                if ((System.currentTimeMillis() - mLastRefreshTime) < time) {
                    System.out.println("======time filter======");
                    return;
                }
                // Raised by TokenRefreshHelper and cleared when the token request answers.
                if (isRefreshTokenRequesting()) {
                    System.out.println("======requesting======");
                    return;
                }

                // Filtered or blocked failures return before this point and never move
                // mLastRefreshTime, so the window is always measured from the last issued request.
                TokenRefreshHelper.getInstance().refreshSDKSLSToken(mContext);
                mLastRefreshTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * Client fields are static while their configs are instance fields; with the single instance
     * each client still pairs with one config, and a client built once is not rebuilt by later
     * init calls.
     */
    public static LogProducerClient logSDKClient; // 游戏 SDK 相关埋点

    private static LogProducerClient logCPLogClient;

    private static LogProducerClient logNewCPLogClient;

    private static LogProducerClient logNewSDKClient;

    private static LogProducerClient logGameLogClient;  // 游戏 DEBUG 日志

    /**
     * Null whenever the SDK error producer is switched off or destroyed; isLogEnable and
     * upLoadSDKInteriorErrorLogInfo test for this.
     */
    public static LogProducerClient logSDKErrorClient;


    /**
     * 存储游戏/sdk初始化参数
     */

    private static String appToken = "";

    /**
     * appToken and appUid are static and only stored and returned through their setters and
     * getters; no producer code here reads them.
     */
    private static String appUid = "";
    /**
     * 初始化内部 SDK 日志客户端
     *
     * @param context:       全局唯一 Conetxt
     * @param slsCallbackInfo: SLS Token
     */
    public void initInteriorDycClient(Context context, String gameId, SLSCallbackInfo slsCallbackInfo) throws LogProducerException {
        // Each config and client is built only when its field is null, config before client
        // because the client is constructed from it, so repeat calls keep the existing clients and
        // their credentials, which change only through refreshConfigToken. A LogProducerException
        // from any constructor stops the remaining steps and leaves later clients unbuilt.
        System.out.println("init sls producer:");
        mContext = context;
        // With a null bundle an empty SLSCallbackInfo supplies the values so construction can
        // still proceed, while mSlsCallbackInfo is left unchanged.
        if (slsCallbackInfo == null) {
            System.out.print(">>> initInteriorDycClient fail slsCallbackInfo is null >>> log saved local");
            slsCallbackInfo = new SLSCallbackInfo();
        } else {
            mSlsCallbackInfo = slsCallbackInfo;
        }

        String accessKeyID = slsCallbackInfo.getAccessKeyId();
        String accessKeySecret = slsCallbackInfo.getAccessKeySecret();
        String securityToken = slsCallbackInfo.getSecurityToken();
        String expedite_endpoint = slsCallbackInfo.getExpedite_endpoint();
        String projectName = slsCallbackInfo.getProject();
        String logStoreName = slsCallbackInfo.getLogstore();

        if (cpLogConfig == null) {
            System.out.println("client-" + gameId + " config init");
            // Both CP configs target the logstore "client-" + gameId, so gameId "abc"
            // gives "client-abc". resetConfig later never changes this logstore.
            cpLogConfig = new LogProducerConfig(context, expedite_endpoint, projectName, "client-" + gameId, accessKeyID, accessKeySecret, securityToken);
            // commonConfig returns the config to keep, so the field is reassigned with its result;
            // each config gets its own cache name, such as cp_cache here and cp_client_cache for
            // the second CP config, plus a boolean that differs between the older and newer client
            // of each pair.
            cpLogConfig = LogConfigSettingHelper.getInstance().commonConfig(context, cpLogConfig, "cp_cache", true);
        }

        if (logCPLogClient == null) {
            System.out.println("client-" + gameId + " client init");
            logCPLogClient = new LogProducerClient(cpLogConfig, callbackListener);
        }

        if (logNewCPLogConfig == null) {
            System.out.println("new client-" + gameId + " config init");
            logNewCPLogConfig = new LogProducerConfig(context, expedite_endpoint, projectName, "client-" + gameId, accessKeyID, accessKeySecret, securityToken);
            logNewCPLogConfig = LogConfigSettingHelper.getInstance().commonConfig(context, logNewCPLogConfig, "cp_client_cache", false);
        }

        if (logNewCPLogClient == null) {
            System.out.println("client-" + gameId + " client init");
            logNewCPLogClient = new LogProducerClient(logNewCPLogConfig, callbackListener);
        }

        // The two SDK configs read their logstore from the bundle, unlike the CP configs, and
        // resetConfig later moves them to the bundle's current logstore.
        if (commonConfigGlobal == null) {
            System.out.println("client-sdk config: init");
            commonConfigGlobal = new LogProducerConfig(context, expedite_endpoint, projectName, logStoreName, accessKeyID, accessKeySecret, securityToken);
            commonConfigGlobal = LogConfigSettingHelper.getInstance().commonConfig(context, commonConfigGlobal, "ex_cache", true);
        }

        if (logSDKClient == null) {
            System.out.println("client-sdk client: init");
            logSDKClient = new LogProducerClient(commonConfigGlobal, callbackListener);
        }

        if (logNewSDKConfig == null) {
            System.out.println("no common params client-sdk config: init");
            logNewSDKConfig = new LogProducerConfig(context, expedite_endpoint, projectName, logStoreName, accessKeyID, accessKeySecret, securityToken);
            logNewSDKConfig = LogConfigSettingHelper.getInstance().commonConfig(context, logNewSDKConfig, "sdk_cache", false);
        }

        if (logNewSDKClient == null) {
            System.out.println("no common params client-sdk client: init");
            logNewSDKClient = new LogProducerClient(logNewSDKConfig, callbackListener);
        }

        // Both debug producers run last and read mSlsCallbackInfo rather than the local variable,
        // so after a null bundle they use whatever was stored before, or an empty bundle.
        createSdkErrorLogProducer();

        createGameDebugProducer();
    }


    /**
     * LOGGER_SDK_DEBUG maps to the SDK error producer; any other type value does nothing. Each
     * builder still checks its switches, so a call here may build nothing.
     */
    public void createLogProducerClient(LogType type) throws LogProducerException {
        if (type == LogType.LOGGER_SDK_DEBUG) {
            createSdkErrorLogProducer();
        } else if (type == LogType.LOGGER_GAME_DEBUG) {
            createGameDebugProducer();
        } else if (type == LogType.LOGGER_ALL) {
            createSdkErrorLogProducer();
            createGameDebugProducer();
        }
    }

    /**
     * Destroying leaves the switches untouched, so a later createLogProducerClient rebuilds the
     * producer with the credentials current at that time.
     */
    public void destroyProducerClient(LogType type) {
        if (type == LogType.LOGGER_SDK_DEBUG) {
            destroySdkErrorLogProducer();
        } else if (type == LogType.LOGGER_GAME_DEBUG) {
            destroyGameDebugProducer();
        } else if (type == LogType.LOGGER_ALL) {
            destroySdkErrorLogProducer();
            destroyGameDebugProducer();
        }
    }

    /**
     * Reports whether the producer exists, not whether its switches are on; for LOGGER_ALL both
     * producers must exist, and any other type reports false.
     */
    public boolean isLogEnable(LogType type) {
        if (type == LogType.LOGGER_SDK_DEBUG) {
            if (logSDKErrorClient == null) {
                return false;
            }
            return true;
        }
        if (type == LogType.LOGGER_GAME_DEBUG) {
            if (logGameLogClient == null) {
                return false;
            }
            return true;
        }
        if (type == LogType.LOGGER_ALL) {
            if (logSDKErrorClient == null || logGameLogClient == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * SDK 内 ERROR 日志客户端
     *
     * @throws LogProducerException
     */
    private void createSdkErrorLogProducer() throws LogProducerException {
        // Both the ParametersHelper flag and switchSDKDebug must be true; if either is false
        // nothing is built and an existing client is left as it is.
        boolean switchOpen = ParametersHelper.getInstance().getSdkErrorLogStoreEnable();

        if (!switchOpen || !switchSDKDebug) {
            System.out.println("createSdkErrorLogProducer parkway switcher is close");
            return;
        }

        SLSCallbackInfo slsCallbackInfo = mSlsCallbackInfo;
        // Falls back to an empty bundle when no credentials were ever stored, for example when
        // init received null.
        if (slsCallbackInfo == null) {
            slsCallbackInfo = new SLSCallbackInfo();
        }

        String accessKeyID = slsCallbackInfo.getAccessKeyId();
        String accessKeySecret = slsCallbackInfo.getAccessKeySecret();
        String securityToken = slsCallbackInfo.getSecurityToken();
        String expedite_endpoint = slsCallbackInfo.getExpedite_endpoint();
        String projectName = slsCallbackInfo.getProject();
        // The logstore comes from the separate sdk_error_logstore field, while the project is the
        // same one the SDK clients use.
        String logStoreName = slsCallbackInfo.getSdk_error_logstore();

        if (errorLogConfig == null) {
            System.out.println("sdk_error_log config init");
            errorLogConfig = new LogProducerConfig(mContext, expedite_endpoint, projectName, logStoreName, accessKeyID, accessKeySecret, securityToken);
            // The endpoint here is the expedite one, but resetConfig later switches this config to
            // the plain endpoint.
            errorLogConfig = LogConfigSettingHelper.getInstance().commonConfig(mContext, errorLogConfig, "e_cache", true);
        }
        if (logSDKErrorClient == null) {
            System.out.println("sdk_error_log client init");
            logSDKErrorClient = new LogProducerClient(errorLogConfig, callbackListener);
        }
    }

    private void destroySdkErrorLogProducer() {
        System.out.println("destroySdkErrorLogProducer");
        if (logSDKErrorClient != null) {
            logSDKErrorClient.destroyLogProducer();
            // The config is cleared with the client so the next create builds a fresh config from
            // the latest mSlsCallbackInfo instead of reusing old settings.
            logSDKErrorClient = null;
            errorLogConfig = null;
        }
    }

    /**
     * 游戏 内 DEBUG 日志客户端
     *
     * @throws LogProducerException
     */
    private void createGameDebugProducer() throws LogProducerException {
        // Same gating as the error producer, using the game flag and switchGameDebug.
        boolean switchOpen = ParametersHelper.getInstance().getGameDebugLogStoreEnable();

        if (!switchOpen || !switchGameDebug) {
            System.out.println("createGameDebugProducer parkway switcher is close");
            return;
        }

        SLSCallbackInfo slsCallbackInfo = mSlsCallbackInfo;
        if (slsCallbackInfo == null) {
            slsCallbackInfo = new SLSCallbackInfo();
        }

        String accessKeyID = slsCallbackInfo.getAccessKeyId();
        String accessKeySecret = slsCallbackInfo.getAccessKeySecret();
        String securityToken = slsCallbackInfo.getSecurityToken();
        String expedite_endpoint = slsCallbackInfo.getExpedite_endpoint();

        // The game producer takes the game project and game logstore from the bundle, not the
        // shared project.
        String projectName = slsCallbackInfo.getProject_game();
        String logStoreName = slsCallbackInfo.getLogstore_game();
        if (gameLogConfig == null) {
            System.out.println("game debug log config init");
            gameLogConfig = new LogProducerConfig(mContext, expedite_endpoint, projectName, logStoreName, accessKeyID, accessKeySecret, securityToken);
            gameLogConfig = LogConfigSettingHelper.getInstance().commonConfig(mContext, gameLogConfig, "cp_game_cache", true);
        }
        if (logGameLogClient == null) {
            System.out.println("game debug log client init");
            logGameLogClient = new LogProducerClient(gameLogConfig, callbackListener);
        }
    }

    private void destroyGameDebugProducer() {
        System.out.println("destroyGameDebugProducer");
        if (logGameLogClient != null) {
            logGameLogClient.destroyLogProducer();
            // As with the error producer, clearing the config lets the next create rebuild it from
            // current credentials.
            logGameLogClient = null;
            gameLogConfig = null;
        }
    }

    /**
     * 刷新客户端 token
     *
     * @param slsCallbackInfo: SLS Token
     */
    public void refreshConfigToken(SLSCallbackInfo slsCallbackInfo) {
        // A null bundle changes nothing. Otherwise the bundle is stored first so debug producers
        // built later use it, then routing is reset, then every existing config receives the new
        // key id, secret and token; configs still null are skipped and take the values when built.
        if (slsCallbackInfo != null) {
            mSlsCallbackInfo = slsCallbackInfo;
            resetConfig(slsCallbackInfo);
            if (cpLogConfig != null) {
                cpLogConfig.resetSecurityToken(slsCallbackInfo.getAccessKeyId(), slsCallbackInfo.getAccessKeySecret(), slsCallbackInfo.getSecurityToken());
            }

            if (logNewCPLogConfig != null) {
                logNewCPLogConfig.resetSecurityToken(slsCallbackInfo.getAccessKeyId(), slsCallbackInfo.getAccessKeySecret(), slsCallbackInfo.getSecurityToken());
            }

            if (commonConfigGlobal != null) {
                commonConfigGlobal.resetSecurityToken(slsCallbackInfo.getAccessKeyId(), slsCallbackInfo.getAccessKeySecret(), slsCallbackInfo.getSecurityToken());
            }

            if (logNewSDKConfig != null) {
                logNewSDKConfig.resetSecurityToken(slsCallbackInfo.getAccessKeyId(), slsCallbackInfo.getAccessKeySecret(), slsCallbackInfo.getSecurityToken());
            }

            if (errorLogConfig != null) {
                errorLogConfig.resetSecurityToken(slsCallbackInfo.getAccessKeyId(), slsCallbackInfo.getAccessKeySecret(), slsCallbackInfo.getSecurityToken());
            }

            if (gameLogConfig != null) {
                gameLogConfig.resetSecurityToken(slsCallbackInfo.getAccessKeyId(), slsCallbackInfo.getAccessKeySecret(), slsCallbackInfo.getSecurityToken());
            }
        } else {
            System.out.println("=== refresh ConfigToken slsCallbackInfo is null ===");
        }
    }

    /**
     * Updates routing only, not credentials. The four base configs point at the expedite endpoint,
     * while the error and game configs get the plain endpoint, so the two groups may send to
     * different hosts.
     */
    public void resetConfig(SLSCallbackInfo slsCallbackInfo) {
        if (slsCallbackInfo != null) {
            String endpoint = slsCallbackInfo.getEndpoint();
            String expedite_endpoint = slsCallbackInfo.getExpedite_endpoint();
            String projectName = slsCallbackInfo.getProject();
            String logStoreName = slsCallbackInfo.getLogstore();
            String logStoreNameError = slsCallbackInfo.getSdk_error_logstore();

            String logStoreNameGame = slsCallbackInfo.getLogstore_game();
            String projectNameGame = slsCallbackInfo.getProject_game();

            // The CP configs get only endpoint and project here. Their logstore stays "client-" +
            // gameId.
            if (cpLogConfig != null) {
                cpLogConfig.setEndpoint(expedite_endpoint);
                cpLogConfig.setProject(projectName);
            }

            if (logNewCPLogConfig != null) {
                logNewCPLogConfig.setEndpoint(expedite_endpoint);
                logNewCPLogConfig.setProject(projectName);
            }

            if (commonConfigGlobal != null) {
                commonConfigGlobal.setEndpoint(expedite_endpoint);
                commonConfigGlobal.setProject(projectName);
                commonConfigGlobal.setLogstore(logStoreName);
            }

            if (logNewSDKConfig != null) {
                logNewSDKConfig.setEndpoint(expedite_endpoint);
                logNewSDKConfig.setProject(projectName);
                logNewSDKConfig.setLogstore(logStoreName);
            }

            if (errorLogConfig != null) {
                errorLogConfig.setEndpoint(endpoint);
                errorLogConfig.setProject(projectName);
                errorLogConfig.setLogstore(logStoreNameError);
            }

            if (gameLogConfig != null) {
                gameLogConfig.setEndpoint(endpoint);
                gameLogConfig.setProject(projectNameGame);
                gameLogConfig.setLogstore(logStoreNameGame);
            }
        } else {
            System.out.println("=== refresh resetConfig slsCallbackInfo is null ===");
        }
    }

    /**
     * 上传 SDK 内部日志
     *
     * @param log: Log对象
     */
    public void upLoadSDKInteriorLogInfo(Log log) {
        // A null log or a log without content is dropped without any message, and the addLog
        // result is ignored.
        if (log != null && log.getContent() != null) {
            if (logSDKClient != null) {
                System.out.println("client sdk log, eventName = " + log.getContent().get("event_name"));
                logSDKClient.addLog(log);
            } else {
                System.out.println("client-sdk client null");
            }
        }
    }

    /**
     * 上传 SDK 内部日志
     *
     * @param log: Log对象
     */
    public void upLoadSDKLogInfo(Log log) {
        // Same handling as upLoadSDKInteriorLogInfo, but through the client built from the
        // sdk_cache config.
        if (log != null && log.getContent() != null) {
            if (logNewSDKClient != null) {
                System.out.println("no common params client sdk log, eventName = " + log.getContent().get("event_name"));
                logNewSDKClient.addLog(log);
            } else {
                System.out.println("no common params client-sdk client null");
            }
        }
    }

    /**
     * 上传 SDK 内部日志
     *
     * @param log: Log对象
     * @param callBack: AliLogerInteriorCallBack 回调
     */
    public void upLoadSDKInteriorLogInfo(Log log, AliLogerInteriorCallBack callBack) {
        // For a log with content exactly one callback fires: onSuccess when addLog returns
        // LOG_PRODUCER_OK, otherwise onFailure, including when the client is null. For a null log
        // or null content neither fires.
        boolean isSendSuccess = false;
        if (log != null && log.getContent() != null) {
            if (logSDKClient != null) {
                System.out.println("client sdk callback_log, eventName = " + log.getContent().get("event_name"));
                LogProducerResult ret = logSDKClient.addLog(log);
                if (ret == LogProducerResult.LOG_PRODUCER_OK) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                    isSendSuccess = true;
                }
            } else {
                System.out.println("client-sdk client null");
            }

            if (!isSendSuccess && callBack != null) {
                callBack.onFailure();
            }
        }
    }

    /**
     * 上传 SDK 错误日志
     *
     * @param log: Log 对象
     */
    public void upLoadSDKInteriorErrorLogInfo(Log log) {
        // Logs are dropped while the error producer is switched off or destroyed, since the client
        // is then null.
        if (log != null && log.getContent() != null) {
            if (logSDKErrorClient != null) {
                System.out.println("sdk_error_log, eventName = " + log.getContent().get("event_name"));
                logSDKErrorClient.addLog(log);
            } else {
                System.out.println("sdk_error_log client null");
            }
        }
    }

    /**
     * 上传 CP 日志
     * @param log：Log对象
     */
    public void upLoadCPExpeditedLogInfo(Log log) {
        // Goes to the first CP client; sendClientLog sends to the second one, which targets the
        // same logstore.
        if (log != null && log.getContent() != null) {
            System.out.println("======client_game log======, eventName = " + log.getContent().get("event_name"));
            if (logCPLogClient != null) {
                System.out.println("client_game log, eventName = " + log.getContent().get("event_name"));
                logCPLogClient.addLog(log);
            } else {
                System.out.println("client-game client null");
            }
        }
    }

    /**
     * 上传 CP 日志
     * @param log：Log对象
     */
    public void sendClientLog(Log log) {
        // The log is printed before the null check, so a null log is printed too.
        System.out.println("sendClientLog : " + log);
        if (log != null && log.getContent() != null) {
            if (logNewCPLogClient != null) {
                logNewCPLogClient.addLog(log);
            } else {
                System.out.println("client-game clientV2 null");
            }
        }
    }

    /**
     * 上传 DEBUG 日志
     *
     * @param log: Log 对象
     */
    public void upLoadGameLogInfo(Log log) {
        // Prints the log_tag content value rather than event_name; as elsewhere, the log is
        // dropped while the game producer is null.
        if (log != null && log.getContent() != null) {
            if (logGameLogClient != null) {
                System.out.println("game_debug log, eventName = " + log.getContent().get("log_tag"));
                logGameLogClient.addLog(log);
            } else {
                System.out.println("game-debug client null");
            }
        }
    }

    /**
     * Only forwards to ParametersHelper; nothing here passes these values to the producers
     * directly.
     */
    public void setSLSUserInfo(String openId, String gmOpenId, String roleId, String serverId) {
        // The arguments are passed in a different order from this method's own signature: roleId
        // and serverId come before gmOpenId.
        ParametersHelper.getInstance().initUserInfo(openId, roleId, serverId, gmOpenId);
    }

    public void setAppToken(String token) {
        appToken = token;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppUid(String appUid) {
        AliLogerLocalParmsCenter.appUid = appUid;
    }

    public String getAppUid() {
        return appUid;
    }



    /**
     * Only stored here; no code in this class calls it, so it serves whoever reads it through the
     * getter.
     */
    private LogAliProcessListener mLogProcessListener;

    public LogAliProcessListener getLogProcessListener() {
        return mLogProcessListener;
    }

    public void setLogProcessListener(LogAliProcessListener logProcessListener) {
        this.mLogProcessListener = logProcessListener;
    }

    /**
     * Both local switches default to true, so only the ParametersHelper flags gate the debug
     * producers until setLogSwitcher turns one off.
     */
    private boolean switchSDKDebug = true;

    private boolean switchGameDebug = true;

    /**
     * Only records the switch and neither creates nor destroys a producer, so it takes effect at
     * the next create call; other type values are ignored.
     */
    public void setLogSwitcher(LogType type, boolean enable) {
        if (type == LogType.LOGGER_SDK_DEBUG) {
            switchSDKDebug = enable;
            return;
        }

        if (type == LogType.LOGGER_GAME_DEBUG) {
            switchGameDebug = enable;
            return;
        }

        if (type == LogType.LOGGER_ALL) {
            switchSDKDebug = enable;
            switchGameDebug = enable;
            return;
        }
    }
}
