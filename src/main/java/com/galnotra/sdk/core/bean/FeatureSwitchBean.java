/*
 * Holds integer switches that Gson fills from a JSON object, each field bound to one key through
 * @SerializedName. A key absent from the JSON leaves its field at 0, which is the initial value of
 * every field, whether written as = 0 or left implicit. Values are kept exactly as received:
 * nothing here restricts them to 0 and 1 or turns them into booleans, so callers decide what each
 * number means. Most fields are private behind a getter and setter, while
 * chargeEventDapDataSource, vietnamForceRealName and vietnamVerify are public and have no
 * accessors.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or renaming a field changes it, and instances serialized before such a change
 * can no longer be read back.
 */
public class FeatureSwitchBean implements Serializable {

    @SerializedName("login_facebook")
    private int loginFacebook;

    @SerializedName("report_facebook")
    private int reportFacebook;//facebook 数据上报

    /**
     * login_google and the later login_google_play_games_services are separate keys with separate
     * fields and accessors.
     */
    @SerializedName("login_google")
    private int loginGoogle;

    @SerializedName("login_wechat")
    private int loginWechat;

    @SerializedName("login_qq")
    private int loginQq;

    @SerializedName("login_twitter")
    private int loginTwitter;//twitter 账号登录

    @SerializedName("login_tiktok")
    private int loginTikTok;//tiktok 账号登录

    @SerializedName("login_weibo")
    private int loginWeibo;//微博 账号登录

    @SerializedName("login_mobile")
    private int loginMobile;

    /**
     * login_qrcode and the later login_by_qrcode are different keys filling different fields,
     * loginQRCode and loginByQrcode, each with its own accessors; changing one never affects the
     * other.
     */
    @SerializedName("login_qrcode") //0为关闭，1为开启
    private int loginQRCode;

    @SerializedName("login_quick")
    private int loginQuick;

    @SerializedName("login_lilith")
    private int loginLilith;

    /**
     * Fields for the p_ keys keep a lowercase p prefix; the five from p_douyin to p_xiaomi have
     * accessors spelled getp and setp, while the earlier five use getP and setP, so the
     * capitalisation must match when calling them.
     */
    @SerializedName("p_google")
    private int pGoogle;

    @SerializedName("p_wechat")
    private int pWechat;

    @SerializedName("p_ali")
    private int pAli;

    @SerializedName("p_mycard")
    private int pMycard;

    @SerializedName("p_huawei")
    private int pHuawei;

    @SerializedName("p_douyin")
    private int pDouYin;

    @SerializedName("p_honor")
    private int pHonor;

    @SerializedName("p_oppo")
    private int pOppo;

    @SerializedName("p_vivo")
    private int pVivo;

    @SerializedName("p_xiaomi")
    private int pXiaoMi;

    /**
     * Each report_ key is read on its own; report_adjust_india, for instance, has its own field
     * and is not derived from report_adjust.
     */
    @SerializedName("report_firebase")
    private int reportFirebase;

    @SerializedName("report_adjust")
    private int reportAdjust;

    @SerializedName("report_adjust_india")
    private int reportAdjustIndia;

    @SerializedName("report_adwords")
    private int reportAdwords;

    @SerializedName("report_baidu")
    private int reportBaidu;

    @SerializedName("report_apps_flyer")
    private int reportAppsFlyer;//appsflyer 数据上报

    /**
     * show_origin is unrelated in code to the show_ori_protocol key further down; each fills its
     * own field.
     */
    @SerializedName("show_origin")
    private int showOrigin;

    @SerializedName("report_toutiao")
    private int reportToutiao;//字节跳动广告数据上报

    @SerializedName("report_kuaishou")
    private int reportKuaishou;

    @SerializedName("is_audit")
    private int isAudit;

    /**
     * 开启诊断网络入口的开关
     */
    @SerializedName("diagnose_network")
    private int diagnoseNetwork;

    /**
     * Separate from the is_force_realname key, which fills the public field vietnamForceRealName
     * instead of this one; the two can hold different values.
     */
    @SerializedName("is_force_bind_or_realname")
    private int isForceBindOrRealName;//是否强制要求绑定手机或者实名认证

    @SerializedName("daike_email")
    private int daikeEmail;

    @SerializedName("login_google_play_games_services")
    private int loginGooglePalyGamesServices;

