/*
 * Wraps an AlertDialog built from an inflated layout that holds a title, a message and either a
 * row of two buttons or one single button, configured through fluent setters that return this. The
 * setters edit views captured at construction. Only show() creates the AlertDialog from the
 * builder, so mDialog is null until then, and the listener setters and dismiss do nothing before
 * it. Text is resolved through getString, which prefers the SDK config context over the
 * constructor's context.
 */
package com.galnotra.sdk.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.callback.CommonDialogCallback;

public class ParkDialog {
    private final TextView title, content;
    private final Button btn_cancel, btn_confirm_double, btn_confirm_single;
    private final LinearLayout ll_Btn_double;
    private final AlertDialog.Builder builder;
    private final Context mContext;
    private final View rootView;
    /**
     * Null until show(); each show() builds a new dialog from the same builder and overwrites this
     * reference.
     */
    private AlertDialog mDialog;

    public ParkDialog(Context context) {
        this.mContext = context;
        builder = new AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);

        // The layout variant is chosen once, from isForeign(); both variants must contain every
        // view id looked up below.
        if(LilithSDK.getInstance().isForeign()){
            rootView = LayoutInflater.from(context).inflate(R.layout.lilith_park_sdk_common_dialog_abroad, null);
        }else{
            rootView = LayoutInflater.from(context).inflate(R.layout.lilith_park_sdk_common_dialog, null);
        }

        title = rootView.findViewById(R.id.tv_common_dialog_title);
        content = rootView.findViewById(R.id.tv_common_dialog_content);

        ll_Btn_double = rootView.findViewById(R.id.ll_common_dialog_btn_double);
        btn_cancel = rootView.findViewById(R.id.btn_common_dialog_btn_double_cancel);
        btn_confirm_double = rootView.findViewById(R.id.btn_common_dialog_btn_double_confirm);
        btn_confirm_single = rootView.findViewById(R.id.btn_common_dialog_btn_single_confirm);

        // A default title is set here, so callers need setTitle only to override it.
        title.setText(this.getString(R.string.lilith_park_sdk_uiless_common_dialog_title));
        builder.setView(rootView);
    }

    public ParkDialog setMessage(String text){
        content.setText(text);
        return this;
    }

    public ParkDialog setMessage(int resId){
        content.setText(getString(resId));
        return this;
    }

    public ParkDialog setTitle(String text){
        title.setVisibility(View.VISIBLE);
        title.setText(text);
        return this;
    }

    public ParkDialog setTitle(int resId){
        title.setVisibility(View.VISIBLE);
        title.setText(this.getString(resId));
        return this;
    }

    public ParkDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public ParkDialog setPositiveBtn(int resId, CommonDialogCallback callback){
        return setPositiveBtn(this.getString(resId), callback);
    }

    /**
     * Positive and negative buttons share the double-button row, so setting either one shows that
     * row and hides the single button; a later setMiddleBtn or setDefault reverses this, and the
     * last call wins.
     */
    public ParkDialog setPositiveBtn(String text, CommonDialogCallback callback){
        ll_Btn_double.setVisibility(View.VISIBLE);
        btn_confirm_single.setVisibility(View.GONE);
        btn_confirm_double.setText(text);
        // The lambda reads mDialog at click time, so it receives the dialog created by show()
        // rather than the null present now.
        btn_confirm_double.setOnClickListener(view -> callback.onResult(mDialog));
        return this;
    }

    public ParkDialog setMiddleBtn(int resId, CommonDialogCallback callback){
        return setMiddleBtn(this.getString(resId), callback);
    }

    public ParkDialog setMiddleBtn(String text, CommonDialogCallback callback){
        ll_Btn_double.setVisibility(View.GONE);
        btn_confirm_single.setVisibility(View.VISIBLE);
        btn_confirm_single.setText(text);
        btn_confirm_single.setOnClickListener(view -> callback.onResult(mDialog));
        return this;
    }

    public ParkDialog setNegativeBtn(int resId, CommonDialogCallback callback){
        return setNegativeBtn(this.getString(resId), callback);
    }

    public ParkDialog setNegativeBtn(String text, CommonDialogCallback callback){
        ll_Btn_double.setVisibility(View.VISIBLE);
        btn_confirm_single.setVisibility(View.GONE);
        btn_cancel.setText(text);
        btn_cancel.setOnClickListener(view -> callback.onResult(mDialog));
        return this;
    }

    /**
     * Leaves the title and message as they are; a later setMiddleBtn replaces this dismiss
     * listener, and a later positive or negative setter hides the single button.
     */
    public ParkDialog setDefault(){
        //给一个默认样式,单按钮确定, 点外部不可消失
        btn_confirm_single.setVisibility(View.VISIBLE);
        ll_Btn_double.setVisibility(View.GONE);
        // Cancelling by back key or outside touch is turned off; a later setCancelable(true) turns
        // it back on.
        builder.setCancelable(false);
        btn_confirm_single.setText(getString(R.string.lilith_sdk_new_confirm));
        btn_confirm_single.setOnClickListener(view -> {
            if(mDialog != null) {
                mDialog.dismiss();
            }
        });
        return this;
    }

    public ParkDialog show() {
        // Builder changes made after this call do not reach the dialog already created. A dialog
        // shown before still holds the root view, which the new one takes over.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        mDialog = builder.create();
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.lilith_sdk_dialog_border);
        mDialog.show();
        return this;
    }

    public boolean isShowing() {
        if (null != this.mDialog) {
            return this.mDialog.isShowing();
        }
        return false;
    }

    public void dismiss() {
        if (null != this.mDialog) {
            this.mDialog.dismiss();
        }
    }

    /**
     * Falls back to the constructor context only when the config context is null, and returns an
     * empty string when both are null.
     */
    public String getString(int id){
        String result = "";
        if(SDKConfig.INSTANCE.getContext() != null){
            result = SDKConfig.INSTANCE.getContext().getString(id);
        }else if(mContext != null){
            result = mContext.getString(id);
        }
        return result;
    }

    /**
     * Works only after show(); a later show() creates a new dialog without this listener, so it
     * must be set again.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (null != this.mDialog) {
            this.mDialog.setOnDismissListener(listener);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (null != this.mDialog) {
            this.mDialog.setOnCancelListener(listener);
        }
    }
}
