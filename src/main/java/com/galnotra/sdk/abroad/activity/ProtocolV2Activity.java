/*
 * Shows the EULA consent screen and records the player's answer. onCreate picks a portrait or
 * landscape layout. initData then reads feature flags, orientation, intent extras and configured
 * URLs, and initViews binds the widgets and builds the consent text with clickable links. Clicks
 * switch between the main buttons and a confirmation overlay, and agreeing or disagreeing goes
 * through saveAgreement, which sets callbackDone and stores the choice via EulaManager. If the
 * screen is destroyed before either answer is saved and it was opened from init, onDestroy reports
 * a failure result to SdkCore.
 */
package com.galnotra.sdk.abroad.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.EulaManager;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.FeatureFlag;
import com.galnotra.sdk.FeatureFlagManager;
import com.galnotra.sdk.UrlClickSpan;

public class ProtocolV2Activity extends ProtocolBaseActivity implements View.OnClickListener {
    public static final String PROTOCOL_USE_CALLBACK_KEY = "protocol_use_callback";
    public static final String TAG = "ProtocolV2Activity";
    public ImageView logoImage;
    public TextView contentText;
    public Button cancelButton, confirmButton;
    //确认同意按钮
    public Button confirmButtonGroup1;
    public LinearLayout confirmContentLayout,contentLayout;
    public LinearLayout btnGroup1Layout,btnGroup2Layout;
    public Button confirmBackButton, noAgreeButton;
    public RelativeLayout privacyLayout;
    /**
     * Set from feature flags in initData; together they choose logo visibility, the logo image,
     * the tip text and whether the rules link appears.
     */
    public boolean hideLogo = false;
    public boolean showOriProtocol = false;
    public boolean farLightLogo = false;
    /**
     * EULA version saved when the player agrees; stays -1 only when there is no launching intent,
     * otherwise the eula_version extra or EulaManager.getCurrentVersion().
     */
    public long eulaVersion = -1;
    /**
     * True when the launching intent carried from_init; it decides whether onDestroy reports
     * failure and is passed on to EulaManager.onAgreed.
     */
    public boolean fromInit = false;
    public String termUrl;
    public String privacyUrl;
    public String userRuleUrl;
    public static final String DEFAULT_TERMS_URL= "https://www.publisher.example/termofservice";
    public static final String DEFAULT_PRIVACY_URL= "https://www.publisher.example/privacy";

