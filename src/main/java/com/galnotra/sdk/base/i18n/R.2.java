package com.galnotra.sdk.base.i18n;

public final class R {
    private R() {
    }

    public static final class string {
        public static int lilith_sdk_agreement_pay = 2131755211;
        public static int lilith_sdk_agreement_pay_err_alipay_not_installed = 2131755212;
        public static int lilith_sdk_agreement_pay_err_already_signed = 2131755213;
        public static int lilith_sdk_agreement_pay_err_get_sign_status_fail = 2131755214;
        public static int lilith_sdk_agreement_pay_err_not_exist = 2131755215;
        public static int lilith_sdk_agreement_pay_sign_fail = 2131755216;
        public static int lilith_sdk_agreement_pay_sign_sucess = 2131755217;
        public static int lilith_sdk_agreement_pay_unsign_fail = 2131755218;
        public static int lilith_sdk_agreement_pay_unsign_success = 2131755219;
        public static int lilith_sdk_protocol_childsafety = 2131755399;
        public static int lilith_sdk_protocol_privacy_outline = 2131755400;
        public static int lilith_sdk_protocol_third_share_info = 2131755401;
        public static int lilith_sdk_phone_action_btn_submit = 2131755397;
        public static int lilith_sdk_bind_email = 2131755236;
        public static int lilith_sdk_new_email = 2131755370;
        public static int lilith_sdk_login_bind_phone_tip = 2131755355;
        public static int lilith_sdk_email_hasbind = 2131755300;
        public static int lilith_sdk_email_mailhasbind = 2131755301;
        public static int lilith_sdk_email_bindfail = 2131755299;
        public static int lilith_sdk_bind_phone_title = 2131755239;
        public static int lilith_sdk_bind_phone_one_key_bind = 2131755238;
        public static int lilith_sdk_bind_phone_has_bound = 2131755237;
        public static int lilith_sdk_login_again = 2131755351;
        public static int lilith_sdk_new_login = 2131755377;
        public static int lilith_sdk_login_by_code = 2131755358;
        public static int lilith_sdk_login_by_password = 2131755359;
        public static int lilith_sdk_verification_code = 2131755434;
        public static int lilith_sdk_new_verification_code_login = 2131755388;
        public static int lilith_sdk_new_verification_code_send = 2131755389;
        public static int lilith_sdk_new_resend_verification_code = 2131755383;
        public static int lilith_sdk_resend = 2131755406;
        public static int lilith_sdk_new_forget_pass = 2131755371;
        public static int lilith_sdk_new_pass = 2131755381;
        public static int lilith_sdk_new_set_pass = 2131755385;
        public static int lilith_sdk_new_change_pass = 2131755369;
        public static int lilith_sdk_new_pass_change_success = 2131755382;
        public static int lilith_sdk_old_password_error = 2131755390;
        public static int lilith_sdk_set_password_succ_tip = 2131755418;
        public static int lilith_sdk_password_format_error = 2131755393;
        public static int lilith_sdk_password_format_tips = 2131755394;
        public static int lilith_sdk_send_captcha_fail = 2131755410;
        public static int lilith_sdk_discord_not_install = 2131755256;
        public static int lilith_park_sdk_email_not_receive = 2131755131;
        public static int lilith_park_sdk_email_not_receive_step_0 = 2131755132;
        public static int lilith_park_sdk_email_not_receive_step_1 = 2131755133;
        public static int lilith_park_sdk_email_not_receive_step_2 = 2131755134;
        public static int lilith_park_sdk_email_not_receive_step_3 = 2131755135;
        public static int lilith_park_sdk_email_not_receive_step_4 = 2131755136;