    @SerializedName("login_steam")
    private int loginSteam;

    /**
     * 是否显示VIP
     */
    @SerializedName("show_vip")
    private int showVip;

    /**
     * show_vip and show_vip_entrance are independent keys; a value in one is never copied to the
     * other.
     */
    @SerializedName("show_vip_entrance")
    private int showVipEntrance;

    /**
     * Public and without accessors, so other code reads or writes the field directly; the = 0 only
     * restates the int default that a missing key leaves in place.
     */
    @SerializedName("charge_event_dap_datasource")
    public int chargeEventDapDataSource = 0;

    /**
     * Gson builds this class through its implicit no-argument constructor, so field initializers
     * such as this = 0 run before any JSON values are written over them.
     */
    @SerializedName("alipay_agreement_sign")
    private int alipayAgreementSign = 0;

    /**
     * is_vietnam and is_vietnam_pb are separate keys; the class does not tie one value to the
     * other.
     */
    @SerializedName("is_vietnam")
    private int isVietnam = 0;

    @SerializedName("is_vietnam_pb")
    private int isVietnamPb = 0;

    /**
     * 是否展示香蕉狗
     */
    @SerializedName("show_banana_dog")
    private int showBananaDog;

    /**
     * 隐藏注销账号入口
     */
    @SerializedName("hide_cancel_account")
    private int hideCancelAccount;

    /**
     * 是否显示farlight
     */
    @SerializedName("show_farlight")
    private int showFarLight;
    /**
     * 是否打开Play Phone数据上报
     */
    @SerializedName("report_play_phone")
    private int reportPlayPhone;
    /**
     * 是否显示登录退出二次确认
     */
    @SerializedName("show_login_exit_sec_confirm")
    private int showLoginExitSecConfirm;

    /**
     * 是否显示设备管理
     */
    @SerializedName("show_device_manager")
    private int showDeviceManager = 0;

    /**
     * 是否强制实名 1-强制
     */
    @SerializedName("is_force_realname")
    public int vietnamForceRealName = 0;

    /**
     * 强制手机验证
     */
    @SerializedName("vietnam_phone_verify")
    public int vietnamVerify = 0;

    /**
     * 是否显示服务端返回的隐私条款配置
     *
     * 0-不显示
     * 1-显示
     * 默认不显示
     */
    @SerializedName("show_term_view_by_server")
    private int showTermViewByServer;

    /**
     * 是否显示原版协议
     */
    @SerializedName("show_ori_protocol")
    private int showOriProtocol;

    /**
     * 是否二维码登录
     */
    @SerializedName("login_by_qrcode")
    private int loginByQrcode = 0;

    /**
     * 龙图登录开关
     */
    @SerializedName(value = "login_longtu")
    private int loginLongTu;

    /**
     * 是否显示lilith element
     */
    @SerializedName(value = "show_lilith_element")
    private int showLilithElement;

    /**
     * 游戏SLS上报开关
     */
    @SerializedName(value = "game_sls_report")
    private int gameSlsReport;

    /**
     * 自动登录开关
     */
    @SerializedName(value = "login_auto")
    private int loginAuto;

    /**
     * 中台控制是否打印日志
     */
    @SerializedName(value = "is_debug")
    private int isDebug = 0;

    /**
     * No initializer, so a missing is_vest key leaves the int default 0, exactly as with the
     * fields written with = 0.
     */
    @SerializedName(value = "is_vest")
    private int isVest;

    /**
     * 游客扫码授权登录开关
     */
    @SerializedName(value = "visitors_scan_code_and_authorize_login")
    private int pupAuth;

    /**
     * 是否显示英文协议
     */
    @SerializedName(value = "show_protocol_en")
    private int showProtocolEn;

    /**
     * 注册前是否显示协议
     */
    @SerializedName(value = "show_protocol_before_register")
    private int showProtocolBeforeRegister;

    @SerializedName(value = "report_gdt")
    private int reportGdt;

    /**
     * SDK SLS 上报开关
     */
    @SerializedName(value = "sdk_sls")
    private int sdkSls;

    /**
     * 是否停止CP的阿里SLS上报
     */
    @SerializedName(value = "is_stop_report_sls_cp")
    private int reportALiCP;

