package com.veltadex.third.fabric.crashlytics;

public final class R {

    public static final class string {
        public static final int app_name = 2131492898;
        public static final int status_bar_notification_info_overflow = 2131493155;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131362672;
        public static final int notification_action_tombstone = 2131362673;
        public static final int notification_template_custom_big = 2131362680;
        public static final int notification_template_icon_group = 2131362681;
        public static final int notification_template_part_chronometer = 2131362685;
        public static final int notification_template_part_time = 2131362686;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296280;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230740;
        public static final int action_divider = 2131230742;
        public static final int action_image = 2131230743;
        public static final int action_text = 2131230749;
        public static final int actions = 2131230752;
        public static final int async = 2131230797;
        public static final int blocking = 2131230839;
        public static final int bottom = 2131230840;
        public static final int chronometer = 2131230882;
        public static final int end = 2131231075;
        public static final int forever = 2131231134;
        public static final int icon = 2131231220;
        public static final int icon_group = 2131231236;
        public static final int info = 2131231503;
        public static final int italic = 2131231508;
        public static final int left = 2131231575;
        public static final int line1 = 2131231580;
        public static final int line3 = 2131231581;
        public static final int none = 2131231710;
        public static final int normal = 2131231711;
        public static final int notification_background = 2131231716;
        public static final int notification_main_column = 2131231717;
        public static final int notification_main_column_container = 2131231718;
        public static final int right = 2131232068;
        public static final int right_icon = 2131232071;
        public static final int right_side = 2131232072;
        public static final int start = 2131232184;
        public static final int tag_transition_group = 2131232232;
        public static final int text = 2131232243;
        public static final int text2 = 2131232245;
        public static final int time = 2131233000;
        public static final int title = 2131233003;
        public static final int top = 2131233016;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165992;
        public static final int notification_bg = 2131165993;
        public static final int notification_bg_low = 2131165994;
        public static final int notification_bg_low_normal = 2131165995;
        public static final int notification_bg_low_pressed = 2131165996;
        public static final int notification_bg_normal = 2131165997;
        public static final int notification_bg_normal_pressed = 2131165998;
        public static final int notification_icon_background = 2131165999;
        public static final int notification_template_icon_bg = 2131166000;
        public static final int notification_template_icon_low_bg = 2131166001;
        public static final int notification_tile_bg = 2131166002;
        public static final int notify_panel_notification_icon_bg = 2131166003;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099815;
        public static final int compat_button_inset_vertical_material = 2131099816;
        public static final int compat_button_padding_horizontal_material = 2131099817;
        public static final int compat_button_padding_vertical_material = 2131099818;
        public static final int compat_control_corner_material = 2131099819;
        public static final int notification_action_icon_size = 2131100055;
        public static final int notification_action_text_size = 2131100056;
        public static final int notification_big_circle_margin = 2131100057;
        public static final int notification_content_margin_start = 2131100058;
        public static final int notification_large_icon_height = 2131100059;
        public static final int notification_large_icon_width = 2131100060;
        public static final int notification_main_column_padding_top = 2131100061;
        public static final int notification_media_narrow_margin = 2131100062;
        public static final int notification_right_icon_size = 2131100063;
        public static final int notification_right_side_padding_top = 2131100064;
        public static final int notification_small_icon_background_padding = 2131100065;
        public static final int notification_small_icon_size_as_large = 2131100066;
        public static final int notification_subtext_size = 2131100067;
        public static final int notification_top_pad = 2131100068;
        public static final int notification_top_pad_large_text = 2131100069;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034454;
        public static final int notification_icon_bg_color = 2131034455;
        public static final int ripple_material_light = 2131034485;
        public static final int secondary_text_default_material_light = 2131034489;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130903170;
        public static final int font = 2130903223;
        public static final int fontProviderAuthority = 2130903225;
        public static final int fontProviderCerts = 2130903226;
        public static final int fontProviderFetchStrategy = 2130903227;
        public static final int fontProviderFetchTimeout = 2130903228;
        public static final int fontProviderPackage = 2130903229;
        public static final int fontProviderQuery = 2130903230;
        public static final int fontStyle = 2130903231;
        public static final int fontWeight = 2130903232;
        public static final int keylines = 2130903270;
        public static final int layout_anchor = 2130903274;
        public static final int layout_anchorGravity = 2130903275;
        public static final int layout_behavior = 2130903276;
        public static final int layout_dodgeInsetEdges = 2130903320;
        public static final int layout_insetEdge = 2130903332;
        public static final int layout_keyline = 2130903333;
        public static final int statusBarBackground = 2130903464;

        private attr() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558651;
        public static final int TextAppearance_Compat_Notification_Info = 2131558652;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558654;
        public static final int TextAppearance_Compat_Notification_Time = 2131558657;
        public static final int TextAppearance_Compat_Notification_Title = 2131558659;
        public static final int Widget_Compat_NotificationActionContainer = 2131558779;
        public static final int Widget_Compat_NotificationActionText = 2131558780;
        public static final int Widget_Support_CoordinatorLayout = 2131558792;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout = {2130903270, 2130903464};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130903274, 2130903275, 2130903276, 2130903320, 2130903332, 2130903333};
        public static final int[] FontFamily = {2130903225, 2130903226, 2130903227, 2130903228, 2130903229, 2130903230};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903223, 2130903231, 2130903232};

        private styleable() {
        }
    }
}