        public static int lilith_sdk_new_input_account = 2131755372;
        public static int lilith_sdk_new_input_pass = 2131755374;
        public static int lilith_sdk_new_input_verification_code = 2131755375;
        public static int lilith_sdk_new_input_new_pass = 2131755373;
        public static int lilith_sdk_account_activate = 2131755188;
        public static int lilith_sdk_account_activate_content = 2131755189;
        public static int lilith_sdk_login_bind_account_activate_content = 2131755353;
        public static int lilith_sdk_account_activate_fail = 2131755190;
        public static int lilith_sdk_one_key_auth_failed = 2131755391;
        public static int lilith_sdk_auto_login_just_now = 2131755227;
        public static int lilith_sdk_auto_login_min_ago = 2131755229;
        public static int lilith_sdk_auto_login_hour_ago = 2131755226;
        public static int lilith_sdk_auto_login_day_ago = 2131755223;
        public static int lilith_sdk_current_account = 2131755245;

        public static int lilith_sdk_account_user_center = 2131755203;
        public static int lilith_sdk_account_profile_visitor_account = 2131755201;
        public static int lilith_sdk_account_profile_verified = 2131755200;
        public static int lilith_sdk_account_profile_not_verified = 2131755198;
        public static int lilith_sdk_college_verification = 2131755242;
        public static int lilith_sdk_college_verification_fail = 2131755243;
        public static int lilith_sdk_account_profile_recent_login = 2131755199;
        public static int lilith_sdk_account_profile_account_bind = 2131755195;
        public static int lilith_sdk_account_device_manager = 2131755193;
        public static int lilith_sdk_select_account = 2131755409;
        public static int lilith_sdk_account_profile_copy_success = 2131755197;
        public static int lilith_sdk_account_token_invalid = 2131755202;
        public static int lilith_sdk_account_profile_contact_support = 2131755196;
        public static int lilith_sdk_account_no_permission = 2131755194;
        public static int lilith_sdk_account_banned = 2131755191;
        public static int lilith_sdk_account_delete = 2131755192;
        public static int lilith_sdk_verify_fail = 2131755436;
        public static int lilith_sdk_quit_game = 2131755403;
        public static int lilith_sdk_exit_login_alert = 2131755328;


        //-----------------内购--------------------//
        public static int lilith_sdk_retry = 2131755407;
        public static int lilith_sdk_err_google_payment_service_disconnect = 2131755320;
        public static int lilith_sdk_err_google_payment_service_unavailable = 2131755321;
        public static int lilith_sdk_err_google_payment_user_cancel = 2131755324;
        public static int lilith_sdk_err_google_pay_not_valid = 2131755307;
        public static int lilith_sdk_err_google_payment_item_unavailable = 2131755312;
        public static int lilith_sdk_err_google_payment_error = 2131755310;
        public static int lilith_sdk_err_google_payment_item_not_owned = 2131755311;
        public static int lilith_sdk_err_google_payment_token_invalid = 2131755323;
        public static int lilith_sdk_err_google_payment_purchase_failed = 2131755314;
        public static int lilith_sdk_err_google_payment_time_out = 2131755322;
        public static int lilith_sdk_err_google_payment_develop_error = 2131755309;
        public static int lilith_sdk_err_google_payment_not_safe = 2131755313;
        public static int lilith_sdk_err_google_payment_remote_call_failed = 2131755319;
        public static int lilith_sdk_err_google_payment_purchase_list_null = 2131755315;
        public static int lilith_sdk_err_google_payment_purchase_null = 2131755316;
        public static int lilith_sdk_err_google_payment_purchase_state_invalid = 2131755318;
        public static int lilith_sdk_err_google_payment_purchase_sign_invalid = 2131755317;
        public static int lilith_sdk_err_google_payment_billingmanager_null = 2131755308;

        //-----------------内购 end--------------------//

        public static int lilith_sdk_cancel_login = 2131755240;
        public static int lilith_sdk_login_fail = 2131755360;
        public static int liliht_park_sdk_scan = 2131755128;
        public static int lilith_sdk_scan_login_no_qrcode_detected = 2131755408;

