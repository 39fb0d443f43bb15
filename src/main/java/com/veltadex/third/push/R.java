package com.veltadex.third.push;

public final class R {
    public static final class style {
        public static final int MyDialogStyle = 0x7f0d00b2;
        public static final int upsdkDlDialog = 0x7f0d0221;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0c0022;
        public static final int connect_server_fail_prompt_toast = 0x7f0c0063;
        public static final int getting_message_fail_prompt_toast = 0x7f0c00af;
        public static final int hms_abort = 0x7f0c00bc;
        public static final int hms_abort_message = 0x7f0c00bd;
        public static final int hms_bindfaildlg_message = 0x7f0c00be;
        public static final int hms_bindfaildlg_title = 0x7f0c00bf;
        public static final int hms_cancel = 0x7f0c00c0;
        public static final int hms_check_failure = 0x7f0c00c1;
        public static final int hms_check_no_update = 0x7f0c00c2;
        public static final int hms_checking = 0x7f0c00c3;
        public static final int hms_confirm = 0x7f0c00c4;
        public static final int hms_download_failure = 0x7f0c00c5;
        public static final int hms_download_no_space = 0x7f0c00c6;
        public static final int hms_download_retry = 0x7f0c00c7;
        public static final int hms_downloading = 0x7f0c00c8;
        public static final int hms_downloading_loading = 0x7f0c00c9;
        public static final int hms_downloading_new = 0x7f0c00ca;
        public static final int hms_game_auto_hide_notice = 0x7f0c00cb;
        public static final int hms_game_floatwindow_click_fail_toast = 0x7f0c00cc;
        public static final int hms_game_hide_guide_btn_cancel = 0x7f0c00cd;
        public static final int hms_game_hide_guide_btn_confirm = 0x7f0c00ce;
        public static final int hms_game_hide_guide_content_nosensor = 0x7f0c00cf;
        public static final int hms_game_hide_guide_content_sensor = 0x7f0c00d0;
        public static final int hms_game_hide_guide_noremind = 0x7f0c00d1;
        public static final int hms_game_hide_guide_title = 0x7f0c00d2;
        public static final int hms_game_login_notice = 0x7f0c00d3;
        public static final int hms_gamebox_name = 0x7f0c00d4;
        public static final int hms_install = 0x7f0c00d5;
        public static final int hms_install_message = 0x7f0c00d6;
        public static final int hms_push_channel = 0x7f0c00d7;
        public static final int hms_retry = 0x7f0c00d8;
        public static final int hms_update = 0x7f0c00d9;
        public static final int hms_update_message = 0x7f0c00da;
        public static final int hms_update_message_new = 0x7f0c00db;
        public static final int hms_update_title = 0x7f0c00dc;
        public static final int no_available_network_prompt_toast = 0x7f0c00e8;
        public static final int third_app_dl_cancel_download_prompt_ex = 0x7f0c0126;
        public static final int third_app_dl_install_failed = 0x7f0c0127;
        public static final int third_app_dl_sure_cancel_download = 0x7f0c0128;
        public static final int upsdk_app_dl_installing = 0x7f0c012b;
        public static final int upsdk_app_download_info_new = 0x7f0c012c;
        public static final int upsdk_app_size = 0x7f0c012d;
        public static final int upsdk_app_version = 0x7f0c012e;
        public static final int upsdk_cancel = 0x7f0c012f;
        public static final int upsdk_checking_update_prompt = 0x7f0c0130;
        public static final int upsdk_choice_update = 0x7f0c0131;
        public static final int upsdk_detail = 0x7f0c0132;
        public static final int upsdk_install = 0x7f0c0133;
        public static final int upsdk_ota_app_name = 0x7f0c0134;
        public static final int upsdk_ota_cancel = 0x7f0c0135;
        public static final int upsdk_ota_force_cancel_new = 0x7f0c0136;
        public static final int upsdk_ota_notify_updatebtn = 0x7f0c0137;
        public static final int upsdk_ota_title = 0x7f0c0138;
        public static final int upsdk_update_check_no_new_version = 0x7f0c0139;
        public static final int upsdk_updating = 0x7f0c013a;

        private string() {
        }
    }

    public static final class layout {
        public static final int hms_download_progress = 0x7f0a0138;
        public static final int hms_game_buoy_hide_guide_dialog = 0x7f0a0139;
        public static final int hms_game_buoy_hide_notice = 0x7f0a013a;
        public static final int hms_game_buoy_window_small = 0x7f0a013b;
        public static final int hms_game_top_async_login = 0x7f0a013c;
        public static final int hwpush_buttons_layout = 0x7f0a013d;
        public static final int hwpush_icons_layout = 0x7f0a013e;
        public static final int hwpush_layout2 = 0x7f0a013f;
        public static final int hwpush_layout4 = 0x7f0a0140;
        public static final int hwpush_layout7 = 0x7f0a0141;
        public static final int hwpush_layout8 = 0x7f0a0142;
        public static final int jpush_popwin_layout = 0x7f0a0332;
        public static final int jpush_webview_layout = 0x7f0a0333;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0a03af;
        public static final int upsdk_ota_update_view = 0x7f0a03b0;

        private layout() {
        }
    }

