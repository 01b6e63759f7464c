/*
 * Stand-in for the Tencent captcha SDK's result listener (the SDK is not served by Maven): hears
 * the captcha's result as JSON, "ret" 0 with "ticket" and "randstr" when the user passed it.
 */
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject jsonObject);
}
