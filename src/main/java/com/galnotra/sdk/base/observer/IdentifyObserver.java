/*
 * Splits command 300 notifications into onSuccess or onFail by the Boolean at index 0. The error
 * code is at index 1 and the request parameters at index 2. Subclasses override the two empty
 * callbacks.
 */
package com.galnotra.sdk.base.observer;

import com.galnotra.sdk.common.constant.Constants;

import java.util.Map;

import org.json.JSONObject;

public class IdentifyObserver extends BaseObserver {


	@Override
	public void onUpdate(int cmd, Object[] data) {
				switch(cmd) {
			case Constants.ObserverConstants.CMD_IDENTIFY:
				if (data == null || data.length < 3) {
					return;
				}

				if ((Boolean)data[0]) {
					onSuccess(cmd, (Integer) data[1], (Map<String, String>) data[2]);
				} else {
					onFail(cmd, (Integer) data[1], (Map<String, String>) data[2], data.length > 3 ? (JSONObject) data[3] : null);
				}
				break;
		}
		
	}

	protected void onSuccess(int cmd, int errcode, Map<String, String> localParams){
	}
	
	protected void onFail(int cmd, int errcode, Map<String, String> localParams, JSONObject serverParams){
	}

}