        public static int lilith_sdk_abuse_prevention_notice_age_limit = 2131755183;
        public static int lilith_sdk_abuse_prevention_notice_children_notice = 2131755184;
        public static int lilith_sdk_abuse_prevention_notice_children_timeout = 2131755186;
        public static int lilith_sdk_abuse_prevention_notice_children_notlogin_thistime = 2131755185;
        public static int lilith_park_sdk_scan_result_title = 2131755141;
        public static int lilith_park_sdk_scan_login_camera_guest_confirm = 2131755138;
        public static int lilith_park_sdk_scan_login_camera_guest = 2131755137;
        public static int lilith_park_sdk_scan_login_camera_perimission = 2131755139;
        public static int lilith_park_sdk_scan_login_camera_perimission_confirm = 2131755140;
        public static int lilith_sdk_google_login_name = 2131755337;
        public static int lilith_sdk_google_play_games_login_name = 2131755339;
        public static int lilith_sdk_facebook_login_name = 2131755332;
        public static int lilith_sdk_twitter_login_name = 2131755431;
        public static int lilith_sdk_domestic_weibo_login_name = 2131755297;
        public static int lilith_sdk_domestic_wechat_login_name = 2131755296;
        public static int lilith_sdk_domestic_qq_name = 2131755293;
        public static int lilith_sdk_facebook_login_facebook_version_limit = 2131755331;
        public static int lilith_sdk_facebook_login_require_update = 2131755333;

        public static int lilith_sdk_send_captcha_limit = 2131755411;
        public static int lilith_sdk_verify_failed = 2131755437;
        public static int lilith_sdk_domestic_err_unknown = 2131755263;
        public static int lilith_sdk_domestic_err_network = 2131755257;
        public static int lilith_sdk_domestic_err_token_illegal = 2131755262;
        public static int lilith_sdk_domestic_err_third_party_auth = 2131755258;
        public static int lilith_sdk_duplicate_lilith_bind = 2131755298;
        public static int lilith_sdk_domestic_err_user_registered = 2131755265;
        public static int lilith_sdk_domestic_err_user_not_found = 2131755264;
        public static int lilith_sdk_domestic_err_third_party_login_not_installed = 2131755259;
        public static int lilith_sdk_domestic_err_third_party_pay = 2131755260;
        public static int lilith_sdk_domestic_err_third_party_pay_not_installed = 2131755261;
        public static int lilith_sdk_server_captcha_limit = 2131755414;
        public static int lilith_sdk_server_user_not_found = 2131755417;
        public static int lilith_sdk_server_internal_error_new = 2131755416;
        public static int lilith_sdk_server_account_status_invalid = 2131755412;
        public static int lilith_sdk_internet_issues = 2131755347;
        public static int lilith_sdk_server_internal_error = 2131755415;
        public static int lilith_sdk_request_param_error = 2131755405;
        public static int lilith_sdk_new_login_account_content = 2131755378;
        public static int lilith_sdk_third_login_fail = 2131755428;
        public static int lilith_sdk_new_login_account_content_forbidden = 2131755379;
        public static int lilith_sdk_new_lilith_account_vip_no_lilith = 2131755376;
        public static int lilith_sdk_third_phone_verify_failed = 2131755429;
        public static int lilith_sdk_new_bind_account_content = 2131755365;
        public static int lilith_sdk_new_bind_account = 2131755364;
        public static int lilith_sdk_new_bind_account_dialog_content_tourist_tips = 2131755368;
        public static int lilith_sdk_new_bind_account_dialog_content_tourist_skip_tips = 2131755367;
        public static int lilith_sdk_new_bind_account_dialog_content_has_bind_tips = 2131755366;
        public static int lilith_sdk_new_scanlogin_dialog_content_tourist_skip_tips = 2131755384;
        public static int lilith_sdk_pgs_validate_fail = 2131755396;
        public static int lilith_sdk_input_email_hint = 2131755343;
        public static int lilith_sdk_input_phone_number_hint = 2131755345;
        public static int lilith_sdk_accept_and_continue = 2131755187;
        public static int lilith_sdk_disagree = 2131755254;
        public static int lilith_sdk_disagree_and_exit = 2131755255;
        public static int lilith_sdk_domestic_pay_wxchat = 2131755288;
        public static int lilith_sdk_domestic_pay_ali = 2131755276;
        public static int lilith_sdk_domestic_pay_huabei = 2131755279;
        public static int lilith_sdk_domestic_pay_contract = 2131755278;
        public static int lilith_sdk_domestic_pay_pay = 2131755281;
        public static int lilith_sdk_domestic_pay_more = 2131755280;
        public static int lilith_sdk_domestic_pay_recommend = 2131755282;
        public static int lilith_sdk_domestic_pay_ali_scan = 2131755277;
        public static int lilith_sdk_domestic_pay_value = 2131755285;