    /**
     * Set by saveAgreement on either answer, so onDestroy reports failure only when the screen
     * closes without one.
     */
    public boolean callbackDone = false;
    /**
     * Orientation handed to the base initViews; -1 means none was fixed or could be derived.
     */
    public int orientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initViews, whose findViewById lookups depend on the
        // inflated layout.
        if (isLandscape() == false)
        {
            setContentView(R.layout.lilith_sdk_abroad_activity_protocol_v2);
        }
        else
        {
            setContentView(R.layout.lilith_sdk_abroad_activity_protocol_v2_land);
        }
        // initData must run first because initViews reads the hideLogo, showOriProtocol and
        // farLightLogo flags it sets.
        initData();
        initViews();
    }

    @Override
    public void onBackPressed() {
        //Do Nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reached when the activity ends without confirm or no-agree; only the init flow is told
        // of the failure.
        if (!callbackDone) {
            if (fromInit) {
                SdkCore.getInstance().dispatchResult(null, false, String.valueOf(30990002));
            }
        }
    }

    private void initData() {
        if (FeatureFlagManager.getInstance().isEnabled(FeatureFlag.TYPE_INFO_SDK_HIDE_LOGO)) {
            hideLogo = true;
        }
        if (FeatureFlagManager.getInstance().isEnabled(FeatureFlag.TYPE_INFO_SDK_SHOW_ORI_PROTOCOL)) {
            showOriProtocol = true;
        }

        if (FeatureFlagManager.getInstance().isEnabled(FeatureFlag.TYPE_INFO_SDK_FAR_LIGHT_LOGO)) {
            farLightLogo = true;
        }
        Configuration configuration = this.getResources().getConfiguration(); // 获取设置的配置信息
        try {
            // A fixed orientation other than -1 is used as is; otherwise it is derived from the
            // configuration, e.g. ORIENTATION_LANDSCAPE becomes SCREEN_ORIENTATION_LANDSCAPE, and
            // an undefined one stays -1.
            orientation = BaseActivity.getFixedOrientation();
            if (orientation == -1)
            {
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = -1;
                }
            }
        } catch (Exception e) {
            // Any failure while reading the orientation leaves it at -1 instead of aborting the
            // screen.
            e.printStackTrace();
            orientation = -1;
        }


        Intent intent = getIntent();
        if (intent != null) {
            fromInit = intent.getBooleanExtra("from_init", false);
            // Falls back to EulaManager.getCurrentVersion() when the extra is absent.
            eulaVersion = getIntent().getLongExtra("eula_version", EulaManager.getCurrentVersion());
        }
        termUrl = SdkCore.getInstance().getConfig().getTermUrl();
        privacyUrl = SdkCore.getInstance().getConfig().getPrivacyUrl();
        userRuleUrl = SdkCore.getInstance().getConfig().getUserRuleUrl();
        // Only a null or empty configured value triggers the default; any non-empty URL is kept
        // unchanged.
        if(TextUtils.isEmpty(termUrl))
        {
            LLog.w("ProtocolV2"," config custom url ,protocolTermUrl -->"+ termUrl+" cant matches REGEXSTR ,can use dealutUrl ," +
                    "defalutTermsUrl-->"+ DEFAULT_TERMS_URL);
            termUrl = DEFAULT_TERMS_URL;
        }
        if(TextUtils.isEmpty(privacyUrl))
        {
            LLog.w("ProtocolV2"," config custom url ,protocolPolicyUrl -->"+ privacyUrl+" cant matches REGEXSTR ,can use dealutUrl ," +
                    "defalutPrivateUrl-->"+ DEFAULT_PRIVACY_URL);
            privacyUrl = DEFAULT_PRIVACY_URL;
        }
        // Passes the resolved orientation to the base class's initViews overload, before this
        // class binds its own widgets.
        initViews(this, orientation);
    }

    private void initViews() {
        contentLayout = findViewById(R.id.ll_abroad_protocol_content_show);
        confirmContentLayout = findViewById(R.id.ll_abroad_protocol_content_confirm);
        btnGroup1Layout = findViewById(R.id.ll_abroad_protocol_btn_group1);
        btnGroup2Layout = findViewById(R.id.ll_abroad_protocol_btn_group2);
        confirmButtonGroup1 = findViewById(R.id.btn_abroad_protocol_g1_confirm);
        cancelButton = findViewById(R.id.btn_abroad_protocol_g2_cancel);
        confirmButton = findViewById(R.id.btn_abroad_protocol_g2_confirm);
        logoImage = findViewById(R.id.iv_abroad_protocol_logo);
        contentText = findViewById(R.id.tv_abroad_protocol_content);

        noAgreeButton = findViewById(R.id.btn_protocol_confirm_noagree);
        confirmBackButton = findViewById(R.id.btn_protocol_confrim_back);
        privacyLayout = findViewById(R.id.rl_privacy_view);
        // Starts on the consent content with the confirmation overlay hidden; setConfirmVisible
        // switches between them.
        contentLayout.setVisibility(View.VISIBLE);
        confirmContentLayout.setVisibility(View.GONE);


        final String defaultTips = getResources().getString(R.string.lilith_sdk_abroad_protocol_tips);
        // With the showOriProtocol flag the alternate tip text replaces the default; the links are
        // appended after whichever is chosen.
        final String topTips = showOriProtocol == true ? getResources().getString(R.string.lilith_sdk_abroad_protocol_ori_tips) : defaultTips;
        final String termsText = getResources().getString(R.string.lilith_sdk_abroad_protocol_terms);
        final String policyText = getResources().getString(R.string.lilith_sdk_abroad_protocol_policy);
        final String manageRules = getResources().getString(R.string.lilith_sdk_abroad_protocol_manage_rule);
        contentText.setText(topTips);

        ForegroundColorSpan termsColorSpan = new ForegroundColorSpan(Color.parseColor("#007AFF"));

        ForegroundColorSpan policyColorSpan = new ForegroundColorSpan(Color.parseColor("#007AFF"));

        ForegroundColorSpan manageRulesColorSpan = new ForegroundColorSpan(Color.parseColor("#007AFF"));

        // Each link string gets a click span and a blue colour span over its full length; the
        // handler reads the URL through the static getter at click time, so it sees the value
        // initData resolved.
        SpannableString termsSpan = new SpannableString(termsText);
        termsSpan.setSpan(new UrlClickSpan() {
                       @Override
                       public void onClick(View widget) {
                           LLog.d(TAG, "protocolTermUrl==" + getTermUrl(ProtocolV2Activity.this));
                           openUrl(getTermUrl(ProtocolV2Activity.this), termsText);
                       }
                   },
                0,
                termsSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsSpan.setSpan(termsColorSpan, 0, termsSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString policySpan = new SpannableString(policyText);
        policySpan.setSpan(new UrlClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            LLog.d(TAG, "protocolPolicyUrl==" + getPrivacyUrl(ProtocolV2Activity.this));
                            openUrl(getPrivacyUrl(ProtocolV2Activity.this), policyText);
                        }
                    },
                0,
                policySpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        policySpan.setSpan(policyColorSpan, 0, policySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString manageRulesSpan = new SpannableString(manageRules);
        manageRulesSpan.setSpan(new UrlClickSpan() {
                                  @Override
                                  public void onClick(View widget) {
                                      LLog.d(TAG, "protocolManagerRules==" + getUserRuleUrl(ProtocolV2Activity.this));
                                      openUrl(getUserRuleUrl(ProtocolV2Activity.this), manageRules);
                                  }
                              },
                0,
                manageRulesSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        manageRulesSpan.setSpan(manageRulesColorSpan, 0, manageRulesSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentText.append(termsSpan);
        contentText.append(" ");
        contentText.append(policySpan);
        // The rules link only appears with the showOriProtocol flag, separated by a space like the
        // other links.
        if(showOriProtocol)
        {
            contentText.append(" ");
            contentText.append(manageRulesSpan);
        }

        // The data-rights title and content lines follow the links as plain text, each preceded by
        // a newline so the title starts on its own line.
        StringBuilder extra = new StringBuilder();
        extra.append("\n")
                .append(getResources().getString(R.string.lilith_sdk_abroad_protocol_data_rights_title))
                .append("\n")
                .append(getResources().getString(R.string.lilith_sdk_abroad_protocol_data_rights_content))
                .append("\n")
                .append(getResources().getString(R.string.lilith_sdk_abroad_protocol_data_rights_content1))
                .append("\n")
                .append(getResources().getString(R.string.lilith_sdk_abroad_protocol_data_rights_content2))
                .append("\n")
                .append(getResources().getString(R.string.lilith_sdk_abroad_protocol_data_rights_content3))
                .append("\n")
                .append(getResources().getString(R.string.lilith_sdk_abroad_protocol_data_rights_content4))
                .append("\n")
                .append(getResources().getString(R.string.lilith_sdk_abroad_protocol_data_rights_content5))
                .append("\n")
                .append(getResources().getString(R.string.lilith_sdk_abroad_protocol_data_rights_content6));

        contentText.append(extra);

        // Without LinkMovementMethod the TextView would not route taps to the click spans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        confirmButtonGroup1.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmBackButton.setOnClickListener(this);
        noAgreeButton.setOnClickListener(this);
        // Only the second group, holding cancel and confirm, is shown.
        btnGroup1Layout.setVisibility(View.GONE);
        btnGroup2Layout.setVisibility(View.VISIBLE);

        // INVISIBLE keeps the logo's space in the layout; when neither flag picks an image, the
        // layout's own image and visibility stay.
        if (hideLogo) {
            logoImage.setVisibility(View.INVISIBLE);
        } else {
            if(showOriProtocol)
            {
                logoImage.setVisibility(View.VISIBLE);
                logoImage.setImageResource(R.drawable.lilith_sdk_abroad_logo_ori);
            }
           else if ( farLightLogo )
           {
               logoImage.setVisibility(View.VISIBLE);
               logoImage.setImageResource(R.drawable.lilith_sdk_sp_uiless_title_far_light_title);
           }
        }
    }

    /**
     * Marks the result as delivered before storing it, so onDestroy reports no failure after
     * either answer; the version and the agreed flag are saved separately.
     */
    private void saveAgreement(long eulaVersion, boolean agreed) {
        callbackDone = true;
        EulaManager.saveVersion(eulaVersion);
        EulaManager.saveAgreed(this, agreed);
    }

    @Override
    public void onClick(View v) {
        // Cancel and back only toggle the confirmation overlay and keep the screen open. Confirm
        // saves the intent's EULA version as agreed, notifies EulaManager and falls through to
        // finish(). No-agree saves version -2 as not agreed, notifies EulaManager and exits the
        // app. Any other view returns without action.
        if (v == confirmButtonGroup1) {
        }
        else if (v == cancelButton) {
            setConfirmVisible(true);
            return;
        } else if (v == confirmButton) {
            saveAgreement(eulaVersion, true);
            EulaManager.onAgreed(this, fromInit);
            
        }
        else if (v == confirmBackButton) {
            setConfirmVisible(false);
            return;
        } else if (v == noAgreeButton) {
            saveAgreement(-2, false);
            EulaManager.onDisagreed(this);
            BaseActivity.exitApp();
            return;
        } else {
            return;
        }
        this.finish();
    }

    private void setConfirmVisible(boolean visible) {
        // true shows the overlay, greys the backgrounds and disables the consent buttons and text
        // so the underlying choice cannot be made; false restores the protocol background
        // drawable, clears the grey ones and re-enables them.
        if (visible) {
            confirmContentLayout.setVisibility(View.VISIBLE);
            privacyLayout.setBackground(new ColorDrawable(Color.GRAY));
            findViewById(android.R.id.content).setBackground(new ColorDrawable(Color.GRAY));
            contentLayout.setBackground(new ColorDrawable(Color.GRAY));
            cancelButton.setEnabled(false);
            confirmButton.setEnabled(false);
            contentText.setEnabled(false);

        } else {
            confirmContentLayout.setVisibility(View.GONE);
            privacyLayout.setBackground(null);
            findViewById(android.R.id.content).setBackground(null);
            contentLayout.setBackground(getResources().getDrawable(R.drawable.lilith_sdk_shape_protocol_bg));
            cancelButton.setEnabled(true);
            confirmButton.setEnabled(true);
            contentText.setEnabled(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed unless the base class's web view is visible, in which case the base
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webViewLayout != null && this.webViewLayout.getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }

        else
            return super.onKeyDown(keyCode, event);
    }


    /**
     * Static accessors used by the link click spans; they return the activity's current field
     * values.
     */
    public static String getTermUrl(ProtocolV2Activity activity) {
        return activity.termUrl;
    }

    public static String getPrivacyUrl(ProtocolV2Activity activity) {
        return activity.privacyUrl;
    }

    public static String getUserRuleUrl(ProtocolV2Activity activity) {
        return activity.userRuleUrl;
    }

}