    /**
     * Getters return the stored number as is, with no default substitution or conversion;
     * accessors are ordered by name, not by field declaration, with the lowercase getp and setp
     * methods placed last.
     */
    public int getAlipayAgreementSign() {
        return alipayAgreementSign;
    }

    public int getDaikeEmail() {
        return daikeEmail;
    }

    public int getDiagnoseNetwork() {
        return diagnoseNetwork;
    }

    public int getGameSlsReport() {
        return gameSlsReport;
    }

    public int getHideCancelAccount() {
        return hideCancelAccount;
    }

    /**
     * Reads hideLogo, which is declared just below rather than with the other fields; Java allows
     * a method to use a field declared later in the class.
     */
    public int getHideLogo() {
        return hideLogo;
    }

    /**
     * Placed among the getters, but Gson binds it like any other field, since declaration order
     * has no effect on deserialization.
     */
    @SerializedName("hide_logo")
    private int hideLogo;//隐藏logo

    public int getIsAudit() {
        return isAudit;
    }

    public int getIsDebug() {
        return isDebug;
    }

    public int getIsForceBindOrRealName() {
        return isForceBindOrRealName;
    }

    public int getIsVest() {
        return isVest;
    }

    /**
     * Only is_vietnam and is_vietnam_pb have accessors among these switches; vietnamForceRealName
     * and vietnamVerify, filled from is_force_realname and vietnam_phone_verify, are public fields
     * read directly.
     */
    public int getIsVietnam() {
        return isVietnam;
    }

    public int getIsVietnamPb() {
        return isVietnamPb;
    }

    public int getLoginAuto() {
        return loginAuto;
    }

    public int getLoginByQrcode() {
        return loginByQrcode;
    }

    public int getLoginFacebook() {
        return loginFacebook;
    }

    public int getLoginGoogle() {
        return loginGoogle;
    }

    public int getLoginGooglePalyGamesServices() {
        return loginGooglePalyGamesServices;
    }

    public int getLoginLilith() {
        return loginLilith;
    }

    public int getLoginLongTu() {
        return loginLongTu;
    }

    public int getLoginMobile() {
        return loginMobile;
    }

    public int getLoginQRCode() {
        return loginQRCode;
    }

    public int getLoginQq() {
        return loginQq;
    }

    public int getLoginQuick() {
        return loginQuick;
    }

    public int getLoginSteam() {
        return loginSteam;
    }

    public int getLoginTikTok() {
        return loginTikTok;
    }

    public int getLoginTwitter() {
        return loginTwitter;
    }

    public int getLoginWechat() {
        return loginWechat;
    }

    public int getLoginWeibo() {
        return loginWeibo;
    }

    public int getPAli() {
        return pAli;
    }

    public int getPGoogle() {
        return pGoogle;
    }

    public int getPHuawei() {
        return pHuawei;
    }

    public int getPMycard() {
        return pMycard;
    }

    public int getPWechat() {
        return pWechat;
    }

    /**
     * pupAuth is filled from the visitors_scan_code_and_authorize_login key, so searching the JSON
     * for the field name finds nothing.
     */
    public int getPupAuth() {
        return pupAuth;
    }

    /**
     * Returns the value read from the is_stop_report_sls_cp key unchanged; the field name does not
     * match the key text, so look it up by the key.
     */
    public int getReportALiCP() {
        return reportALiCP;
    }

    public int getReportAdjust() {
        return reportAdjust;
    }

    public int getReportAdjustIndia() {
        return reportAdjustIndia;
    }

    public int getReportAdwords() {
        return reportAdwords;
    }

    public int getReportAppsFlyer() {
        return reportAppsFlyer;
    }

    public int getReportBaidu() {
        return reportBaidu;
    }

    public int getReportFacebook() {
        return reportFacebook;
    }

    public int getReportFirebase() {
        return reportFirebase;
    }

    public int getReportGdt() {
        return reportGdt;
    }

    public int getReportKuaishou() {
        return reportKuaishou;
    }

    public int getReportPlayPhone() {
        return reportPlayPhone;
    }

    public int getReportToutiao() {
        return reportToutiao;
    }

    /**
     * Returns sdk_sls, a different key from game_sls_report behind getGameSlsReport.
     */
    public int getSdkSls() {
        return sdkSls;
    }

    public int getShowBananaDog() {
        return showBananaDog;
    }

    public int getShowDeviceManager() {
        return showDeviceManager;
    }

