package com.elvebex.warpath.gp;

public final class R {
    private R() {}

    public static final class bool {
        private bool() {}

        public static int lilith_sdk_daike_email_enable=0x7f040002;
        public static int lilith_sdk_is_debug=0x7f040003;
        public static int lilith_sdk_is_foreign=0x7f040004;
        public static int lilith_sdk_show_lilith=0x7f040006;
        public static int lilith_sdk_switcher_login_auto=0x7f040007;
        public static int lilith_sdk_switcher_login_fb=0x7f040008;
        public static int lilith_sdk_switcher_login_google=0x7f040009;
        public static int lilith_sdk_switcher_login_google_plus=0x7f04000a;
        public static int lilith_sdk_switcher_login_lilith=0x7f04000b;
        public static int lilith_sdk_switcher_login_mobile=0x7f04000c;
        public static int lilith_sdk_switcher_login_qq=0x7f04000d;
        public static int lilith_sdk_switcher_login_quick=0x7f04000e;
        public static int lilith_sdk_switcher_login_wechat=0x7f04000f;
        public static int lilith_sdk_switcher_pay_ali=0x7f040010;
        public static int lilith_sdk_switcher_pay_google=0x7f040011;
        public static int lilith_sdk_switcher_pay_my_card=0x7f040012;
        public static int lilith_sdk_switcher_pay_play_phone=0x7f040013;
        public static int lilith_sdk_switcher_pay_samsung=0x7f040014;
        public static int lilith_sdk_switcher_pay_union=0x7f040015;
        public static int lilith_sdk_switcher_pay_wechat=0x7f040016;
    }

    public static final class color {
        private color() {}

        public static int lilith_forum_title_bar_color=0x7f050081;
    }

    public static final class drawable {
        private drawable() {}

        public static int app_icon=0x7f070056;
    }

    public static final class integer {
        private integer() {}

        public static int lilith_sdk_report_trac=0x7f09000a;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher=0x7f0d0000;
        public static int ic_launcher_background=0x7f0d0001;
        public static int ic_launcher_foreground=0x7f0d0002;
        public static int ic_launcher_round=0x7f0d0003;
    }

    public static final class string {
        private string() {}

        public static int TDMAppId=0x7f100005;
        public static int app_name=0x7f100024;
        public static int cbt_tag_name=0x7f100032;
        public static int default_web_client_id=0x7f100059;
        public static int fb_login_protocol_scheme=0x7f100062;
        public static int firebase_database_url=0x7f100064;
        public static int game_view_content_description=0x7f100065;
        public static int gcm_defaultSenderId=0x7f100066;
        public static int google_api_key=0x7f100067;
        public static int google_app_id=0x7f100068;
        public static int google_crash_reporting_api_key=0x7f100069;
        public static int google_storage_bucket=0x7f10006a;
        public static int kilobytes_per_second=0x7f10006e;
        public static int lilith_sdk_adjust_app_secrets=0x7f1000c5;
        public static int lilith_sdk_adjust_app_token=0x7f1000c6;
        public static int lilith_sdk_adwords_conversion_id=0x7f1000c7;
        public static int lilith_sdk_adwords_install_label=0x7f1000c8;
        public static int lilith_sdk_adwords_launch_label=0x7f1000c9;
        public static int lilith_sdk_adwords_purchase_label=0x7f1000ca;
        public static int lilith_sdk_app_id=0x7f1000d5;
        public static int lilith_sdk_apps_flyer_token=0x7f1000d6;
        public static int lilith_sdk_daike_app_id=0x7f1000ee;
        public static int lilith_sdk_daike_email_addr=0x7f1000ef;
        public static int lilith_sdk_daike_secret=0x7f1000f0;
        public static int lilith_sdk_daike_token=0x7f1000f1;
        public static int lilith_sdk_facebook_app_id=0x7f100141;
        public static int lilith_sdk_facebook_app_invite_url=0x7f100142;
        public static int lilith_sdk_game_id=0x7f100146;
        public static int lilith_sdk_gdt_app_id=0x7f100147;
        public static int lilith_sdk_gdt_app_secret=0x7f100148;
        public static int lilith_sdk_google_play_game_id=0x7f10014a;
        public static int lilith_sdk_google_server_client_id=0x7f10014c;
        public static int lilith_sdk_payssion_api_key=0x7f100183;
        public static int lilith_sdk_playphone_secret_key=0x7f100186;
        public static int lilith_sdk_qq_app_id=0x7f10018a;
        public static int lilith_sdk_report_adjust_activation=0x7f10018c;
        public static int lilith_sdk_talking_data_app_id=0x7f1001a3;
        public static int lilith_sdk_toutiao_app_id=0x7f1001a6;
        public static int lilith_sdk_wechat_app_id=0x7f1001b1;
        public static int notification_download_complete=0x7f10020c;
        public static int notification_download_failed=0x7f10020d;
        public static int project_id=0x7f100213;
        public static int state_completed=0x7f100219;
        public static int state_connecting=0x7f10021a;
        public static int state_downloading=0x7f10021b;
        public static int state_failed=0x7f10021c;
        public static int state_failed_cancelled=0x7f10021d;
        public static int state_failed_fetching_url=0x7f10021e;
        public static int state_failed_sdcard_full=0x7f10021f;
        public static int state_failed_unlicensed=0x7f100220;
        public static int state_fetching_url=0x7f100221;
        public static int state_idle=0x7f100222;
        public static int state_paused_by_request=0x7f100223;
        public static int state_paused_network_setup_failure=0x7f100224;
        public static int state_paused_network_unavailable=0x7f100225;
        public static int state_paused_roaming=0x7f100226;
        public static int state_paused_sdcard_unavailable=0x7f100227;
        public static int state_paused_wifi_disabled=0x7f100228;
        public static int state_paused_wifi_unavailable=0x7f100229;
        public static int state_unknown=0x7f10022a;
        public static int time_remaining=0x7f10022d;
        public static int time_remaining_notification=0x7f10022e;
    }

    public static final class style {
        private style() {}

        public static int BaseUnityTheme=0x7f1100e5;
        public static int UnityThemeSelector=0x7f110232;
        public static int UnityThemeSelector_Translucent=0x7f110233;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths=0x7f130001;
    }
}