        public static int lilith_sdk_domestic_pay_wechat_scan = 2131755287;

        public static int lilith_sdk_login_agreement_alert = 2131755352;
        public static int lilith_sdk_new_unbind = 2131755387;
        public static int lilith_sdk_err_sms_limit = 2131755327;
        public static int lilith_sdk_verify_code_fail = 2131755435;
        public static int lilith_sdk_domestic_identify_already = 2131755268;
        public static int lilith_sdk_domestic_identify_succ = 2131755272;
        public static int lilith_sdk_domestic_identify_check_unpass = 2131755269;
        public static int lilith_sdk_domestic_identify_id_hint_v2 = 2131755270;
        public static int lilith_sdk_domestic_identify_name_hint_v2 = 2131755271;
        public static int lilith_sdk_domestic_identify_too_much = 2131755273;
        public static int lilith_sdk_domestic_identify_userid_too_much = 2131755274;
        public static int lilith_sdk_domestic_faceid_identity_error = 2131755266;
        public static int lilith_sdk_domestic_identify_account_has_bind = 2131755267;
        public static int lilith_sdk_domestic_pay_success = 2131755283;
        public static int lilith_sdk_domestic_pay_title = 2131755284;
        public static int lilith_sdk_domestic_pay_virtual = 2131755286;
        public static int lilith_sdk_domestic_update_ali_error_no_platform_account = 2131755295;
        public static int lilith_sdk_domestic_update_ali_error_has_bound = 2131755294;
        public static int lilith_sdk_domestic_protocol_title = 2131755292;
        public static int lilith_sdk_domestic_protocol_content = 2131755289;
        public static int lilith_sdk_domestic_no_identity_info = 2131755275;
        public static int lilith_sdk_domestic_protocol_content_1 = 2131755290;
        public static int lilith_sdk_domestic_protocol_content_2 = 2131755291;
        //--------国际服---------------//
        public static int lilith_sdk_abroad_err_connection = 2131755155;
        public static int lilith_sdk_abroad_err_network = 2131755157;
        public static int lilith_sdk_abroad_err_login_bound = 2131755156;
        public static int lilith_sdk_abroad_err_acti_not_correct = 2131755154;
        public static int lilith_sdk_abroad_err_acti_code_format = 2131755153;
        public static int lilith_sdk_abroad_login_register_forbid_for_ip = 2131755158;
        public static int lilith_sdk_abroad_register_forbid_for_ip = 2131755175;
        public static int lilith_sdk_abroad_special_characters = 2131755181;
        public static int lilith_sdk_abroad_special_characters_list = 2131755182;
        public static int lilith_sdk_abroad_protocol_ok = 2131755170;
        public static int lilith_sdk_abroad_protocol_cancel = 2131755159;
        public static int lilith_sdk_abroad_protocol_policy = 2131755171;
        public static int lilith_sdk_abroad_protocol_manage_rule = 2131755169;
        public static int lilith_sdk_abroad_protocol_terms = 2131755172;
        public static int lilith_sdk_abroad_protocol_warning = 2131755174;
        public static int lilith_sdk_abroad_protocol_tips = 2131755173;
        public static int lilith_sdk_abroad_protocol_dma_statement = 2131755168;
        public static int lilith_sdk_abroad_protocol_data_rights_title = 2131755167;
        public static int lilith_sdk_abroad_protocol_data_rights_content = 2131755160;
        public static int lilith_sdk_abroad_protocol_data_rights_content1 = 2131755161;
        public static int lilith_sdk_abroad_protocol_data_rights_content2 = 2131755162;
        public static int lilith_sdk_abroad_protocol_data_rights_content3 = 2131755163;
        public static int lilith_sdk_abroad_protocol_data_rights_content4 = 2131755164;
        public static int lilith_sdk_abroad_protocol_data_rights_content5 = 2131755165;
        public static int lilith_sdk_abroad_protocol_data_rights_content6 = 2131755166;
        public static int lilith_sdk_vietnam_once_limit = 2131755439;
        public static int lilith_sdk_vietnam_one_day_limit = 2131755440;
        public static int lilith_sdk_input_email_number_error = 2131755344;
        public static int lilith_sdk_abroad_cancel_account = 2131755149;
        public static int lilith_sdk_err_empty_phone_number = 2131755306;
        public static int lilith_sdk_err_invalid_phone_number = 2131755325;
        public static int lilith_sdk_operations_too_frequent = 2131755392;
        public static int lilith_sdk_err_send_code_error = 2131755326;
        public static int lilith_sdk_err_account_already_linked = 2131755303;
        public static int lilith_sdk_err_connection = 2131755305;
        public static int lilith_sdk_err_account_deleted = 2131755304;
        public static int lilith_sdk_login_google_not_valid = 2131755361;
        public static int lilith_sdk_twitter_not_install = 2131755432;
        public static int lilith_sdk_instagram_not_install = 2131755346;
        public static int lilith_sdk_network_connect_failed = 2131755362;
        public static int lilith_sdk_local_accounts = 2131755350;
        public static int lilith_sdk_local_account_delete_confirm = 2131755349;
        public static int lilith_sdk_local_account_delete = 2131755348;
        public static int lilith_sdk_new_switch_account = 2131755386;
        public static int lilith_sdk_login_bind_use_another_phone = 2131755356;
        public static int lilith_sdk_login_bind_use_phone = 2131755357;
        public static int lilith_sdk_uiless_web_pay_voucher_not_enough = 2131755433;
        public static int lilith_park_sdk_uiless_forbidden_register = 2131755146;
        public static int lilith_park_sdk_uiless_email_login_has_register_context = 2131755145;
        public static int lilith_sdk_sp_uiless_domestic_bind_user_forbidden = 2131755420;
        public static int lilith_sdk_sp_uiless_domestic_login_content = 2131755421;
        public static int lilith_sdk_sp_uiless_domestic_login_content_forbidden = 2131755422;
        public static int lilith_sdk_sp_uiless_sdk_pgs_link = 2131755424;
        public static int lilith_sdk_sp_uiless_pgs_unlink = 2131755423;
        public static int lilith_park_sdk_uiless_bind_context = 2131755142;
        public static int lilith_sdk_sp_uiless_swith_or_link_linked_label = 2131755426;
        public static int lilith_sdk_sp_uiless_switch_or_link_switch_content = 2131755425;
        /**
         * 一键登录绑定账号指定账号
         */
        public static int lilith_sdk_login_bind_crypto_phone_tip = 2131755354;

        public static int lilith_sdk_abroad_server_lilith_login_valid_failed = 2131755177;

        /**
         * 服务端标记账号封禁的 err.msg
         */
        public static int lilith_sdk_abroad_server_user_forbidden = 2131755178;
        public static int lilith_sdk_abroad_register_or_login_forbid = 2131755176;
        public static int lilith_sdk_abroad_server_user_register_risk = 2131755180;
        public static int lilith_sdk_abroad_server_user_login_risk = 2131755179;

        /**
         * 微信绑定的unionid已被绑定
         */
        public static int lilith_sdk_wechat_bind_union_mismatch = 2131755442;

        private string() {
        }
    }

}
