/*
 * Sends one JSON POST to a host taken from a rotating host list and reports the reply or failure
 * to a callback. A lazily created singleton owns a single Volley queue with no cache. Each new
 * call cancels any pending request tagged "obj", so only the newest request can deliver. The host
 * index reTryCount is shared state: getHostSDKUrl reads it to build the URL, and every network
 * error advances it through changeHostIndex, so the next call targets the next host.
 */
package com.galnotra.sdk.logalihelper.base;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.logInterface.HttpCallbackListener;

import java.util.HashMap;

import org.json.JSONObject;

public class LoggerHttpHelperBase {
    /**
     * Created on the first getInstance call; volatile so the double-checked lock publishes a fully
     * built object.
     */
    private static volatile LoggerHttpHelperBase sInstance = null;

    private LoggerHttpHelperBase() {

    }

    private RequestQueue queue;
    /**
     * Index into ParametersHelper's host list. It grows by one per failed request, up to the list
     * size, and getHostSDKUrl resets it to zero once it reaches that size.
     */
    private int reTryCount = 0;
    private int DEFAULT_TIMEOUT_MS = 5000;
    private int DEFAULT_MAX_RETRIES = 1;
    /**
     * While false, the request keeps Volley's default retry policy; only setRetryPolicy changes
     * it.
     */
    private boolean isRetryPolicy = false;

    public static LoggerHttpHelperBase getInstance() {
        if (sInstance == null) {
            synchronized (LoggerHttpHelperBase.class) {
                if (sInstance == null) {
                    sInstance = new LoggerHttpHelperBase();
                }
            }
        }
        return sInstance;
    }

    public void jsonObjectPOSTRequest(final Context context, HashMap<String, Object> map, final HttpCallbackListener httpCallbackListener) {
        // A null body sends nothing, and the callback is never invoked.
        if (map == null) {
            return;
        }

        // The queue is built and started once, on first use. Later calls reuse it and first cancel
        // pending "obj" requests, so an older request cannot answer after a newer one.
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        } else {
            queue.cancelAll("obj");
        }

        // Comes back as an empty string when the host list is null or empty.
        String urlHost = getHostSDKUrl();
        System.out.println("=== " + urlHost);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlHost, new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply with a non-empty "error" field is only printed and still goes to
                    // initSuccess, so callers must inspect the body themselves.
                    if (!TextUtils.isEmpty(response.optString("error"))) {
                        System.out.println(" === err >>> " + response.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (httpCallbackListener != null) {
                    httpCallbackListener.initSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Moves to the next host before reporting failure, so a caller that retries from
                // initFail hits a different URL.
                changeHostIndex();
                if (httpCallbackListener != null) {
                    httpCallbackListener.initFail();
                }
            }
        });

        jsonObjectRequest.setTag("obj");
        if (isRetryPolicy) {
            // 5000 ms timeout, one retry and a backoff multiplier of 1, so the timeout does not
            // grow between attempts.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    DEFAULT_TIMEOUT_MS,
                    DEFAULT_MAX_RETRIES,
                    1f));
        }
        queue.add(jsonObjectRequest);
    }

    /**
     * Stops at the list size: with 3 hosts the index goes 0, 1, 2, 3 and then stays at 3 until
     * getHostSDKUrl wraps it back to 0.
     */
    public void changeHostIndex() {
        if (ParametersHelper.getInstance().getUrlHostList() != null) {
            if (reTryCount < ParametersHelper.getInstance().getUrlHostList().size()) {
                reTryCount += 1;
            }
        }
    }

    /**
     * True while fewer failures than hosts have been counted. With 3 hosts it turns false after
     * the third failure, and true again once getHostSDKUrl wraps the index.
     */
    public boolean isShouldRetryState() {
        return ParametersHelper.getInstance().getUrlHostList() != null && reTryCount < ParametersHelper.getInstance().getUrlHostList().size();
    }

    public String getHostSDKUrl() {
        String urlHost = "";

        try {
            if (ParametersHelper.getInstance().getUrlHostList() != null && ParametersHelper.getInstance().getUrlHostList().size() > 0) {
                // Once every host has been tried, rotation starts again from the first.
                if (reTryCount >= ParametersHelper.getInstance().getUrlHostList().size()) {
                    reTryCount = 0;
                }

                urlHost = ParametersHelper.getInstance().getUrlHostList().get(reTryCount);

                // A host that already contains a scheme only gets the fixed token path appended; a
                // bare host name is also prefixed with https.
                if (urlHost.contains("https://") || urlHost.contains("http://"))
                    urlHost = urlHost + "/api/sdk/sls/token";
                else
                    urlHost = "https://" + urlHost + "/api/sdk/sls/token";
            }

        } catch (Exception e) {
            // On an exception, urlHost keeps whatever value it held at that point, which may still
            // be the empty string.
            e.printStackTrace();
        }
        return urlHost;
    }

    public void setRetryPolicy(boolean isRetryPolicy) {
        this.isRetryPolicy = isRetryPolicy;
    }


}