    public int getShowFarLight() {
        return showFarLight;
    }

    public int getShowLilithElement() {
        return showLilithElement;
    }

    public int getShowLoginExitSecConfirm() {
        return showLoginExitSecConfirm;
    }

    public int getShowOriProtocol() {
        return showOriProtocol;
    }

    public int getShowOrigin() {
        return showOrigin;
    }

    public int getShowProtocolBeforeRegister() {
        return showProtocolBeforeRegister;
    }

    public int getShowProtocolEn() {
        return showProtocolEn;
    }

    /**
     * Returns 0 when show_term_view_by_server is absent from the JSON, the not-shown case in the
     * field's note.
     */
    public int getShowTermViewByServer() {
        return showTermViewByServer;
    }

    public int getShowVip() {
        return showVip;
    }

    public int getShowVipEntrance() {
        return showVipEntrance;
    }

    public int getpDouYin() {
        return pDouYin;
    }

    public int getpHonor() {
        return pHonor;
    }

    public int getpOppo() {
        return pOppo;
    }

    public int getpVivo() {
        return pVivo;
    }

    public int getpXiaoMi() {
        return pXiaoMi;
    }

    /**
     * Setters assign without any range check and overwrite values that came from JSON; Gson writes
     * the fields directly by reflection and never calls these methods.
     */
    public void setAlipayAgreementSign(int alipayAgreementSign) {
        this.alipayAgreementSign = alipayAgreementSign;
    }

    public void setDaikeEmail(int daikeEmail) {
        this.daikeEmail = daikeEmail;
    }

    public void setDiagnoseNetwork(int diagnoseNetwork) {
        this.diagnoseNetwork = diagnoseNetwork;
    }

    public void setGameSlsReport(int gameSlsReport) {
        this.gameSlsReport = gameSlsReport;
    }

    public void setHideCancelAccount(int hideCancelAccount) {
        this.hideCancelAccount = hideCancelAccount;
    }

