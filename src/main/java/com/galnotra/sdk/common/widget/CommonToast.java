/*
 * Builds a text toast from a context, text and duration, and shows it on the UI thread through the
 * image-style toast helper. The factories only store their arguments. Display happens in doShow,
 * which does nothing for empty text or a null context and logs any exception instead of throwing
 * it. On API level 25 alone, the toast first passes through workaround, which uses reflection to
 * wrap the toast's internal handler callback or show runnable so that exceptions raised while it
 * is displayed are swallowed.
 */
package com.galnotra.sdk.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.Reflection;
import com.galnotra.sdk.common.util.UiThreadKt;

public class CommonToast {

    private static final String TAG = "CommonToast";

    /**
     * Passed unchanged as the duration argument of the toast helper; no code here checks that a
     * caller used one of these two values.
     */
    public static final  int LENGTH_SHORT = 0;
    public static final  int LENGTH_LONG  = 1;

    private final Context mContext;
    private final int mDuration;
    private final CharSequence mText;

    private CommonToast(Context context, CharSequence text, int duration) {
        mContext = context;
        mText = text;
        mDuration = duration;
    }

    public void show() {
        showAtCenter();
    }

    /**
     * 居中显示Toast
     */
    public void showAtCenter() {
        // Routes doShow through the UI-thread helper, so show and showAtCenter can be called from
        // a worker thread.
        UiThreadKt.runOnUiThread(this::doShow);
    }

    @SuppressLint("ShowToast")
    private void doShow() {
        try {
            if (!TextUtils.isEmpty(mText) && mContext != null) {
                // The helper may return null, in which case nothing is shown and nothing is
                // logged.
                Toast toast = ToastExtKt.imageToast(
                        mContext, mText.toString(),
                        0.9f, mDuration);
                if (toast != null) {
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                        toast.show();
                        return;
                    }
                    // Android 7.1 的 Toast 可能抛出异常，需要先包装内部的 Handler/Runnable
                    toast = workaround(toast);
                    // workaround returns null only when its reflection threw; the toast is then
                    // dropped rather than shown without the wrapper.
                    if (toast != null) {
                        toast.show();
                    }
                }
            }
        } catch (Exception e) {
            LLog.w(TAG, "doShow exception " + e.getMessage());
        }
    }

    /**
     * 根据文本生成Toast对象
     *
     * @param context
     * @param text
     * @param duration 显示时长，可选值有<p>LENGTH_SHORT<p/>、<p>LENGTH_LONG<p/>
     * @return
     */
    public static CommonToast makeCommonText(Context context, CharSequence text, int duration) {
        return new CommonToast(context, text, duration);
    }

    /**
     * 根据文本Reference Id生成Toast对象
     *
     * @param context
     * @param resId
     * @param duration 显示时长，可选值有<p>LENGTH_SHORT<p/>、<p>LENGTH_LONG<p/>
     * @return
     * @throws Resources.NotFoundException
     */
    public static CommonToast makeCommonText(Context context, int resId, int duration) throws Resources.NotFoundException {
        // The resource is resolved here, so a bad id throws NotFoundException when the object is
        // created, not when the toast is shown.
        return makeCommonText(context, context.getResources().getText(resId), duration);
    }

    public static CommonToast show(Context context, CharSequence text) {
        CommonToast toast = makeCommonText(context, text, LENGTH_SHORT);
        toast.show();
        return toast;
    }

    /**
     * Prefers the handler: when the internal mTN object's mHandler is a Handler and its mCallback
     * field is set successfully, it returns without touching mShow. Only if that fails is mShow
     * wrapped. A missing mTN returns the toast as is, and any exception returns null.
     */
    private Toast workaround(Toast toast) {
        try {
            Object mTN = Reflection.getFieldValue(toast, "mTN");
            if (mTN == null) {
                return toast;
            }

            Object mHandler = Reflection.getFieldValue(mTN, "mHandler");
            if (mHandler instanceof Handler) {
                if (Reflection.setFieldValue(mHandler,
                        "mCallback", new CaughtCallback((Handler) mHandler))) {
                    return toast;
                }
            }

            Object mShow = Reflection.getFieldValue(mTN, "mShow");
            if (mShow instanceof Runnable) {
                Reflection.setFieldValue(mTN, "mShow", new CaughtRunnable((Runnable) mShow));
            }
        } catch (Exception ignored) {
            return null;
        }
        return toast;
    }

    /**
     * Handler.dispatchMessage skips the handler's own handleMessage when the callback returns
     * true, so forwarding here and always returning true makes each message run exactly once,
     * inside the try.
     */
    public static class CaughtCallback implements Handler.Callback {
        private final Handler mHandler;

        public CaughtCallback(Handler handler) {
            mHandler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (Exception ignored) {
            }
            return true;
        }
    }

    public static class CaughtRunnable implements Runnable {
        private final Runnable mRunnable;

        public CaughtRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                // Only Exception is caught; an Error thrown by the wrapped runnable still
                // propagates.
                mRunnable.run();
            } catch (Exception ignored) {
            }
        }
    }

}
