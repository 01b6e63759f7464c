/*
 * Checks a Vietnamese identity submission locally and forwards it to YueNanIdentifyHandler,
 * reporting the outcome through an IdentifyCallback. identityForVi stores the callback, validates
 * the ID number, registers the observer with SDKRuntime and then sends the request. The observer's
 * success or failure method unregisters itself and relays the result to the stored callback.
 */
package com.galnotra.sdk.compliance.identify.impl;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.handler.YueNanIdentifyHandler;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.observer.YueNanIdentifyObserver;
import com.galnotra.sdk.common.util.ParamsUtils;
import com.galnotra.sdk.compliance.identify.interfaces.IdentifyCallback;

import java.util.Map;

public class VietnamRealNameHandler extends BaseIdentifyImpl<IdentifyCallback> {

    /**
     * One-shot listener: both outcomes remove it from SDKRuntime before doing anything else, so a
     * later reply cannot reach this handler again.
     */
    private final YueNanIdentifyObserver mIdentifyObserver = new YueNanIdentifyObserver() {
        @Override
        protected void onSuccess(int cmd, int flag, Map<String, String> map) {
            SDKRuntime.getInstance().deleteObserver(mIdentifyObserver);
            User currentUser = UserManager.getInstance().getCurrentUser();
            // A server success still becomes failure 10020002 when UserManager holds no current
            // user.
            if (currentUser == null) {
                if (getCallback() != null) {
                    getCallback().onFail(10020002, "");
                }
            } else {
                if (getCallback() != null) {
                    getCallback().onSuccess(currentUser);
                }
            }
        }

        @Override
        protected void onFail(int cmd, int ret, Map<String, String> map) {
            SDKRuntime.getInstance().deleteObserver(mIdentifyObserver);
            if (getCallback() != null) {
                getCallback().onFail(ret, "");
            }
        }
    };

    /**
     * A null callback returns silently, with nothing sent and no observer registered.
     */
    public void identityForVi(String name, String birth, String idNumber, String sex, String idNumberPlace, String idNumberDate,  String email, String phone, IdentifyCallback callback){
        if(callback == null){
            return;
        }
        setCallback(callback);

        // For example "123456789" or a 12-digit string passes, while "12345678" or "12345678A"
        // fails. A failing ID never registers the observer, so no listener is left behind.
        if(ParamsUtils.isNumeric(idNumber)
                && (idNumber.length() == 9 || idNumber.length() == 12)){
            // The observer is added before the request is sent, so the reply always has a
            // listener.
            SDKRuntime.getInstance().addObserver(mIdentifyObserver, 0);

            HandlerFactory.get(YueNanIdentifyHandler.class).sendIdentifyRequest(name,birth,idNumber,sex,idNumberPlace,idNumberDate,email,phone);
        }else{
            // ID number must be numeric and 9 or 12 digits long
            callback.onFail(10021002,"");
        }
    }

}
