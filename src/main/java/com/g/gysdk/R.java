package com.g.gysdk;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int gy_anim_loading = 0x7f010028;
    public static final int umcsdk_anim_loading = 0x7f01002d;
  }

  public static final class attr {
    private attr() {}

    public static final int gtGif = 0x7f03011e;
    public static final int gtGifViewStyle = 0x7f03011f;
    public static final int gtPaused = 0x7f030120;
  }

  public static final class dimen {
    private dimen() {}

    public static final int umcsdk_btn_height = 0x7f060084;
    public static final int umcsdk_capaids_margin = 0x7f060085;
    public static final int umcsdk_dimen_eight = 0x7f060086;
    public static final int umcsdk_dimen_fifteen = 0x7f060087;
    public static final int umcsdk_dimen_ten = 0x7f060088;
    public static final int umcsdk_dimen_twenty = 0x7f060089;
    public static final int umcsdk_font_eighteen = 0x7f06008a;
    public static final int umcsdk_font_eleven = 0x7f06008b;
    public static final int umcsdk_font_fourteen = 0x7f06008c;
    public static final int umcsdk_font_seventeen = 0x7f06008d;
    public static final int umcsdk_font_sixteen = 0x7f06008e;
    public static final int umcsdk_font_ten = 0x7f06008f;
    public static final int umcsdk_font_thirteen = 0x7f060090;
    public static final int umcsdk_font_twenteen = 0x7f060091;
    public static final int umcsdk_loginbtn_left = 0x7f060092;
    public static final int umcsdk_loginbtn_margin = 0x7f060093;
    public static final int umcsdk_min_width = 0x7f060094;
    public static final int umcsdk_mobilelogo_margin = 0x7f060095;
    public static final int umcsdk_padding_account = 0x7f060096;
    public static final int umcsdk_padding_container = 0x7f060097;
    public static final int umcsdk_server_checkbox_size = 0x7f060098;
    public static final int umcsdk_server_clause_margin = 0x7f060099;
    public static final int umcsdk_smscode_login_margin = 0x7f06009a;
    public static final int umcsdk_smscode_margin = 0x7f06009b;
    public static final int umcsdk_title_height = 0x7f06009c;
    public static final int umcsdk_version_margin = 0x7f06009d;
  }

  public static final class drawable {
    private drawable() {}

    public static final int dialog_loading = 0x7f0700f2;
    public static final int gy_load_dot_white = 0x7f0700f5;
    public static final int gy_logo = 0x7f0700f6;
    public static final int gy_one_login_bg = 0x7f0700f7;
    public static final int gy_one_login_btn_normal = 0x7f0700f8;
    public static final int gy_one_login_checked = 0x7f0700f9;
    public static final int gy_one_login_ic_chevron_left_black = 0x7f0700fa;
    public static final int gy_one_login_unchecked = 0x7f0700fb;
    public static final int loading = 0x7f07010c;
    public static final int umcsdk_check_image = 0x7f070131;
    public static final int umcsdk_exception_bg = 0x7f070132;
    public static final int umcsdk_exception_icon = 0x7f070133;
    public static final int umcsdk_get_smscode_btn_bg = 0x7f070134;
    public static final int umcsdk_load_complete_w = 0x7f070135;
    public static final int umcsdk_load_dot_white = 0x7f070136;
    public static final int umcsdk_login_btn_bg = 0x7f070137;
    public static final int umcsdk_login_btn_normal = 0x7f070138;
    public static final int umcsdk_login_btn_press = 0x7f070139;
    public static final int umcsdk_login_btn_unable = 0x7f07013a;
    public static final int umcsdk_mobile_logo = 0x7f07013b;
    public static final int umcsdk_return_bg = 0x7f07013c;
    public static final int umcsdk_shape_input = 0x7f07013d;
    public static final int umcsdk_sms_normal = 0x7f07013e;
    public static final int umcsdk_sms_press = 0x7f07013f;
    public static final int umcsdk_sms_unable = 0x7f070140;
    public static final int umcsdk_toast_bg = 0x7f070141;
    public static final int umcsdk_uncheck_image = 0x7f070142;
  }

  public static final class id {
    private id() {}

    public static final int gy_e_login_animate_surface_view = 0x7f080119;
    public static final int gy_e_login_bg_layout = 0x7f08011a;
    public static final int gy_e_login_brand = 0x7f08011b;
    public static final int gy_e_login_check = 0x7f08011c;
    public static final int gy_e_login_fr_nav = 0x7f08011d;
    public static final int gy_e_login_logo = 0x7f08011e;
    public static final int gy_e_login_main_layout = 0x7f08011f;
    public static final int gy_e_login_nav_back = 0x7f080120;
    public static final int gy_e_login_nav_layout = 0x7f080121;
    public static final int gy_e_login_nav_title = 0x7f080122;
    public static final int gy_e_login_number_tv = 0x7f080123;
    public static final int gy_e_login_param_tv = 0x7f080124;
    public static final int gy_e_login_privacy_ll = 0x7f080125;
    public static final int gy_e_login_submit_gif = 0x7f080126;
    public static final int gy_e_login_submit_iv = 0x7f080127;
    public static final int gy_e_login_submit_layout = 0x7f080128;
    public static final int gy_e_login_submit_tv = 0x7f080129;
    public static final int gy_e_login_switch_tv = 0x7f08012a;
    public static final int gy_e_login_web = 0x7f08012b;
    public static final int gy_e_login_web_bg_layout = 0x7f08012c;
  }

  public static final class layout {
    private layout() {}

    public static final int gy_activity_e_login = 0x7f0b0052;
    public static final int gy_activity_e_login_web = 0x7f0b0053;
    public static final int gy_e_login_nav = 0x7f0b0054;
    public static final int gy_progress_dialog = 0x7f0b0055;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f0f001c;
    public static final int umcsdk_account_login = 0x7f0f0226;
    public static final int umcsdk_account_name = 0x7f0f0227;
    public static final int umcsdk_auto_login = 0x7f0f0228;
    public static final int umcsdk_auto_login_ing = 0x7f0f0229;
    public static final int umcsdk_capability = 0x7f0f022a;
    public static final int umcsdk_capaids_text = 0x7f0f022b;
    public static final int umcsdk_cmcc_wap = 0x7f0f022d;
    public static final int umcsdk_cmcc_wifi = 0x7f0f022e;
    public static final int umcsdk_get = 0x7f0f022f;
    public static final int umcsdk_get_sms_code = 0x7f0f0230;
    public static final int umcsdk_getphonenumber_timeout = 0x7f0f0231;
    public static final int umcsdk_getsmscode_failure = 0x7f0f0232;
    public static final int umcsdk_hint_passwd = 0x7f0f0233;
    public static final int umcsdk_hint_username = 0x7f0f0234;
    public static final int umcsdk_local_mobile = 0x7f0f0235;
    public static final int umcsdk_login = 0x7f0f0236;
    public static final int umcsdk_login_account_info_expire = 0x7f0f0237;
    public static final int umcsdk_login_failure = 0x7f0f0238;
    public static final int umcsdk_login_ing = 0x7f0f0239;
    public static final int umcsdk_login_limit = 0x7f0f023a;
    public static final int umcsdk_login_other_number = 0x7f0f023b;
    public static final int umcsdk_login_owner_number = 0x7f0f023c;
    public static final int umcsdk_login_success = 0x7f0f023d;
    public static final int umcsdk_network_error = 0x7f0f023e;
    public static final int umcsdk_oauth_version_name = 0x7f0f023f;
    public static final int umcsdk_openapi_error = 0x7f0f0240;
    public static final int umcsdk_other_wap = 0x7f0f0241;
    public static final int umcsdk_other_wifi = 0x7f0f0242;
    public static final int umcsdk_permission = 0x7f0f0243;
    public static final int umcsdk_permission_no = 0x7f0f0244;
    public static final int umcsdk_permission_ok = 0x7f0f0245;
    public static final int umcsdk_permission_tips = 0x7f0f0246;
    public static final int umcsdk_phonenumber_failure = 0x7f0f0247;
    public static final int umcsdk_pref_about = 0x7f0f0248;
    public static final int umcsdk_pref_item1 = 0x7f0f0249;
    public static final int umcsdk_pref_item2 = 0x7f0f024a;
    public static final int umcsdk_pref_value1 = 0x7f0f024b;
    public static final int umcsdk_pref_value2 = 0x7f0f024c;
    public static final int umcsdk_sms_login = 0x7f0f024d;
    public static final int umcsdk_smscode_error = 0x7f0f024e;
    public static final int umcsdk_smscode_wait_time = 0x7f0f024f;
    public static final int umcsdk_smslogin_failure = 0x7f0f0250;
    public static final int umcsdk_sure = 0x7f0f0251;
    public static final int umcsdk_switch_account = 0x7f0f0252;
    public static final int umcsdk_verify_identity = 0x7f0f0253;
    public static final int umcsdk_version_name = 0x7f0f0254;
  }

  public static final class style {
    private style() {}

    public static final int gtWidget_GifView = 0x7f10017c;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] gtCustomTheme = { 0x7f03011f };
    public static final int gtCustomTheme_gtGifViewStyle = 0;
    public static final int[] gtGifView = { 0x7f03011e, 0x7f030120 };
    public static final int gtGifView_gtGif = 0;
    public static final int gtGifView_gtPaused = 1;
  }
}
