package io.branch.search;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int font = 2130968986;
        public static final int fontProviderAuthority = 2130968988;
        public static final int fontProviderCerts = 2130968989;
        public static final int fontProviderFetchStrategy = 2130968990;
        public static final int fontProviderFetchTimeout = 2130968991;
        public static final int fontProviderPackage = 2130968992;
        public static final int fontProviderQuery = 2130968993;
        public static final int fontStyle = 2130968994;
        public static final int fontWeight = 2130968996;
    }
    public static final class bool {
        private bool() {}
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
    public static final class color {
        private color() {}
        public static final int branch_deepview_background = 2131099754;
        public static final int branch_deepview_button_background = 2131099755;
        public static final int branch_deepview_button_text = 2131099756;
        public static final int branch_deepview_divider = 2131099757;
        public static final int branch_deepview_image_background = 2131099758;
        public static final int branch_deepview_loading = 2131099759;
        public static final int notification_action_color_filter = 2131100073;
        public static final int notification_icon_bg_color = 2131100076;
        public static final int notification_material_background_media_default_color = 2131100078;
        public static final int primary_text_default_material_dark = 2131100411;
        public static final int ripple_material_light = 2131100477;
        public static final int secondary_text_default_material_dark = 2131100494;
        public static final int secondary_text_default_material_light = 2131100495;
    }
    public static final class dimen {
        private dimen() {}
        public static final int branch_deepview_app_icon_corners = 2131165368;
        public static final int branch_deepview_app_icon_size = 2131165369;
        public static final int branch_deepview_app_name_text = 2131165370;
        public static final int branch_deepview_button_corners = 2131165371;
        public static final int branch_deepview_button_description_text = 2131165372;
        public static final int branch_deepview_button_elevation = 2131165373;
        public static final int branch_deepview_button_margin_bottom = 2131165374;
        public static final int branch_deepview_button_margin_horizontal = 2131165375;
        public static final int branch_deepview_button_margin_top = 2131165376;
        public static final int branch_deepview_button_text = 2131165377;
        public static final int branch_deepview_corners = 2131165378;
        public static final int branch_deepview_description_text = 2131165379;
        public static final int branch_deepview_image_corners = 2131165380;
        public static final int branch_deepview_image_padding = 2131165381;
        public static final int branch_deepview_loading_radius = 2131165382;
        public static final int branch_deepview_loading_stroke = 2131165383;
        public static final int branch_deepview_title_text = 2131165384;
        public static final int compat_button_inset_horizontal_material = 2131165456;
        public static final int compat_button_inset_vertical_material = 2131165457;
        public static final int compat_button_padding_horizontal_material = 2131165458;
        public static final int compat_button_padding_vertical_material = 2131165459;
        public static final int compat_control_corner_material = 2131165460;
        public static final int notification_action_icon_size = 2131166188;
        public static final int notification_action_text_size = 2131166189;
        public static final int notification_big_circle_margin = 2131166196;
        public static final int notification_content_margin_start = 2131166197;
        public static final int notification_large_icon_height = 2131166209;
        public static final int notification_large_icon_width = 2131166210;
        public static final int notification_main_column_padding_top = 2131166211;
        public static final int notification_media_narrow_margin = 2131166218;
        public static final int notification_right_icon_size = 2131166221;
        public static final int notification_right_side_padding_top = 2131166222;
        public static final int notification_small_icon_background_padding = 2131166223;
        public static final int notification_small_icon_size_as_large = 2131166224;
        public static final int notification_subtext_size = 2131166225;
        public static final int notification_top_pad = 2131166226;
        public static final int notification_top_pad_large_text = 2131166227;
    }
    public static final class drawable {
        private drawable() {}
        public static final int branch_deepview_background = 2131230889;
        public static final int branch_deepview_button_background = 2131230890;
        public static final int default_shortcut_icon = 2131234560;
        public static final int branch_deepview_close = 2131230891;
        public static final int notification_action_background = 2131231365;
        public static final int notification_bg = 2131231366;
        public static final int notification_bg_low = 2131231367;
        public static final int notification_bg_low_normal = 2131231368;
        public static final int notification_bg_low_pressed = 2131231369;
        public static final int notification_bg_normal = 2131231370;
        public static final int notification_bg_normal_pressed = 2131231371;
        public static final int notification_icon_background = 2131231372;
        public static final int notification_template_icon_bg = 2131231373;
        public static final int notification_template_icon_low_bg = 2131231374;
        public static final int notification_tile_bg = 2131231375;
        public static final int notify_panel_notification_icon_bg = 2131231376;
    }
    public static final class id {
        private id() {}
        public static final int action0 = 2131427378;
        public static final int action_container = 2131427390;
        public static final int action_divider = 2131427394;
        public static final int action_image = 2131427396;
        public static final int action_text = 2131427410;
        public static final int actions = 2131427414;
        public static final int async = 2131427470;
        public static final int blocking = 2131427488;
        public static final int branch_url_id = 2131431168;
        public static final int branch_deepview_app_icon = 2131427495;
        public static final int branch_deepview_app_name = 2131427496;
        public static final int branch_deepview_button = 2131427497;
        public static final int branch_deepview_button_description = 2131427498;
        public static final int branch_deepview_close = 2131427499;
        public static final int branch_deepview_description = 2131427500;
        public static final int branch_deepview_extra = 2131427501;
        public static final int branch_deepview_image = 2131427502;
        public static final int branch_deepview_title = 2131427503;
        public static final int cancel_action = 2131427550;
        public static final int chronometer = 2131427565;
        public static final int end_padder = 2131427726;
        public static final int forever = 2131427793;
        public static final int icon = 2131427844;
        public static final int icon_group = 2131427847;
        public static final int info = 2131427886;
        public static final int italic = 2131427896;
        public static final int line1 = 2131427955;
        public static final int line3 = 2131427956;
        public static final int media_actions = 2131427998;
        public static final int normal = 2131428060;
        public static final int notification_background = 2131428067;
        public static final int notification_main_column = 2131428068;
        public static final int notification_main_column_container = 2131428069;
        public static final int right_icon = 2131428188;
        public static final int right_side = 2131428189;
        public static final int status_bar_latest_event_content = 2131428375;
        public static final int text = 2131428420;
        public static final int text2 = 2131428421;
        public static final int time = 2131428439;
        public static final int title = 2131428445;
    }
    public static final class integer {
        private integer() {}
        public static final int cancel_button_image_alpha = 2131492875;
        public static final int google_play_services_version = 2131492916;
        public static final int status_bar_notification_info_maxnum = 2131492964;
    }
    public static final class layout {
        private layout() {}
        public static final int branch_deepview = 2131624014;
        public static final int branch_deepview_button = 2131624015;
        public static final int branch_deepview_content = 2131624016;
        public static final int branch_deepview_toolbar = 2131624017;
        public static final int notification_action = 2131624166;
        public static final int notification_action_tombstone = 2131624167;
        public static final int notification_media_action = 2131624170;
        public static final int notification_media_cancel_action = 2131624171;
        public static final int notification_template_big_media = 2131624173;
        public static final int notification_template_big_media_custom = 2131624174;
        public static final int notification_template_big_media_narrow = 2131624175;
        public static final int notification_template_big_media_narrow_custom = 2131624176;
        public static final int notification_template_custom_big = 2131624177;
        public static final int notification_template_icon_group = 2131624178;
        public static final int notification_template_lines_media = 2131624179;
        public static final int notification_template_media = 2131624180;
        public static final int notification_template_media_custom = 2131624181;
        public static final int notification_template_part_chronometer = 2131624182;
        public static final int notification_template_part_time = 2131624183;
    }
    public static final class string {
        private string() {}
        public static final int branch_deepview_button = 2131951750;
        public static final int branch_deepview_button_description = 2131951751;
        public static final int common_google_play_services_unknown_issue = 2131951796;
        public static final int status_bar_notification_info_overflow = 2131952522;
    }
    public static final class style {
        private style() {}
        public static final int BranchDeepViewFragment = 2132017371;
        public static final int TextAppearance_Compat_Notification = 2132017754;
        public static final int TextAppearance_Compat_Notification_Info = 2132017755;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2132017756;
        public static final int TextAppearance_Compat_Notification_Line2 = 2132017757;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2132017758;
        public static final int TextAppearance_Compat_Notification_Media = 2132017759;
        public static final int TextAppearance_Compat_Notification_Time = 2132017760;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2132017761;
        public static final int TextAppearance_Compat_Notification_Title = 2132017762;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2132017763;
        public static final int Widget_Compat_NotificationActionContainer = 2132018023;
        public static final int Widget_Compat_NotificationActionText = 2132018024;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] FontFamily = { 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968986, 2130968994, 2130968995, 2130968996, 2130969619 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