    public void setHideLogo(int hideLogo) {
        this.hideLogo = hideLogo;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

    /**
     * Changes only this instance; other objects built from the same JSON keep their own is_debug
     * value.
     */
    public void setIsDebug(int isDebug) {
        this.isDebug = isDebug;
    }

    public void setIsForceBindOrRealName(int isForceBindOrRealName) {
        this.isForceBindOrRealName = isForceBindOrRealName;
    }

    public void setIsVest(int isVest) {
        this.isVest = isVest;
    }

    public void setIsVietnam(int isVietnam) {
        this.isVietnam = isVietnam;
    }

    public void setIsVietnamPb(int isVietnamPb) {
        this.isVietnamPb = isVietnamPb;
    }

    public void setLoginAuto(int loginAuto) {
        this.loginAuto = loginAuto;
    }

    public void setLoginByQrcode(int loginByQrcode) {
        this.loginByQrcode = loginByQrcode;
    }

    public void setLoginFacebook(int loginFacebook) {
        this.loginFacebook = loginFacebook;
    }

    public void setLoginGoogle(int loginGoogle) {
        this.loginGoogle = loginGoogle;
    }

    public void setLoginGooglePalyGamesServices(int loginGooglePalyGamesServices) {
        this.loginGooglePalyGamesServices = loginGooglePalyGamesServices;
    }

    public void setLoginLilith(int loginLilith) {
        this.loginLilith = loginLilith;
    }

    public void setLoginLongTu(int loginLongTu) {
        this.loginLongTu = loginLongTu;
    }

    public void setLoginMobile(int loginMobile) {
        this.loginMobile = loginMobile;
    }

    public void setLoginQRCode(int loginQRCode) {
        this.loginQRCode = loginQRCode;
    }

    public void setLoginQq(int loginQq) {
        this.loginQq = loginQq;
    }

    public void setLoginQuick(int loginQuick) {
        this.loginQuick = loginQuick;
    }

    public void setLoginSteam(int loginSteam) {
        this.loginSteam = loginSteam;
    }

    public void setLoginTikTok(int loginTikTok) {
        this.loginTikTok = loginTikTok;
    }

    public void setLoginTwitter(int loginTwitter) {
        this.loginTwitter = loginTwitter;
    }

    public void setLoginWechat(int loginWechat) {
        this.loginWechat = loginWechat;
    }

    public void setLoginWeibo(int loginWeibo) {
        this.loginWeibo = loginWeibo;
    }

    public void setPAli(int pAli) {
        this.pAli = pAli;
    }

    public void setPGoogle(int pGoogle) {
        this.pGoogle = pGoogle;
    }

    public void setPHuawei(int pHuawei) {
        this.pHuawei = pHuawei;
    }

    public void setPMycard(int pMycard) {
        this.pMycard = pMycard;
    }

    public void setPWechat(int pWechat) {
        this.pWechat = pWechat;
    }

    /**
     * Writes the field bound to visitors_scan_code_and_authorize_login; the name pupAuth appears
     * only in Java.
     */
    public void setPupAuth(int pupAuth) {
        this.pupAuth = pupAuth;
    }

    /**
     * Writes the value that getReportALiCP returns, the one bound to is_stop_report_sls_cp.
     */
    public void setReportALiCP(int reportALiCP) {
        this.reportALiCP = reportALiCP;
    }

    public void setReportAdjust(int reportAdjust) {
        this.reportAdjust = reportAdjust;
    }

    public void setReportAdjustIndia(int reportAdjustIndia) {
        this.reportAdjustIndia = reportAdjustIndia;
    }

    public void setReportAdwords(int reportAdwords) {
        this.reportAdwords = reportAdwords;
    }

    public void setReportAppsFlyer(int reportAppsFlyer) {
        this.reportAppsFlyer = reportAppsFlyer;
    }

    public void setReportBaidu(int reportBaidu) {
        this.reportBaidu = reportBaidu;
    }

    public void setReportFacebook(int reportFacebook) {
        this.reportFacebook = reportFacebook;
    }

    public void setReportFirebase(int reportFirebase) {
        this.reportFirebase = reportFirebase;
    }

    public void setReportGdt(int reportGdt) {
        this.reportGdt = reportGdt;
    }

    public void setReportKuaishou(int reportKuaishou) {
        this.reportKuaishou = reportKuaishou;
    }

    public void setReportPlayPhone(int reportPlayPhone) {
        this.reportPlayPhone = reportPlayPhone;
    }

    public void setReportToutiao(int reportToutiao) {
        this.reportToutiao = reportToutiao;
    }

    public void setSdkSls(int sdkSls) {
        this.sdkSls = sdkSls;
    }

    public void setShowBananaDog(int showBananaDog) {
        this.showBananaDog = showBananaDog;
    }

    public void setShowDeviceManager(int showDeviceManager) {
        this.showDeviceManager = showDeviceManager;
    }

    public void setShowFarLight(int showFarLight) {
        this.showFarLight = showFarLight;
    }

    public void setShowLilithElement(int showLilithElement) {
        this.showLilithElement = showLilithElement;
    }

    public void setShowLoginExitSecConfirm(int showLoginExitSecConfirm) {
        this.showLoginExitSecConfirm = showLoginExitSecConfirm;
    }

    public void setShowOriProtocol(int showOriProtocol) {
        this.showOriProtocol = showOriProtocol;
    }

    public void setShowOrigin(int showOrigin) {
        this.showOrigin = showOrigin;
    }

    public void setShowProtocolBeforeRegister(int showProtocolBeforeRegister) {
        this.showProtocolBeforeRegister = showProtocolBeforeRegister;
    }

    public void setShowProtocolEn(int showProtocolEn) {
        this.showProtocolEn = showProtocolEn;
    }

    public void setShowTermViewByServer(int showTermViewByServer) {
        this.showTermViewByServer = showTermViewByServer;
    }

    public void setShowVip(int showVip) {
        this.showVip = showVip;
    }

    public void setShowVipEntrance(int showVipEntrance) {
        this.showVipEntrance = showVipEntrance;
    }

    public void setpDouYin(int pDouYin) {
        this.pDouYin = pDouYin;
    }

    public void setpHonor(int pHonor) {
        this.pHonor = pHonor;
    }

    public void setpOppo(int pOppo) {
        this.pOppo = pOppo;
    }

    public void setpVivo(int pVivo) {
        this.pVivo = pVivo;
    }

    /**
     * Last of the lowercase-p setters; like the rest it replaces any deserialized value in place.
     */
    public void setpXiaoMi(int pXiaoMi) {
        this.pXiaoMi = pXiaoMi;
    }
}
