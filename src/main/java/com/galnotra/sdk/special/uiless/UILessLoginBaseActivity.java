/*
 * Full-screen login dialog screen that the rest of the login flow builds on. onCreate inflates a
 * landscape or portrait layout, looks up the account, password and button views, and routes every
 * tap to onClick. onClick dispatches by view id to empty hook methods such as loginFunc and
 * switchFunc, which subclasses can override. After onCreate a caller runs initView with an action
 * type, which builds the third-party login list and may jump to the user info page. Each edit of
 * the account field resets the form through refreshAccountChangeStatus and then calls
 * clearAccountFunc. session_id is read from the launching intent and passed on to the next screen.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.sdk.R;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.listener.SingleItemClickListener;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.special.uiless.adapter.LoginAdapter;
import com.galnotra.sdk.special.uiless.base.InitConfig;
import com.galnotra.sdk.special.uiless.base.LoginItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@NotifyLifeCycle
public class UILessLoginBaseActivity extends BaseDialogActivity implements AdapterView.OnItemClickListener , View.OnClickListener, TextWatcher {
    private static final String TAG = "UILessLoginBaseActivity";
    public TextView tv_title;
    public TextView tv_content;
    public ImageView iv_left_btn;
    public ImageView iv_right_btn;

    public EditText et_account;
    public LinearLayout rl_pwd;
    public EditText et_pwd;
    public RelativeLayout rl_icon_see;
    public TextView icon_see;
    public Button btn_login;
    public Button btn_switch;
    public RelativeLayout ll_code_forget;
    public TextView tv_code_login;
    public TextView tv_forget;
    public ImageView iv_clear;

    public BaseLoginStrategy mStrategy;
    public LoginAdapter mThirdLoginAdapter;
    public LinearLayout divide;
    /**
     * Whether the password is currently shown as plain text; it starts hidden and the eye icon
     * flips it through setPasswordVisible.
     */
    private boolean isVisible = false;
    public Map<String,String> mInfo = new HashMap<>();
    /**
     * Taken from the launching intent in onCreate and forwarded unchanged to the user info page.
     */
    private int session_id;


    @Override
    public boolean getIsFullScreen() {
        return true;
    }

    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            // Stays -1 when the intent carries no "session_id" extra.
            session_id = intent.getIntExtra("session_id", -1);
        }
        // The layout and the argument to doNotchHandler both depend on orientation: 2 for
        // landscape, 1 for portrait.
        if(isLandScape()){
            setContentView(R.layout.lilith_park_sdk_uiless_login_landscape);
            doNotchHandler(2);
        }else {
            setContentView(R.layout.lilith_park_sdk_uiless_login_portrait);
            doNotchHandler(1);
        }
        tv_title = findViewById(R.id.tv_common_title_context);
        tv_content = findViewById(R.id.tv_lilith_park_abroad_login_context);
        iv_left_btn = findViewById(R.id.iv_common_title_left_btn);
        iv_right_btn = findViewById(R.id.iv_common_title_right_btn);

        et_account = findViewById(R.id.et_lilith_park_abroad_common_login_email);
        rl_pwd = findViewById(R.id.ll_lilith_park_abroad_common_login_pwd);
        et_pwd = findViewById(R.id.et_lilith_park_abroad_common_login_pwd);
        rl_icon_see = findViewById(R.id.rl_lilith_park_abroad_common_login_see);
        icon_see = findViewById(R.id.icon_see);
        btn_login = findViewById(R.id.btn_lilith_park_abroad_login_next);
        btn_switch = findViewById(R.id.btn_lilith_park_abroad_login_switch);
        ll_code_forget = findViewById(R.id.ll_lilith_park_abroad_login_code_forget);
        tv_code_login = findViewById(R.id.tv_lilith_park_abroad_login_code);
        tv_forget = findViewById(R.id.tv_lilith_park_abroad_login_forget);
        iv_clear = findViewById(R.id.iv_lilith_park_abroad_account_clear);
        divide= findViewById(R.id.ll_lilith_park_abroad_login_divide);

        // Every clickable view reports to this activity's onClick through a SingleClickListener,
        // and onClick tells them apart by view id.
        iv_left_btn.setOnClickListener(new SingleClickListener(this));
        iv_right_btn.setOnClickListener(new SingleClickListener(this));
        btn_login.setOnClickListener(new SingleClickListener(this));
        btn_switch.setOnClickListener(new SingleClickListener(this));
        rl_icon_see.setOnClickListener(new SingleClickListener(this));
        tv_code_login.setOnClickListener(new SingleClickListener(this));
        tv_forget.setOnClickListener(new SingleClickListener(this));
        iv_clear.setOnClickListener(new SingleClickListener(this));

        // With this watcher, any edit to the account field, including a programmatic setText, ends
        // in afterTextChanged.
        et_account.addTextChangedListener(this);
    }



    /**
     * Uses views found in onCreate, so it must be called after onCreate. It builds the login list
     * first, then may leave this screen for the user info page.
     */
    public void initView(int actionType) {
        Log.d(TAG, "initView: mActionType = " + actionType);
        initLoginListView(actionType);

        // Action types 3, 10 and 1 stay on the login page even when an account is already bound
        if (actionType != 3
                && actionType != 10
                && actionType != 1) {
            User user = UserManager.getInstance().getCurrentUser();
            // Redirects only when a current user exists and that user has bound at least one
            // account.
            if (user != null && user.userInfo.aboradHasBindAnyOne()) {
                gotoUserInfoPage();
            }
        }

    }

    private void initLoginListView(int actionType) {
        ArrayList<LoginItemBean> thirdLoginData = InitConfig.initThirdLoginItem(this);
        // Removes the divider when there are no third-party login items, unless the layout has no
        // divider view.
        if(thirdLoginData.isEmpty() && divide!=null){
            divide.setVisibility(View.GONE);
        }
        mThirdLoginAdapter = new LoginAdapter(this, thirdLoginData);
        ListView thirdLoginListView = findViewById(R.id.list_lilith_park_abroad_login_third);
        // Action type 2 shows a "skip" footer under the third-party login list
        if(actionType == 2){
            TextView footView = new TextView(this);
            footView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            footView.setLayoutParams(params);
            footView.setTextColor(Color.GRAY);
            footView.setBackgroundResource(R.drawable.lilith_sdk_sp_uiless_bg_selector_button_white_bg_new);
            footView.setText(R.string.lilith_sdk_login_skip);
            footView.setTypeface(null,Typeface.BOLD);
            footView.setTextSize(14);
            // The footer is added before setAdapter, which older Android versions require for
            // footer views.
            thirdLoginListView.addFooterView(footView);
            footView.setOnClickListener(v -> {

                    skipFunc();
            });
        }
        thirdLoginListView.setAdapter(mThirdLoginAdapter);
        // Sizing runs after setAdapter because it reads the adapter back from the list. It makes
        // the list tall enough to show every row without scrolling.
        setListViewHeightBasedOnChildren(thirdLoginListView);
        // Row taps go through SingleItemClickListener to onItemClick, which does nothing here.
        thirdLoginListView.setOnItemClickListener(new SingleItemClickListener(this));
    }


    private void gotoUserInfoPage() {
        Intent intent = new Intent(this, UILessUserInfoActivity.class);
        intent.putExtra("session_id", session_id);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back does not return to it.
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_lilith_park_abroad_login_next) {
            loginFunc();
        } else if (id == R.id.iv_common_title_right_btn) {

            // 处理关闭按钮
            rightBtnFunc();
        } else if (id == R.id.iv_common_title_left_btn) {

            // 处理返回按钮
            leftBtnFunc();
        } else if (id == R.id.btn_lilith_park_abroad_login_switch) {

            switchFunc();
        } else if (id == R.id.rl_lilith_park_abroad_common_login_see) {
            setPasswordVisible(!isVisible);
        } else if (id == R.id.tv_lilith_park_abroad_login_code) {
            // 验证码登录
            codeLogin();
        } else if (id == R.id.tv_lilith_park_abroad_login_forget) {

            // 忘记密码
            forgetPass();
        } else if (id == R.id.iv_lilith_park_abroad_account_clear) {
            // Clearing the text also fires afterTextChanged, so refreshAccountChangeStatus and
            // clearAccountFunc run from there as well as here.
            et_account.setText("");
            refreshAccountChangeStatus();
            clearAccountFunc();
        }
    }
    /**
     * These hooks are empty here, so the matching button does nothing unless a subclass overrides
     * the hook.
     */
    public void loginFunc() {}
    public void rightBtnFunc() {}
    public void leftBtnFunc() {}
    public void switchFunc() {}
    public void clearAccountFunc() {}
    public void forgetPass() {}
    public void codeLogin() {}
    public void skipFunc() {}

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * The current text is captured before the input type changes. When it is not empty it is
     * written back and the cursor moved to the end. For example, "abc" gets its caret at position
     * 3 whether shown or hidden.
     */
    private void setPasswordVisible(boolean isShow) {
        String passwd = et_pwd.getText().toString();
        if (isShow) {
            icon_see.setBackground(getResources().getDrawable(R.drawable.lilith_sdk_sp_uiless_new_visible_passwords));
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            icon_see.setBackground(getResources().getDrawable(R.drawable.lilith_sdk_sp_uiless_new_invisible_passwords));
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The flag is updated only after the view changes, so the next eye tap asks for the
        // opposite state.
        isVisible = isShow;
        if (!passwd.isEmpty()) {
            et_pwd.setText(passwd);
            Editable etable = et_pwd.getText();
            Selection.setSelection(etable, passwd.length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any loading dialog still showing is closed whenever the screen comes back to the front.
        dismissLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Measures each row with unspecified size, adds the heights, then adds one divider between
     * each pair of rows. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
     * When a footer was added, getAdapter returns the wrapping adapter, so the footer row is
     * counted too.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The form is reset first, then the subclass hook runs.
        refreshAccountChangeStatus();
        clearAccountFunc();
    }

    /**
     * Returns the form to its first step. The button is tagged and labelled "next", and it is
     * enabled and the clear icon shown only while the account is non-empty. When the password row
     * and the code/forget row exist, the password is cleared and both rows are hidden.
     */
    public void refreshAccountChangeStatus() {
        btn_login.setTag("next");
        btn_login.setText(getString(R.string.lilith_sdk_new_next));
        btn_login.setEnabled(!TextUtils.isEmpty(et_account.getText().toString()));
        iv_clear.setVisibility(TextUtils.isEmpty(et_account.getText().toString()) ? View.GONE : View.VISIBLE);
        if (rl_pwd != null && ll_code_forget != null){
            et_pwd.setText("");
            rl_pwd.setVisibility(View.GONE);
            ll_code_forget.setVisibility(View.GONE);
        }
    }


    public void showToast(String msg) {
        CommonToast.makeCommonText(this, msg, Toast.LENGTH_SHORT).showAtCenter();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }
}
