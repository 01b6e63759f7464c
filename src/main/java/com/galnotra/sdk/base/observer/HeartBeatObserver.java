/*
 * Unpacks heartbeat notifications from the data array into typed callbacks, which subclasses
 * override because the base versions do nothing. Arrays shorter than four elements are dropped for
 * every command.
 */
package com.galnotra.sdk.base.observer;

import com.galnotra.sdk.common.constant.Constants;

import java.util.Map;

import org.json.JSONObject;

public class HeartBeatObserver extends BaseObserver {

	@Override
	public void onUpdate(int cmd, Object[] data) {
		if (data == null || data.length < 4) {
			return ;
		}
		switch (cmd) {

			case Constants.ObserverConstants.CMD_HEART_BEAT_V2:
				onRequestCallback((Boolean)data[0]     //请求结果
						,(Integer)data[1]              //错误码
						,(Map) data[2]                 //localParam
						,(JSONObject) data[3]);         //ServerParam

				break;
			case Constants.ObserverConstants.CMD_VIP_HEART_BEAT:
				// Command 317 skips the local parameters at index 2 and passes only the server
				// reply at index 3.
				onVipRequestCallback((Boolean)data[0]    //请求结果
						, (Integer)data[1]               //错误码
						,(JSONObject) data[3]);          //serverParma
				break;
		}
						
	}

	protected void onVipRequestCallback(boolean bSuccess, int errcode, JSONObject serverParams){

	}
	protected void onRequestCallback(boolean bSuccess, int errcode, Map<String, String > localParams, JSONObject serverParams){
		
	}


}