    public static final class id {
        public static final int action = 0x7f08000b;
        public static final int actionbarLayoutId = 0x7f08001f;
        public static final int appsize_textview = 0x7f08003f;
        public static final int big_pic = 0x7f080074;
        public static final int cancel_imageview = 0x7f080090;
        public static final int content_layout = 0x7f0800ee;
        public static final int content_textview = 0x7f0800ef;
        public static final int divider = 0x7f080124;
        public static final int download_info_progress = 0x7f08012b;
        public static final int fullWebView = 0x7f0801b9;
        public static final int half_hide_small_icon = 0x7f0801df;
        public static final int hms_game_id_buoy_hide_guide_checklayout = 0x7f0801e6;
        public static final int hms_game_id_buoy_hide_guide_gif = 0x7f0801e7;
        public static final int hms_game_id_buoy_hide_guide_remind = 0x7f0801e8;
        public static final int hms_game_id_buoy_hide_guide_text = 0x7f0801e9;
        public static final int hms_game_id_buoy_hide_notice_bg = 0x7f0801ea;
        public static final int hms_game_id_buoy_hide_notice_view = 0x7f0801eb;
        public static final int hms_message_text = 0x7f0801ec;
        public static final int hms_progress_bar = 0x7f0801ed;
        public static final int hms_progress_text = 0x7f0801ee;
        public static final int icon = 0x7f0801f4;
        public static final int imgRichpushBtnBack = 0x7f080308;
        public static final int imgView = 0x7f080309;
        public static final int line1 = 0x7f08035c;
        public static final int line3 = 0x7f08035d;
        public static final int linear_buttons = 0x7f080361;
        public static final int linear_icons = 0x7f080362;
        public static final int login_notice_view = 0x7f0803a6;
        public static final int name = 0x7f0803d1;
        public static final int name_layout = 0x7f0803d4;
        public static final int name_textview = 0x7f0803d5;
        public static final int popLayoutId = 0x7f080408;
        public static final int pushPrograssBar = 0x7f080427;
        public static final int right_btn = 0x7f080546;
        public static final int rlRichpushTitleBar = 0x7f080549;
        public static final int size = 0x7f080595;
        public static final int size_layout = 0x7f080596;
        public static final int small_btn = 0x7f080599;
        public static final int small_icon = 0x7f08059a;
        public static final int small_window_layout = 0x7f08059b;
        public static final int smallicon = 0x7f08059c;
        public static final int status_bar_latest_event_content = 0x7f0805bb;
        public static final int text = 0x7f0805f3;
        public static final int third_app_dl_progress_text = 0x7f0808e5;
        public static final int third_app_dl_progressbar = 0x7f0808e6;
        public static final int third_app_warn_text = 0x7f0808e7;
        public static final int title = 0x7f0808eb;
        public static final int top_notice_bg = 0x7f0808fa;
        public static final int top_notice_text = 0x7f0808fb;
        public static final int tvRichpushTitle = 0x7f080909;
        public static final int version = 0x7f0809a2;
        public static final int version_layout = 0x7f0809a3;
        public static final int version_textview = 0x7f0809a4;
        public static final int wvPopwin = 0x7f080a17;

        private id() {
        }
    }

    public static final class drawable {
        public static final int hms_game_buoy_hide_shape = 0x7f07019d;
        public static final int hms_game_buoy_hide_shape_red = 0x7f07019e;
        public static final int hms_game_buoy_icon_normal = 0x7f07019f;
        public static final int hms_game_buoy_red_dot = 0x7f0701a0;
        public static final int hms_game_hide_float_eye_off_gray = 0x7f0701a1;
        public static final int hms_game_hide_float_top = 0x7f0701a2;
        public static final int hms_game_hide_guide = 0x7f0701a3;
        public static final int hms_game_icon = 0x7f0701a4;
        public static final int jpush_ic_richpush_actionbar_back = 0x7f0702fb;
        public static final int jpush_ic_richpush_actionbar_divider = 0x7f0702fc;
        public static final int jpush_notification_icon = 0x7f0702fd;
        public static final int jpush_richpush_btn_selector = 0x7f0702fe;
        public static final int jpush_richpush_progressbar = 0x7f0702ff;
        public static final int mz_push_notification_small_icon = 0x7f070323;
        public static final int upsdk_btn_emphasis_normal_layer = 0x7f07049d;
        public static final int upsdk_cancel_normal = 0x7f07049e;
        public static final int upsdk_cancel_pressed = 0x7f07049f;
        public static final int upsdk_third_download_bg = 0x7f0704a0;
        public static final int upsdk_update_all_button = 0x7f0704a1;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int upsdk_dialog_content_size = 0x7f06022a;
        public static final int upsdk_dialog_subtitle_size = 0x7f06022b;

        private dimen() {
        }
    }

    public static final class color {
        public static final int upsdk_black = 0x7f0501b9;
        public static final int upsdk_blue_text_007dff = 0x7f0501ba;
        public static final int upsdk_category_button_select_pressed = 0x7f0501bb;
        public static final int upsdk_category_button_select_stroke = 0x7f0501bc;
        public static final int upsdk_white = 0x7f0501bd;

        private color() {
        }
    }
}
