/*
 * Turns the SDK's numbered action events into typed callbacks: onUpdate switches on the action
 * code, casts the entries of args by position and forwards them to one or more hook methods. Each
 * hook has an empty body, so a subclass overrides only the events it cares about. Some actions fan
 * out to several hooks in sequence, such as the overloaded login, pay and forbidden hooks, so an
 * override of any overload sees the event. Most casts are unguarded, so a payload whose shape does
 * not match its action code throws out of onUpdate; only the pay, device score, mobile score,
 * third-user and captcha branches catch failures. Action codes with no case are ignored.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.model.MobileScoreInfo;
import com.galnotra.sdk.base.model.ThirdSocialUserInfo;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

import java.util.List;

/**
 * Abstract only so that callers must subclass it; every hook has an empty body, so a subclass
 * compiles without overriding any of them.
 */
public abstract class SDKObserver extends ActionCallback {
    /**
     * Dispatches one event; args is read by position, and its required length and element types
     * depend on nAction, e.g. a successful action 3 needs a Long guid, a String token, a LoginType
     * and a String nickname in args[0] to args[3].
     */
    @Override
    public void onUpdate(int nAction, Object[] args) {

        switch (nAction) {
            case 3: { // 登录结束
                // A Boolean false in args[0] marks failure, with the LoginType and int error code
                // in args[1] and args[2]; any other args[0] counts as success and must be a Long
                // guid for the cast in the else branch.
                if (args[0] instanceof Boolean && !((boolean) args[0])) {
                    onLoginFailed((LoginType) args[1], (int) args[2]);
                } else {
                    // On success both onLoginFinish overloads run, the three-argument one first,
                    // so a subclass may override either; the second one also needs args[3] as the
                    // nickname.
                    onLoginFinish((long) args[0], (String) args[1], (LoginType) args[2]);
                    onLoginFinish((long) args[0], (String) args[1], (LoginType) args[2], (String) args[3]);
                }

                break;
            }
            case 6: {//切换账户
                // Same failure test as login: only a Boolean false in args[0] selects the failure
                // hook.
                if (args[0] instanceof Boolean && !((boolean) args[0])) {
                    onSwitchAccountFailed((LoginType) args[1], (int) args[2]);
                } else {
                    onSwitchAccountFinish((long) args[0], (String) args[1], (LoginType) args[2]);
                }

                break;
            }
            case 4:{// 绑定结束
                // The Boolean and Long casts unbox into primitive parameters, so a null in args[0]
                // or args[1] throws a NullPointerException here.
                onBindFinish((Boolean)args[0],(Long) args[1],(String)args[2],(LoginType)args[3]);
                break;
            }
            case 5: { // 支付结束
                // The four-argument pay hook always runs first, with args[1] as the error code;
                // the richer overloads run in addition to it, never instead of it.
                onPayFinish((boolean) args[0], (int) args[1], (String) args[2], (PayType) args[3]);
                try {
                    // With five or more entries and an Integer in args[4], the five-argument
                    // overload gets args[4] in its second slot and args[1] in its third, e.g. args
                    // {true, 0, "ok", type, 2} calls it with (true, 2, 0, "ok", type).
                    if (args.length >= 5 && args[4] instanceof Integer) {
                        onPayFinish((boolean) args[0], (int) args[4], (int) args[1], (String) args[2], (PayType) args[3]);
                    }

                    // A sixth entry adds the six-argument overload with args[5] as the extra code,
                    // so with six entries all three overloads run in turn; args[5] must be an
                    // Integer.
                    if (args.length >= 6 && args[4] instanceof Integer) {
                        onPayFinish((boolean) args[0], (int) args[4], (int) args[1], (String) args[2], (PayType) args[3], (int) args[5]);
                    }
                } catch (Exception e) {
                    // If a cast in the optional overloads fails, or one of those overrides throws,
                    // the five-argument overload is called with -3 in its second slot in place of
                    // args[4].
                    onPayFinish((boolean) args[0], -3, (int) args[1], (String) args[2], (PayType) args[3]);
                    e.printStackTrace();
                }

                break;
            }
            case 8: {
                onIdentified();
                break;
            }
            case 7: {
                onRegionNotified((String) args[0]);
                break;
            }
            case 10: {
                // All three values are cast before the inner switch, so even an unknown type needs
                // an int and two longs in args.
                int type = (int) args[0];
                long elapse = (long) args[1];
                long remain = (long) args[2];
                // Only types 1, 2 and 3 map to a hook; any other type ends with no callback.
                switch (type) {
                    case 3:{
                        onEarningReset(elapse, remain);
                        break;
                    }
                    case 2:{
                        onEarningCleared(elapse, remain);
                        break;
                    }
                    case 1: {
                        onEarningHalfed(elapse, remain);
                        break;
                    }

                }
                break;
            }
            case 11:{//点券数量更新回调，传入整型参数点券数目
                onVoucherUpdated((int)args[0]);
                break;
            }
            case 12:{
                // Only a Boolean false selects the failure hook, with an int code and a String in
                // args[1] and args[2]; the success branch still casts args[0] to boolean, so
                // args[0] must be a Boolean there too.
                if(args[0] instanceof Boolean && !((boolean) args[0])){
                    onGoogleGamesConnectFailed((boolean)args[0],(int) args[1],(String)args[2]);
                }else{
                    onGoogleGameConnectSucceed((boolean)args[0]);
                }
                break;
            }
            case 19: {
                // A null or non-String[] args[0] is skipped silently instead of failing a cast.
                if (args[0] instanceof String[]) {
                    onGetConsumeGoods((String[]) args[0]);
                }
                break;
            }
            case 20: {
                if (args[0] instanceof String[]) {
                    onGetConsumePointsGoods((String[]) args[0]);
                }
                break;
            }
            case 37: {
                onVipGiftBagsUpdate((int) args[0]);
                break;
            }

            case 16: {
                onMaint();
                break;
            }
            case 9: {
                onUserForgetAccount();
                break;
            }
            case 24: { // 用户被加黑
                // An empty args array is accepted here and passed on as an empty message;
                // otherwise args[0] must be a String, which may be null.
                if (args.length == 0) {
                    userForbidden("");
                } else {
                    userForbidden((String) args[0]);
                }

                // The no-argument overload runs after the message overload on every action 24, so
                // both hooks fire for one event.
                userForbidden();
                break;
            }

            case 15: { // 阿里账号回调
                // Note the order: args[1] becomes the first parameter, account, and args[0]
                // becomes the second, displayName.
                String param = (String) args[0];
                String account = (String) args[1];
                onAliAccountUpdated(account, param);
                break;

            }
            case 14: {
                String launchUrl = (String) args[0];
                onLaunchUrlUpdated(launchUrl);
                break;

            }
            case 17: {
                onMobileAssociated((String) args[0]);
                break;
            }
            case 29: { // 不需要同意隐私协议
                userDoInProtocolView(true);
                break;
            }
            case 23: { // 需同意隐私协议
                userDoInProtocolView(false);
                break;
            }
            case 21:{
                onGeeTestVarified((Boolean) args[0]);
                break;
            }
            case 1006:{
                try {
                    // Only args[1] is read and args[0] is ignored; a failed cast, or an exception
                    // thrown by the override itself, is printed and swallowed.
                    deviceScoreCall((String) args[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 25:{
                generateQRCodeCall((Boolean) args[0],(String) args[1]);
                break;
            }
            case 31:{//长链接服务器验证
                // Needs five positional values: a Boolean success flag, token, nonce, int expiry
                // and message, in that order.
                verifyServerCall((Boolean) args[0],(String) args[1],(String) args[2],(int) args[3],(String) args[4]);
                break;
            }
            case 41:{//网络诊断error
                onDiagnoseErrorCallback((String)args[0],(String) args[1]);
                break;
            }
            case 42:{//网络诊断complete
                onDiagnoseCompleteCallback((String)args[0],(String) args[1],(String) args[2]);
                break;
            }
            case 43:{//网络诊断progress
                onDiagnoseProgressCallback((Integer)args[0],(String) args[1]);
                break;
            }
            case 44:{//网络诊断pagefinish
                onDiagnosePageFinishCallback((String)args[0]);
                break;
            }
            case 49:{//监听完整信息
                // Only sub-type 2 in args[0] reaches the Facebook token hook, with the success
                // flag, token, application id, user id and graph domain in args[1] to args[5];
                // other sub-types produce no callback.
                if(2 == (int)args[0]){
                    onGetFacebookTokenFinish((Boolean) args[1],(String)args[2],(String) args[3],(String) args[4],(String) args[5]);
                }
                break;
            }
            case 50:{
                onSendEmailCode((Boolean) args[0],(Integer) args[1],(String) args[2]);
                break;
            }
            case 51:{
                onBindEmailFinish((Boolean) args[0],(Integer) args[1],(String) args[2]);
                break;
            }
            case 52:{//返回mobileSocre
                try{
                    // The score object is read from args[1], not args[0]; a cast failure or an
                    // exception from the override is printed, and no further hook is called.
                    MobileScoreInfo mobileScoreInfo = (MobileScoreInfo) args[1];
                    mobileScoreCall(mobileScoreInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            }
            case 53:{//返回第三方登录绑定信息
                try{
                    // The list cast is unchecked, so element types are not verified here; a failed
                    // cast, or an exception thrown by the override, leads to a second call
                    // reporting failure with code -2 and a null list.
                    onQueryThirdUserInfo((Boolean) args[0],(int) args[1],(List<ThirdSocialUserInfo>)args[2]);
                }catch (Exception e){
                    onQueryThirdUserInfo(false,-2,null);
                    e.printStackTrace();
                }
                break;
            }
            case 33:{
                onBrowserActvitiyClosed();
                break;
            }
            case 34:{
                onGooglePlayReviewFinish();
                break;
            }
            case 54:{
                try{
                    // On any exception, including one thrown by the override, the hook is called
                    // again with false, a fixed error code and an empty message.
                    onCaptchaResultCallback((Boolean) args[0],(int) args[1],(String) args[2]);
                }catch (Exception e){
                    onCaptchaResultCallback(false, 10990100,"");
                    e.printStackTrace();
                }

                break;
            }
        }
    }
    /**
     * Receives action 31's payload; like every hook here, it does nothing unless overridden.
     */
    public void verifyServerCall(boolean success, String token, String nonce, int expire, String msg){

    }
    @Deprecated
    public void deviceScoreCall(String deviceScore){

    }
    public void generateQRCodeCall(boolean success,String qrcode){

    }
    @Deprecated
    public void onGeeTestVarified(boolean result){

    }
    /**
     * 返回用户的点券来源 iab 谷歌内购 amap 高德
     *
     * @param goods
     */
    public void onGetConsumePointsGoods(String[] goods) {
    }

    /**
     * 返回用户的首次支付信息
     *
     * @param goods
     */
    public void onGetConsumeGoods(String[] goods) {

    }

    /**
     * Reached from action 4 with the Boolean, Long, String and LoginType taken from args[0] to
     * args[3].
     */
    public void onBindFinish(boolean isSuccess,long guid,String accessToken,LoginType bindType){

    }

    public void onSwitchAccountFinish(long guid, String accessToken,LoginType loginType) {

    }

    public void onSwitchAccountFailed(LoginType loginType,int errorCode) {

    }

    public void onLoginFinish(long guid, String accessToken, LoginType loginType) {

    }

    /**
     * Called right after the three-argument overload with the same guid, token and type plus
     * args[3]; overriding both means handling each login twice.
     */
    public void onLoginFinish(long guid, String accessToken, LoginType loginType, String nickName) {

    }

    public void onLoginFailed(LoginType loginType, int errCode) {

    }


    //=====公用==============================

    public void onPayFinish(boolean isSuccess, int errorCode, String errorMsg,PayType payType) {

    }

    /**
     * Called only when args carries an Integer fifth entry, or from the -3 fallback; its errorCode
     * slot holds args[4] and payStatus holds args[1].
     */
    public void onPayFinish(boolean isSuccess, int errorCode, int payStatus, String errorMsg,PayType payType) {

    }

    /**
     * Called only when args has at least six entries and an Integer in args[4]; extraCode is
     * args[5].
     */
    public void onPayFinish(boolean isSuccess, int errorCode, int payStatus, String errorMsg,PayType payType, int extraCode) {

    }

    /**
     * Action 15 passes args[1] as account and args[0] as displayName.
     */
    public void onAliAccountUpdated(String account, String displayName) {
    }

    public void onMaint() {

    }

    public void onMobileAssociated(String mobile) {

    }

    @Deprecated
    public void onEarningReset(long elapse, long remain) {

    }

    @Deprecated
    public void onEarningHalfed(long elapse, long remain) {

    }

    @Deprecated
    public void onEarningCleared(long elapse, long remain) {

    }

    @Deprecated
    public void onGoogleGameConnectSucceed(boolean isSuccess){

    }

    @Deprecated
    public void onGoogleGamesConnectFailed(boolean isSuccess,int googleErrorCode,String googleErrorCons){

    }


    /**
     * @param count 点券数量
     */
    public void onVoucherUpdated(int count) {

    }

    /**
     * @param vipLevel 用户身份信息，0为普通用户，1以上VIP用户
     */
    public void onVipGiftBagsUpdate(int vipLevel) {

    }

    /**
     * 在重新用邮箱/密码登录时，对于之前被删除账号的原账号，下发此消息，不需要带参
     */
    public void onUserForgetAccount() {
    }



    /**
     * 返回地区信息，TW、KR等
     *
     * @param region
     */
    public void onRegionNotified(String region) {

    }

    /**
     * 防沉迷验证信息回调
     *
     */
    public void onIdentified() {

    }

    /**
     * 被黑名单
     */
    public void userForbidden(String msg) {

    }

    /**
     * Fires right after userForbidden(String) for each action 24, so overriding both handles the
     * event twice.
     */
    public void userForbidden() {

    }

    public void onLaunchUrlUpdated(String url) {

    }
    public void onBrowserActvitiyClosed(){

    }
    public void onGooglePlayReviewFinish(){

    }



    //隐私协议回调
    public void userDoInProtocolView(boolean doInProtocolView) {
        //如doInProtocolView为true代表已同意协议，如为false代表未同意协议
    }


    /**
     * 返回facebook取回token
     *
     * @param isSuccess
     * @param accessToken
     * @param applicationId
     * @param userId
     * @param graphDomain
     */
    public void onGetFacebookTokenFinish(boolean isSuccess, String accessToken, String applicationId, String userId, String graphDomain) {
    }

    /**
     * 发送邮箱验证码结束
     *
     * @param isSuccess
     * @param errorCode
     * @param nickName
     */
    public void onSendEmailCode(boolean isSuccess, int errorCode, String nickName) {
    }

    /**
     * 邮箱绑定完成
     *
     * @param isSuccess
     * @param errorCode
     * @param nickName
     */
    public void onBindEmailFinish(boolean isSuccess, int errorCode, String nickName) {

    }
    /**
     * 返回手机的软硬件信息
     *
     * @param deviceInfo
     */
    public void mobileScoreCall(MobileScoreInfo deviceInfo) {

    }
    /**
     * Besides the normal action 53 path, this is also called with false, -2 and null when the
     * payload cannot be read or an earlier call to this hook threw.
     */
    public void onQueryThirdUserInfo(boolean isSuccess, int errorCode, List<ThirdSocialUserInfo> bindInfos) {
    }
    /**
     * Also used as the fallback when reading action 54's payload, or running this hook, throws.
     */
    public void onCaptchaResultCallback(boolean result,int errCode,String msg){

    }

    //=====网络诊断==============================

    /**
     * 网络诊断过程成功
     * @param ping 返回诊断ping数据
     * @param traceroute 返回诊断Traceroute数据
     * @param devicesInfo 返回机型信息等
     */
    public void onDiagnoseCompleteCallback(String ping, String traceroute, String devicesInfo){

    }

    /**
     * 诊断网络失败回调
     *
     * @param error 返回诊断错误结果数据
     */
    public void onDiagnoseErrorCallback(String error, String msg){

    }

    /**
     * 网络失败回调进度
     *
     * @param progress 返回诊断错误结果进度
     */
    public void onDiagnoseProgressCallback(int progress, String msg){

    }

    /**
     * 网络诊断页面结束回调
     * @param msg
     */
    public void onDiagnosePageFinishCallback(String msg){

    }
}
