package com.huawei.hms.kit.hihealth;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int hwid_button_theme = 2130903333;
        public static final int hwid_color_policy = 2130903334;
        public static final int hwid_corner_radius = 2130903335;

        private attr() {
        }
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131034177;
        public static final int emui_color_gray_10 = 2131034178;
        public static final int emui_color_gray_7 = 2131034179;
        public static final int hwid_auth_button_color_black = 2131034188;
        public static final int hwid_auth_button_color_blue = 2131034189;
        public static final int hwid_auth_button_color_border = 2131034190;
        public static final int hwid_auth_button_color_gray = 2131034191;
        public static final int hwid_auth_button_color_red = 2131034192;
        public static final int hwid_auth_button_color_text_black = 2131034193;
        public static final int hwid_auth_button_color_text_white = 2131034194;
        public static final int hwid_auth_button_color_white = 2131034195;
        public static final int upsdk_color_gray_1 = 2131034255;
        public static final int upsdk_color_gray_10 = 2131034256;
        public static final int upsdk_color_gray_7 = 2131034257;

        private color() {
        }
    }

    public static final class dimen {
        public static final int upsdk_margin_l = 2131099806;
        public static final int upsdk_margin_m = 2131099807;
        public static final int upsdk_margin_xs = 2131099808;
        public static final int upsdk_master_body_2 = 2131099809;
        public static final int upsdk_master_subtitle = 2131099810;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int healthkit_back_icon = 2131165436;
        public static final int hwid_auth_button_background = 2131165437;
        public static final int hwid_auth_button_normal = 2131165438;
        public static final int hwid_auth_button_round_black = 2131165439;
        public static final int hwid_auth_button_round_normal = 2131165440;
        public static final int hwid_auth_button_round_white = 2131165441;
        public static final int hwid_auth_button_white = 2131165442;
        public static final int upsdk_cancel_bg = 2131165507;
        public static final int upsdk_cancel_normal = 2131165508;
        public static final int upsdk_cancel_pressed_bg = 2131165509;
        public static final int upsdk_third_download_bg = 2131165510;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 2131230766;
        public static final int allsize_textview = 2131230801;
        public static final int appsize_textview = 2131230805;
        public static final int cancel_bg = 2131230846;
        public static final int cancel_imageview = 2131230847;
        public static final int content_layout = 2131230873;
        public static final int content_textview = 2131230874;
        public static final int divider = 2131230940;
        public static final int download_info_progress = 2131230943;
        public static final int enable_service_text = 2131230957;
        public static final int healthkit_auth_back_icon = 2131231024;
        public static final int healthkit_auth_title = 2131231025;
        public static final int healthkit_webView = 2131231026;
        public static final int hms_message_text = 2131231027;
        public static final int hms_progress_bar = 2131231028;
        public static final int hms_progress_text = 2131231029;
        public static final int hwid_button_theme_full_title = 2131231033;
        public static final int hwid_button_theme_no_title = 2131231034;
        public static final int hwid_color_policy_black = 2131231035;
        public static final int hwid_color_policy_blue = 2131231036;
        public static final int hwid_color_policy_gray = 2131231037;
        public static final int hwid_color_policy_red = 2131231038;
        public static final int hwid_color_policy_white = 2131231039;
        public static final int hwid_color_policy_white_with_border = 2131231040;
        public static final int hwid_corner_radius_large = 2131231041;
        public static final int hwid_corner_radius_medium = 2131231042;
        public static final int hwid_corner_radius_small = 2131231043;
        public static final int name_layout = 2131231114;
        public static final int name_textview = 2131231115;
        public static final int scroll_layout = 2131231171;
        public static final int size_layout = 2131231201;
        public static final int third_app_dl_progress_text = 2131231256;
        public static final int third_app_dl_progressbar = 2131231257;
        public static final int third_app_warn_text = 2131231258;
        public static final int version_layout = 2131231298;
        public static final int version_textview = 2131231299;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131427356;
        public static final int healthkit_waitting = 2131427414;
        public static final int healthkit_webview = 2131427415;
        public static final int hms_download_progress = 2131427416;
        public static final int upsdk_app_dl_progress_dialog = 2131427442;
        public static final int upsdk_ota_update_view = 2131427443;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689500;
        public static final int hms_abort = 2131689889;
        public static final int hms_abort_message = 2131689890;
        public static final int hms_bindfaildlg_message = 2131689891;
        public static final int hms_bindfaildlg_title = 2131689892;
        public static final int hms_cancel = 2131689893;
        public static final int hms_check_failure = 2131689894;
        public static final int hms_checking = 2131689895;
        public static final int hms_confirm = 2131689896;
        public static final int hms_download_failure = 2131689897;
        public static final int hms_download_no_space = 2131689898;
        public static final int hms_download_retry = 2131689899;
        public static final int hms_downloading_loading = 2131689900;
        public static final int hms_install = 2131689901;
        public static final int hms_install_message = 2131689902;
        public static final int hms_retry = 2131689903;
        public static final int hms_update = 2131689904;
        public static final int hms_update_continue = 2131689905;
        public static final int hms_update_message = 2131689906;
        public static final int hms_update_message_new = 2131689907;
        public static final int hms_update_nettype = 2131689908;
        public static final int hms_update_title = 2131689909;
        public static final int hwid_huawei_login_button_text = 2131689910;
        public static final int upsdk_app_download_info_new = 2131690069;
        public static final int upsdk_app_download_installing = 2131690070;
        public static final int upsdk_app_size = 2131690071;
        public static final int upsdk_app_version = 2131690072;
        public static final int upsdk_appstore_install = 2131690073;
        public static final int upsdk_apptouch_store_url = 2131690074;
        public static final int upsdk_cancel = 2131690075;
        public static final int upsdk_checking_update_prompt = 2131690076;
        public static final int upsdk_choice_update = 2131690077;
        public static final int upsdk_detail = 2131690078;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131690079;
        public static final int upsdk_mobile_dld_warn = 2131690080;
        public static final int upsdk_no_available_network_prompt_toast = 2131690081;
        public static final int upsdk_ota_app_name = 2131690082;
        public static final int upsdk_ota_cancel = 2131690083;
        public static final int upsdk_ota_force_cancel_new = 2131690084;
        public static final int upsdk_ota_notify_updatebtn = 2131690085;
        public static final int upsdk_ota_title = 2131690086;
        public static final int upsdk_storage_utils = 2131690087;
        public static final int upsdk_store_url = 2131690088;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131690089;
        public static final int upsdk_third_app_dl_install_failed = 2131690090;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131690091;
        public static final int upsdk_update_check_no_new_version = 2131690092;

        private string() {
        }
    }

    public static final class style {
        public static final int healthkit_auth_nav_icon = 2131755389;
        public static final int healthkit_auth_nav_title = 2131755390;

        private style() {
        }
    }

    public static final class styleable {
        public static final int HuaweiIdAuthButton_hwid_button_theme = 0;
        public static final int HuaweiIdAuthButton_hwid_color_policy = 1;
        public static final int HuaweiIdAuthButton_hwid_corner_radius = 2;
        public static final int[] HuaweiIdAuthButton = {R.attr.hwid_button_theme, R.attr.hwid_color_policy, R.attr.hwid_corner_radius};

        private styleable() {
        }
    }
}
