/*
 * Routes command 320 notifications to onSuccess or onFail by the Boolean at index 0. Because
 * onUpdate is final, subclasses can change behaviour only through these two empty callbacks, which
 * receive the error code and request parameters.
 */
package com.galnotra.sdk.base.observer;

import com.galnotra.sdk.common.constant.Constants;

import java.util.Map;

public class YueNanIdentifyObserver extends BaseObserver {

    @Override
    public final void onUpdate(int cmd, Object[] data) {
        switch (cmd) {
            case Constants.ObserverConstants.CMD_YN_IDNETIFY:
                if ((Boolean) data[0]) {
                    onSuccess(cmd, (Integer) data[1], (Map<String, String>) data[2]);
                } else {
                    onFail(cmd, (Integer) data[1], (Map<String, String>) data[2]);
                }
                break;
        }
    }

    protected void onSuccess(int cmd, int errcode, Map<String, String> localParme) {

    }

    protected void onFail(int cmd, int errcode, Map<String, String> localParme) {


    }
}
