package com.ixlalor.defaultphoto;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int oneplus_control_bottom_navigation_anim_in = 2130772023;
        public static final int oneplus_control_bottom_navigation_anim_out = 2130772024;
        public static final int oneplus_control_text_error_message_anim = 2130772025;
        public static final int popup_enter_material = 2130772053;
        public static final int popup_exit_material = 2130772054;
        public static final int square_vertical_a_triangle_big_anim = 2130772069;
        public static final int square_vertical_a_triangle_small_anim = 2130772070;
        public static final int square_vertical_b_path1_anim = 2130772071;
        public static final int square_vertical_b_path2_anim = 2130772072;
        public static final int square_vertical_bg_anim = 2130772073;
        public static final int square_vertical_d_path1_anim = 2130772074;
        public static final int square_vertical_d_path2_anim = 2130772075;
        public static final int square_vertical_e_path1_anim = 2130772076;
        public static final int square_vertical_e_path2_anim = 2130772077;
        public static final int square_vertical_e_path3_anim = 2130772078;
        public static final int square_vertical_e_path4_anim = 2130772079;
        public static final int square_vertical_f_path1_anim = 2130772080;
        public static final int square_vertical_f_path2_anim = 2130772081;
        public static final int square_vertical_f_path3_anim = 2130772082;
        public static final int square_vertical_h_path1_anim = 2130772083;
        public static final int square_vertical_h_path2_anim = 2130772084;
        public static final int square_vertical_h_path3_anim = 2130772085;
        public static final int square_vertical_i_path1_anim = 2130772086;
        public static final int square_vertical_i_path2_anim = 2130772087;
        public static final int square_vertical_i_path3_anim = 2130772088;
        public static final int square_vertical_k_path1_anim = 2130772089;
        public static final int square_vertical_k_path2_anim = 2130772090;
        public static final int square_vertical_k_path3_anim = 2130772091;
        public static final int square_vertical_l_path1_anim = 2130772092;
        public static final int square_vertical_l_path2_anim = 2130772093;
        public static final int square_vertical_m_path1_anim = 2130772094;
        public static final int square_vertical_m_path2_anim = 2130772095;
        public static final int square_vertical_n_path1_anim = 2130772096;
        public static final int square_vertical_n_path2_anim = 2130772097;
        public static final int square_vertical_p_path1_anim = 2130772098;
        public static final int square_vertical_p_path2_anim = 2130772099;
        public static final int square_vertical_t_path1_anim = 2130772100;
        public static final int square_vertical_t_path2_anim = 2130772101;
        public static final int square_vertical_u_path1_anim = 2130772102;
        public static final int square_vertical_u_path2_anim = 2130772103;
        public static final int square_vertical_v_path1_anim = 2130772104;
        public static final int square_vertical_v_path2_anim = 2130772105;
        public static final int square_vertical_w_path1_anim = 2130772106;
        public static final int square_vertical_w_path2_anim = 2130772107;
        public static final int square_vertical_x_path1_anim = 2130772108;
        public static final int square_vertical_x_path2_anim = 2130772109;
        public static final int square_vertical_y_path1_anim = 2130772110;
        public static final int square_vertical_y_path2_anim = 2130772111;
        public static final int square_vertical_z_path1_anim = 2130772112;
        public static final int square_vertical_z_path2_anim = 2130772113;
    }


    public static final class array {
        private array() {}

        public static final int common_nicknames = 2130903044;
        public static final int oneplus_texture_bg_color_array = 2130903061;
        public static final int op_default_photo_theme_colors = 2130903062;
        public static final int texture_bg_color_array = 2130903070;
    }


    public static final class attr {
        private attr() {}

        public static final int OPListViewStyle = 2130968577;
        public static final int alphaControlNormal = 2130968631;
        public static final int colorActionBarControlNormal = 2130968791;
        public static final int contacts_default_avatar_bg_color = 2130968828;
        public static final int dropdownListItemSelectedColor = 2130968913;
        public static final int gapHeight = 2130969002;
        public static final int imageCheckboxStyle = 2130969048;
        public static final int indexBarPaddingBottom = 2130969053;
        public static final int indexBarPaddingEnd = 2130969054;
        public static final int indexBarPaddingStart = 2130969055;
        public static final int indexBarPaddingTop = 2130969056;
        public static final int letter_color_1 = 2130969186;
        public static final int letter_color_2 = 2130969187;
        public static final int letter_color_3 = 2130969188;
        public static final int letter_color_4 = 2130969189;
        public static final int maxHeight = 2130969253;
        public static final int miniHeight = 2130969271;
        public static final int onePlusActionBarTitleColor = 2130969292;
        public static final int onePlusAppbarBgColor = 2130969293;
        public static final int onePlusBgColor = 2130969294;
        public static final int onePlusBgColorCard = 2130969295;
        public static final int onePlusBgColorControl = 2130969296;
        public static final int onePlusBgColorOverride = 2130969297;
        public static final int onePlusBgColorPopup = 2130969298;
        public static final int onePlusBgColorSelected = 2130969299;
        public static final int onePlusBgColorToast = 2130969300;
        public static final int onePlusBgColorWeaken = 2130969301;
        public static final int onePlusButtonDisableColor = 2130969302;
        public static final int onePlusCardColorBorder = 2130969303;
        public static final int onePlusCheckBoxBgColor = 2130969304;
        public static final int onePlusCheckBoxCheckedColor = 2130969305;
        public static final int onePlusColorButtonNormal = 2130969306;
        public static final int onePlusDividerColor = 2130969307;
        public static final int onePlusEmptyTextTitleColor = 2130969308;
        public static final int onePlusIconCheckboxColorInactive = 2130969309;
        public static final int onePlusIconColorActive = 2130969310;
        public static final int onePlusIconColorDisable = 2130969311;
        public static final int onePlusIconColorInactive = 2130969312;
        public static final int onePlusLabelStrokeColor = 2130969313;
        public static final int onePlusPreferenceDividerColor = 2130969314;
        public static final int onePlusRippleColor = 2130969315;
        public static final int onePlusSearchBgColor = 2130969316;
        public static final int onePlusSearchStrokeBgColor = 2130969317;
        public static final int onePlusTabLayoutSelectedColor = 2130969318;
        public static final int onePlusTabLayoutUnSelectedColor = 2130969319;
        public static final int onePlusTabbarLineColorChecked = 2130969320;
        public static final int onePlusTabbarLineColorUnchecked = 2130969321;
        public static final int onePlusTextColorDisable = 2130969322;
        public static final int onePlusTextColorHint = 2130969323;
        public static final int onePlusTextColorPrimary = 2130969324;
        public static final int onePlusTextColorSecondary = 2130969325;
        public static final int previewHeightTopPaddingRatio = 2130969396;
        public static final int previewMarginEnd = 2130969397;
        public static final int previewMinHeight = 2130969398;
        public static final int previewMinWidth = 2130969399;
        public static final int previewTextColor = 2130969400;
        public static final int previewTextMargin = 2130969401;
        public static final int previewTextSize = 2130969402;
        public static final int selectColor = 2130969451;
        public static final int showPreview = 2130969470;
        public static final int tabTextColorPrimary = 2130969565;
        public static final int tabTextColorSecondary = 2130969566;
        public static final int textColor = 2130969593;
        public static final int textSize = 2130969601;
    }


    public static final class color {
        private color() {}

        public static final int avatar_bg = 2131099729;
        public static final int avatar_bg_blue = 2131099730;
        public static final int avatar_bg_blue_violet = 2131099731;
        public static final int avatar_bg_gray = 2131099732;
        public static final int avatar_bg_green = 2131099733;
        public static final int avatar_bg_green_blue = 2131099734;
        public static final int avatar_bg_magenta = 2131099735;
        public static final int avatar_bg_red = 2131099736;
        public static final int avatar_bg_sky_blue = 2131099737;
        public static final int avatar_bg_yellow = 2131099738;
        public static final int avatar_bg_yellow_green = 2131099739;
        public static final int avatar_texture_letter = 2131099740;
        public static final int blue_50 = 2131099768;
        public static final int blue_500 = 2131099769;
        public static final int blue_600 = 2131099770;
        public static final int bluegrey_200 = 2131099771;
        public static final int bluegrey_300 = 2131099772;
        public static final int bluegrey_400 = 2131099773;
        public static final int contacts_default_avatar_bg_color = 2131099816;
        public static final int contacts_default_avatar_texture_dark = 2131099817;
        public static final int contacts_default_avatar_texture_default = 2131099818;
        public static final int control_disable_text_color_dark = 2131099823;
        public static final int control_disable_text_color_light = 2131099824;
        public static final int control_primary_text_color_dark = 2131099827;
        public static final int control_primary_text_color_light = 2131099828;
        public static final int control_secondary_text_color_dark = 2131099829;
        public static final int control_secondary_text_color_light = 2131099830;
        public static final int deeporange_500 = 2131099942;
        public static final int deeppurple_300 = 2131099943;
        public static final int deeppurple_500 = 2131099944;
        public static final int deeppurple_600 = 2131099945;
        public static final int default_letter_theme_color = 2131099946;
        public static final int design_fab_shadow_end_color = 2131099978;
        public static final int design_fab_shadow_mid_color = 2131099979;
        public static final int design_fab_shadow_start_color = 2131099980;
        public static final int design_fab_stroke_end_inner_color = 2131099981;
        public static final int design_fab_stroke_end_outer_color = 2131099982;
        public static final int design_fab_stroke_top_inner_color = 2131099983;
        public static final int design_fab_stroke_top_outer_color = 2131099984;
        public static final int green_200 = 2131100056;
        public static final int lightblue_200 = 2131100087;
        public static final int oneplus_accent_button_text_color = 2131100187;
        public static final int oneplus_accent_color = 2131100188;
        public static final int oneplus_accent_text_color = 2131100189;
        public static final int oneplus_accent_theme_2 = 2131100190;
        public static final int oneplus_red_color = 2131100256;
        public static final int oneplus_sub_accent_color = 2131100257;
        public static final int oneplus_tab_layout_stroke_color_default = 2131100258;
        public static final int oneplus_white_color = 2131100259;
        public static final int op_alert_progress_dialog_background_color = 2131100260;
        public static final int op_bg_color_cyan = 2131100263;
        public static final int op_control_accent_color_amber_dark = 2131100293;
        public static final int op_control_accent_color_amber_default = 2131100294;
        public static final int op_control_accent_color_amber_light = 2131100295;
        public static final int op_control_accent_color_blue_dark = 2131100296;
        public static final int op_control_accent_color_blue_default = 2131100297;
        public static final int op_control_accent_color_blue_light = 2131100298;
        public static final int op_control_accent_color_cyan_dark = 2131100299;
        public static final int op_control_accent_color_cyan_default = 2131100300;
        public static final int op_control_accent_color_cyan_light = 2131100301;
        public static final int op_control_accent_color_deeppurple_dark = 2131100302;
        public static final int op_control_accent_color_deeppurple_default = 2131100303;
        public static final int op_control_accent_color_deeppurple_light = 2131100304;
        public static final int op_control_accent_color_gin_dark = 2131100305;
        public static final int op_control_accent_color_gin_default = 2131100306;
        public static final int op_control_accent_color_gin_light = 2131100307;
        public static final int op_control_accent_color_green_dark = 2131100308;
        public static final int op_control_accent_color_green_default = 2131100309;
        public static final int op_control_accent_color_green_light = 2131100310;
        public static final int op_control_accent_color_indigo_dark = 2131100311;
        public static final int op_control_accent_color_indigo_default = 2131100312;
        public static final int op_control_accent_color_indigo_light = 2131100313;
        public static final int op_control_accent_color_orange_dark = 2131100314;
        public static final int op_control_accent_color_orange_default = 2131100315;
        public static final int op_control_accent_color_orange_light = 2131100316;
        public static final int op_control_accent_color_pink_dark = 2131100317;
        public static final int op_control_accent_color_pink_default = 2131100318;
        public static final int op_control_accent_color_pink_light = 2131100319;
        public static final int op_control_accent_color_purple_dark = 2131100320;
        public static final int op_control_accent_color_purple_default = 2131100321;
        public static final int op_control_accent_color_purple_light = 2131100322;
        public static final int op_control_accent_color_red_dark = 2131100323;
        public static final int op_control_accent_color_red_default = 2131100324;
        public static final int op_control_accent_color_red_light = 2131100325;
        public static final int op_control_accent_color_teal_dark = 2131100326;
        public static final int op_control_accent_color_teal_default = 2131100327;
        public static final int op_control_accent_color_teal_light = 2131100328;
        public static final int op_control_bg_color_card_dark = 2131100329;
        public static final int op_control_bg_color_card_default = 2131100330;
        public static final int op_control_bg_color_card_light = 2131100331;
        public static final int op_control_bg_color_control_dark = 2131100332;
        public static final int op_control_bg_color_control_default = 2131100333;
        public static final int op_control_bg_color_control_light = 2131100334;
        public static final int op_control_bg_color_dark = 2131100335;
        public static final int op_control_bg_color_default = 2131100336;
        public static final int op_control_bg_color_light = 2131100337;
        public static final int op_control_bg_color_mask_light = 2131100338;
        public static final int op_control_bg_color_override_dark = 2131100339;
        public static final int op_control_bg_color_override_default = 2131100340;
        public static final int op_control_bg_color_override_light = 2131100341;
        public static final int op_control_bg_color_popup_dark = 2131100342;
        public static final int op_control_bg_color_popup_default = 2131100343;
        public static final int op_control_bg_color_popup_light = 2131100344;
        public static final int op_control_bg_color_selected_dark = 2131100345;
        public static final int op_control_bg_color_selected_default = 2131100346;
        public static final int op_control_bg_color_selected_light = 2131100347;
        public static final int op_control_bg_color_statusbar_dark = 2131100348;
        public static final int op_control_bg_color_statusbar_default = 2131100349;
        public static final int op_control_bg_color_statusbar_light = 2131100350;
        public static final int op_control_bg_color_toast_dark = 2131100351;
        public static final int op_control_bg_color_toast_default = 2131100352;
        public static final int op_control_bg_color_toast_light = 2131100353;
        public static final int op_control_bg_color_weaken_dark = 2131100354;
        public static final int op_control_bg_color_weaken_default = 2131100355;
        public static final int op_control_bg_color_weaken_light = 2131100356;
        public static final int op_control_card_color_border_dark = 2131100357;
        public static final int op_control_card_color_border_default = 2131100358;
        public static final int op_control_card_color_border_light = 2131100359;
        public static final int op_control_divider_color_dark = 2131100362;
        public static final int op_control_divider_color_default = 2131100363;
        public static final int op_control_divider_color_light = 2131100364;
        public static final int op_control_gesture_bg_color_dark = 2131100367;
        public static final int op_control_gesture_bg_color_default = 2131100368;
        public static final int op_control_gesture_bg_color_light = 2131100369;
        public static final int op_control_icon_color_active_dark = 2131100374;
        public static final int op_control_icon_color_active_default = 2131100375;
        public static final int op_control_icon_color_active_light = 2131100376;
        public static final int op_control_icon_color_disable_dark = 2131100377;
        public static final int op_control_icon_color_disable_default = 2131100378;
        public static final int op_control_icon_color_disable_light = 2131100379;
        public static final int op_control_icon_color_inactive_dark = 2131100380;
        public static final int op_control_icon_color_inactive_default = 2131100381;
        public static final int op_control_icon_color_inactive_light = 2131100382;
        public static final int op_control_navigation_bg_color_dark = 2131100383;
        public static final int op_control_navigation_bg_color_default = 2131100384;
        public static final int op_control_navigation_bg_color_light = 2131100385;
        public static final int op_control_state_color_error_dark = 2131100386;
        public static final int op_control_state_color_error_default = 2131100387;
        public static final int op_control_state_color_error_light = 2131100388;
        public static final int op_control_system_color_tips_dark = 2131100389;
        public static final int op_control_system_color_tips_default = 2131100390;
        public static final int op_control_system_color_tips_light = 2131100391;
        public static final int op_control_text_color_amber_dark = 2131100392;
        public static final int op_control_text_color_amber_default = 2131100393;
        public static final int op_control_text_color_amber_light = 2131100394;
        public static final int op_control_text_color_blue_dark = 2131100395;
        public static final int op_control_text_color_blue_default = 2131100396;
        public static final int op_control_text_color_blue_light = 2131100397;
        public static final int op_control_text_color_cyan_dark = 2131100398;
        public static final int op_control_text_color_cyan_default = 2131100399;
        public static final int op_control_text_color_cyan_light = 2131100400;
        public static final int op_control_text_color_deeppurple_dark = 2131100401;
        public static final int op_control_text_color_deeppurple_default = 2131100402;
        public static final int op_control_text_color_deeppurple_light = 2131100403;
        public static final int op_control_text_color_disable_dark = 2131100404;
        public static final int op_control_text_color_disable_default = 2131100405;
        public static final int op_control_text_color_disable_light = 2131100406;
        public static final int op_control_text_color_gin_dark = 2131100407;
        public static final int op_control_text_color_gin_default = 2131100408;
        public static final int op_control_text_color_gin_light = 2131100409;
        public static final int op_control_text_color_green_dark = 2131100410;
        public static final int op_control_text_color_green_default = 2131100411;
        public static final int op_control_text_color_green_light = 2131100412;
        public static final int op_control_text_color_hint_dark = 2131100413;
        public static final int op_control_text_color_hint_default = 2131100414;
        public static final int op_control_text_color_hint_light = 2131100415;
        public static final int op_control_text_color_indigo_dark = 2131100416;
        public static final int op_control_text_color_indigo_default = 2131100417;
        public static final int op_control_text_color_indigo_light = 2131100418;
        public static final int op_control_text_color_orange_dark = 2131100419;
        public static final int op_control_text_color_orange_default = 2131100420;
        public static final int op_control_text_color_orange_light = 2131100421;
        public static final int op_control_text_color_pink_dark = 2131100422;
        public static final int op_control_text_color_pink_default = 2131100423;
        public static final int op_control_text_color_pink_light = 2131100424;
        public static final int op_control_text_color_primary_dark = 2131100425;
        public static final int op_control_text_color_primary_default = 2131100426;
        public static final int op_control_text_color_primary_light = 2131100427;
        public static final int op_control_text_color_purple_dark = 2131100428;
        public static final int op_control_text_color_purple_default = 2131100429;
        public static final int op_control_text_color_purple_light = 2131100430;
        public static final int op_control_text_color_red_dark = 2131100431;
        public static final int op_control_text_color_red_default = 2131100432;
        public static final int op_control_text_color_red_light = 2131100433;
        public static final int op_control_text_color_secondary_dark = 2131100434;
        public static final int op_control_text_color_secondary_default = 2131100435;
        public static final int op_control_text_color_secondary_light = 2131100436;
        public static final int op_control_text_color_teal_dark = 2131100437;
        public static final int op_control_text_color_teal_default = 2131100438;
        public static final int op_control_text_color_teal_light = 2131100439;
        public static final int op_drop_down_item_selected_color_dark = 2131100440;
        public static final int op_drop_down_item_selected_color_light = 2131100441;
        public static final int op_fg_color_cyan = 2131100446;
        public static final int op_grid_item_background_dark = 2131100447;
        public static final int op_grid_item_background_default = 2131100448;
        public static final int op_grid_item_background_light = 2131100449;
        public static final int op_ic_icon_default_contact_bule_photo_bg = 2131100450;
        public static final int op_ic_icon_default_contact_cyan_photo_bg = 2131100451;
        public static final int op_ic_icon_default_contact_deep_purple_photo_bg = 2131100452;
        public static final int op_ic_icon_default_contact_green_photo_bg = 2131100453;
        public static final int op_ic_icon_default_contact_pink_photo_bg = 2131100454;
        public static final int op_ic_icon_default_contact_teal_photo_bg = 2131100455;
        public static final int op_ic_icon_emergency_photo = 2131100456;
        public static final int op_ic_icon_marks_photo = 2131100457;
        public static final int op_ic_icon_photo_bg = 2131100458;
        public static final int op_ic_icon_stranger_photo_bg = 2131100459;
        public static final int op_menu_background_dark = 2131100461;
        public static final int op_menu_background_light = 2131100462;
        public static final int op_number_picker_divider_color_dark = 2131100464;
        public static final int op_number_picker_divider_color_light = 2131100465;
        public static final int op_number_picker_minute_text_color_dark = 2131100466;
        public static final int op_number_picker_minute_text_color_light = 2131100467;
        public static final int op_preference_subtitle_text_color = 2131100468;
        public static final int op_preference_title_text_color = 2131100469;
        public static final int op_seek_bar_disabled_color_dark = 2131100476;
        public static final int op_seek_bar_disabled_color_light = 2131100477;
        public static final int op_seek_bar_normal_color_dark = 2131100478;
        public static final int op_seek_bar_normal_color_light = 2131100479;
        public static final int op_time_picker_am_pm_label_text_color_dark = 2131100491;
        public static final int op_time_picker_am_pm_label_text_color_light = 2131100492;
        public static final int op_time_picker_numbers_background_color_dark = 2131100494;
        public static final int op_time_picker_numbers_background_color_light = 2131100495;
        public static final int op_time_picker_numbers_text_color_dark = 2131100496;
        public static final int op_time_picker_numbers_text_color_light = 2131100497;
        public static final int opcardview_light_background_light = 2131100502;
        public static final int opcardview_light_background_mask_light = 2131100503;
        public static final int orange_400 = 2131100780;
        public static final int purple_200 = 2131100796;
        public static final int quick_index_bar_bg_color = 2131100800;
        public static final int quick_index_bar_preview_bg_color = 2131100801;
        public static final int quick_index_bar_preview_text_color = 2131100802;
        public static final int quick_index_bar_select_color = 2131100803;
        public static final int quick_index_bar_text_color = 2131100804;
        public static final int selection_control_on_dark = 2131100886;
        public static final int selection_control_on_light = 2131100887;
        public static final int switch_track_activated_color_dark = 2131100926;
        public static final int switch_track_activated_color_light = 2131100927;
        public static final int system_blue_purple_500 = 2131100933;
        public static final int system_focus_dark = 2131100934;
        public static final int system_warning_dark = 2131100936;
        public static final int teal_500 = 2131100937;
        public static final int teal_700 = 2131100938;
        public static final int teal_800 = 2131100939;
        public static final int yellow_200 = 2131100999;
        public static final int yellow_600 = 2131101000;
    }


    public static final class dimen {
        private dimen() {}

        public static final int default_avatar_to_tile_ratio = 2131165590;
        public static final int letter_to_tile_ratio_one = 2131165975;
        public static final int letter_to_tile_ratio_two_english_letter = 2131165976;
        public static final int letter_to_tile_ratio_two_han_zi = 2131165977;
        public static final int one_letter_size = 2131166232;
        public static final int op_bottom_app_bar_height = 2131166443;
        public static final int op_bottom_app_bar_with_fab_height = 2131166444;
        public static final int op_control_alpha_0 = 2131166450;
        public static final int op_control_alpha_100 = 2131166451;
        public static final int op_control_alpha_12 = 2131166452;
        public static final int op_control_alpha_18 = 2131166453;
        public static final int op_control_alpha_20 = 2131166454;
        public static final int op_control_alpha_24 = 2131166455;
        public static final int op_control_alpha_40 = 2131166456;
        public static final int op_control_alpha_48 = 2131166457;
        public static final int op_control_alpha_54 = 2131166458;
        public static final int op_control_alpha_9 = 2131166459;
        public static final int op_control_alpha_90 = 2131166460;
        public static final int op_control_appbar_size_landscape = 2131166461;
        public static final int op_control_appbar_size_standard = 2131166462;
        public static final int op_control_avatar_size1 = 2131166464;
        public static final int op_control_avatar_size2 = 2131166465;
        public static final int op_control_avatar_size3 = 2131166466;
        public static final int op_control_button_item_height_default = 2131166467;
        public static final int op_control_button_item_height_mini = 2131166468;
        public static final int op_control_dialog_item_width1 = 2131166469;
        public static final int op_control_dialog_item_width2 = 2131166470;
        public static final int op_control_divider_height_standard = 2131166471;
        public static final int op_control_fab_size_mini = 2131166472;
        public static final int op_control_fab_size_standard = 2131166473;
        public static final int op_control_icon_size_button = 2131166474;
        public static final int op_control_icon_size_display1 = 2131166475;
        public static final int op_control_icon_size_display2 = 2131166476;
        public static final int op_control_icon_size_display3 = 2131166477;
        public static final int op_control_icon_size_display4 = 2131166478;
        public static final int op_control_icon_size_display5 = 2131166479;
        public static final int op_control_icon_size_indicator = 2131166480;
        public static final int op_control_icon_size_list = 2131166481;
        public static final int op_control_margin_list_bottom1 = 2131166483;
        public static final int op_control_margin_list_bottom2 = 2131166484;
        public static final int op_control_margin_list_bottom3 = 2131166485;
        public static final int op_control_margin_list_bottom4 = 2131166486;
        public static final int op_control_margin_list_top1 = 2131166487;
        public static final int op_control_margin_list_top2 = 2131166488;
        public static final int op_control_margin_list_top3 = 2131166489;
        public static final int op_control_margin_list_top4 = 2131166490;
        public static final int op_control_margin_screen_bottom1 = 2131166491;
        public static final int op_control_margin_screen_bottom2 = 2131166492;
        public static final int op_control_margin_screen_bottom3 = 2131166493;
        public static final int op_control_margin_screen_left1 = 2131166494;
        public static final int op_control_margin_screen_left2 = 2131166495;
        public static final int op_control_margin_screen_left3 = 2131166496;
        public static final int op_control_margin_screen_right1 = 2131166497;
        public static final int op_control_margin_screen_right2 = 2131166498;
        public static final int op_control_margin_screen_right3 = 2131166499;
        public static final int op_control_margin_space1 = 2131166500;
        public static final int op_control_margin_space2 = 2131166501;
        public static final int op_control_margin_space3 = 2131166502;
        public static final int op_control_margin_space4 = 2131166503;
        public static final int op_control_margin_space5 = 2131166504;
        public static final int op_control_margin_space6 = 2131166505;
        public static final int op_control_margin_space7 = 2131166506;
        public static final int op_control_radius_r12 = 2131166507;
        public static final int op_control_radius_r16 = 2131166508;
        public static final int op_control_radius_r2 = 2131166509;
        public static final int op_control_radius_r32 = 2131166510;
        public static final int op_control_radius_r4 = 2131166511;
        public static final int op_control_row_space_1 = 2131166512;
        public static final int op_control_row_space_2 = 2131166513;
        public static final int op_control_shadow_z1 = 2131166514;
        public static final int op_control_shadow_z2 = 2131166515;
        public static final int op_control_shadow_z3 = 2131166516;
        public static final int op_control_shadow_z4 = 2131166517;
        public static final int op_control_shadow_z5 = 2131166518;
        public static final int op_control_tab_item_height_landscape = 2131166519;
        public static final int op_control_tab_item_height_line = 2131166520;
        public static final int op_control_tab_item_height_text = 2131166521;
        public static final int op_control_zoom_ratio_0 = 2131166524;
        public static final int op_control_zoom_ratio_10 = 2131166525;
        public static final int op_control_zoom_ratio_100 = 2131166526;
        public static final int op_control_zoom_ratio_110 = 2131166527;
        public static final int op_control_zoom_ratio_115 = 2131166528;
        public static final int op_control_zoom_ratio_60 = 2131166529;
        public static final int op_control_zoom_ratio_85 = 2131166530;
        public static final int op_control_zoom_ratio_90 = 2131166531;
        public static final int op_control_zoom_ratio_95 = 2131166532;
        public static final int op_dialog_background_inset = 2131166533;
        public static final int op_dialog_picker_background_inset = 2131166534;
        public static final int op_line_space_multiplier_h2 = 2131166540;
        public static final int op_list_item_min_height = 2131166541;
        public static final int op_progress_dialog_right_padding = 2131166542;
        public static final int op_reduce_padding_space2 = 2131166543;
        public static final int op_ripple_radius = 2131166544;
        public static final int op_spinner_material_padding_left = 2131166546;
        public static final int op_spinner_material_padding_right = 2131166547;
        public static final int op_switch_ripple_radius = 2131166548;
        public static final int op_text_size_body1 = 2131166549;
        public static final int op_text_size_button = 2131166550;
        public static final int op_text_size_descriptions = 2131166551;
        public static final int op_text_size_h1 = 2131166552;
        public static final int op_text_size_h2 = 2131166553;
        public static final int op_text_size_h3 = 2131166554;
        public static final int op_text_size_h4 = 2131166555;
        public static final int op_text_size_h5 = 2131166556;
        public static final int op_text_size_h6 = 2131166557;
        public static final int op_text_size_subtitle = 2131166558;
        public static final int op_toolbar_navigation_max_button_height = 2131166561;
        public static final int preview_bg_rectangle_height = 2131166681;
        public static final int preview_bg_rectangle_width = 2131166682;
        public static final int preview_bg_triangle_horizontal_length = 2131166683;
        public static final int quick_index_bar_bg_width = 2131166690;
        public static final int quick_index_bar_gap_height = 2131166691;
        public static final int quick_index_bar_indicator_mini_height = 2131166692;
        public static final int quick_index_bar_max_height = 2131166693;
        public static final int quick_index_bar_padding_bottom = 2131166694;
        public static final int quick_index_bar_padding_end = 2131166695;
        public static final int quick_index_bar_padding_start = 2131166696;
        public static final int quick_index_bar_padding_top = 2131166697;
        public static final int quick_index_bar_preview_margin_end = 2131166698;
        public static final int quick_index_bar_preview_min_height = 2131166699;
        public static final int quick_index_bar_preview_min_width = 2131166700;
        public static final int quick_index_bar_preview_text_margin = 2131166701;
        public static final int quick_index_bar_preview_text_size = 2131166702;
        public static final int quick_index_bar_text_size = 2131166703;
        public static final int text_selection_highlight_alpha_material = 2131167005;
        public static final int two_letter_size = 2131167060;
    }


    public static final class drawable {
        private drawable() {}

        public static final int circle_texture_default = 2131231307;
        public static final int circle_texture_group_default_avatar = 2131231308;
        public static final int circle_texture_left_bottom_arc = 2131231309;
        public static final int circle_texture_left_bottom_triangle_big = 2131231310;
        public static final int circle_texture_left_bottom_triangle_small = 2131231311;
        public static final int circle_texture_left_rectangle = 2131231312;
        public static final int circle_texture_left_top_arc = 2131231313;
        public static final int circle_texture_left_top_triangle = 2131231314;
        public static final int circle_texture_right_bottom_arc = 2131231315;
        public static final int circle_texture_right_bottom_triangle = 2131231316;
        public static final int circle_texture_right_top_arc = 2131231317;
        public static final int circle_texture_top_rectangle = 2131231318;
        public static final int dialog_background_material = 2131231360;
        public static final int ic_grid_circle_left = 2131231492;
        public static final int ic_grid_circle_right = 2131231493;
        public static final int ic_grid_circle_top_left = 2131231494;
        public static final int ic_grid_circle_top_right = 2131231495;
        public static final int ic_grid_diagonal_left = 2131231496;
        public static final int ic_grid_diagonal_lright = 2131231497;
        public static final int ic_grid_horizon = 2131231498;
        public static final int ic_grid_vertical = 2131231499;
        public static final int lib_op_contact_photo_default_circle = 2131231759;
        public static final int oneplus_arc_left_bottom_texture_animated = 2131231817;
        public static final int oneplus_arc_left_bottom_texture_vector = 2131231818;
        public static final int oneplus_arc_left_bottom_texture_vector_bg = 2131231819;
        public static final int oneplus_arc_left_top_texture_animated = 2131231820;
        public static final int oneplus_arc_left_top_texture_vector = 2131231821;
        public static final int oneplus_arc_left_top_texture_vector_bg = 2131231822;
        public static final int oneplus_arc_right_bottom_texture_animated = 2131231823;
        public static final int oneplus_arc_right_bottom_texture_vector = 2131231824;
        public static final int oneplus_arc_right_bottom_texture_vector_bg = 2131231825;
        public static final int oneplus_arc_right_top_texture_animated = 2131231826;
        public static final int oneplus_arc_right_top_texture_vector = 2131231827;
        public static final int oneplus_arc_right_top_texture_vector_bg = 2131231828;
        public static final int oneplus_fastscroll_label_left_material = 2131231830;
        public static final int oneplus_fastscroll_label_right_material = 2131231831;
        public static final int oneplus_rectangle_left_texture_animated = 2131231832;
        public static final int oneplus_rectangle_left_texture_vector = 2131231833;
        public static final int oneplus_rectangle_left_texture_vector_bg = 2131231834;
        public static final int oneplus_rectangle_top_texture_animated = 2131231835;
        public static final int oneplus_rectangle_top_texture_vector = 2131231836;
        public static final int oneplus_rectangle_top_texture_vector_bg = 2131231837;
        public static final int oneplus_triangle_left_bottom_big_texture_animated = 2131231838;
        public static final int oneplus_triangle_left_bottom_big_texture_vector = 2131231839;
        public static final int oneplus_triangle_left_bottom_big_texture_vector_bg = 2131231840;
        public static final int oneplus_triangle_left_bottom_small_texture_animated = 2131231841;
        public static final int oneplus_triangle_left_bottom_small_texture_vector = 2131231842;
        public static final int oneplus_triangle_left_bottom_small_texture_vector_bg = 2131231843;
        public static final int oneplus_triangle_left_top_texture_animated = 2131231844;
        public static final int oneplus_triangle_left_top_texture_vector = 2131231845;
        public static final int oneplus_triangle_left_top_texture_vector_bg = 2131231846;
        public static final int oneplus_triangle_right_bottom_texture_animated = 2131231847;
        public static final int oneplus_triangle_right_bottom_texture_vector = 2131231848;
        public static final int oneplus_triangle_right_bottom_texture_vector_bg = 2131231849;
        public static final int op_contact_photo_a_circle = 2131231975;
        public static final int op_contact_photo_a_square = 2131231976;
        public static final int op_contact_photo_a_square_avd = 2131231977;
        public static final int op_contact_photo_b_circle = 2131231978;
        public static final int op_contact_photo_b_square = 2131231979;
        public static final int op_contact_photo_b_square_avd = 2131231980;
        public static final int op_contact_photo_c_circle = 2131231981;
        public static final int op_contact_photo_c_square = 2131231982;
        public static final int op_contact_photo_c_square_avd = 2131231983;
        public static final int op_contact_photo_d_circle = 2131231984;
        public static final int op_contact_photo_d_square = 2131231985;
        public static final int op_contact_photo_d_square_avd = 2131231986;
        public static final int op_contact_photo_default_square = 2131231987;
        public static final int op_contact_photo_default_square_avd = 2131231988;
        public static final int op_contact_photo_e_circle = 2131231989;
        public static final int op_contact_photo_e_square = 2131231990;
        public static final int op_contact_photo_e_square_avd = 2131231991;
        public static final int op_contact_photo_f_circle = 2131231992;
        public static final int op_contact_photo_f_square = 2131231993;
        public static final int op_contact_photo_f_square_avd = 2131231994;
        public static final int op_contact_photo_g_circle = 2131231995;
        public static final int op_contact_photo_g_square = 2131231996;
        public static final int op_contact_photo_g_square_avd = 2131231997;
        public static final int op_contact_photo_h_circle = 2131231998;
        public static final int op_contact_photo_h_square = 2131231999;
        public static final int op_contact_photo_h_square_avd = 2131232000;
        public static final int op_contact_photo_i_circle = 2131232001;
        public static final int op_contact_photo_i_square = 2131232002;
        public static final int op_contact_photo_i_square_avd = 2131232003;
        public static final int op_contact_photo_j_circle = 2131232004;
        public static final int op_contact_photo_j_square = 2131232005;
        public static final int op_contact_photo_j_square_avd = 2131232006;
        public static final int op_contact_photo_k_circle = 2131232007;
        public static final int op_contact_photo_k_square = 2131232008;
        public static final int op_contact_photo_k_square_avd = 2131232009;
        public static final int op_contact_photo_l_circle = 2131232010;
        public static final int op_contact_photo_l_square = 2131232011;
        public static final int op_contact_photo_l_square_avd = 2131232012;
        public static final int op_contact_photo_m_circle = 2131232013;
        public static final int op_contact_photo_m_square = 2131232014;
        public static final int op_contact_photo_m_square_avd = 2131232015;
        public static final int op_contact_photo_n_circle = 2131232016;
        public static final int op_contact_photo_n_square = 2131232017;
        public static final int op_contact_photo_n_square_avd = 2131232018;
        public static final int op_contact_photo_number_sign_circle = 2131232019;
        public static final int op_contact_photo_number_sign_square = 2131232020;
        public static final int op_contact_photo_number_sign_square_avd = 2131232021;
        public static final int op_contact_photo_o_circle = 2131232022;
        public static final int op_contact_photo_o_square = 2131232023;
        public static final int op_contact_photo_o_square_avd = 2131232024;
        public static final int op_contact_photo_p_circle = 2131232025;
        public static final int op_contact_photo_p_square = 2131232026;
        public static final int op_contact_photo_p_square_avd = 2131232027;
        public static final int op_contact_photo_q_circle = 2131232028;
        public static final int op_contact_photo_q_square = 2131232029;
        public static final int op_contact_photo_q_square_avd = 2131232030;
        public static final int op_contact_photo_r_circle = 2131232031;
        public static final int op_contact_photo_r_square = 2131232032;
        public static final int op_contact_photo_r_square_avd = 2131232033;
        public static final int op_contact_photo_s_circle = 2131232034;
        public static final int op_contact_photo_s_square = 2131232035;
        public static final int op_contact_photo_s_square_avd = 2131232036;
        public static final int op_contact_photo_stranger_circle = 2131232037;
        public static final int op_contact_photo_stranger_square = 2131232038;
        public static final int op_contact_photo_stranger_square_avd = 2131232039;
        public static final int op_contact_photo_t_circle = 2131232040;
        public static final int op_contact_photo_t_square = 2131232041;
        public static final int op_contact_photo_t_square_avd = 2131232042;
        public static final int op_contact_photo_u_circle = 2131232043;
        public static final int op_contact_photo_u_square = 2131232044;
        public static final int op_contact_photo_u_square_avd = 2131232045;
        public static final int op_contact_photo_v_circle = 2131232046;
        public static final int op_contact_photo_v_square = 2131232047;
        public static final int op_contact_photo_v_square_avd = 2131232048;
        public static final int op_contact_photo_w_circle = 2131232049;
        public static final int op_contact_photo_w_square = 2131232050;
        public static final int op_contact_photo_w_square_avd = 2131232051;
        public static final int op_contact_photo_x_circle = 2131232052;
        public static final int op_contact_photo_x_square = 2131232053;
        public static final int op_contact_photo_x_square_avd = 2131232054;
        public static final int op_contact_photo_y_circle = 2131232055;
        public static final int op_contact_photo_y_square = 2131232056;
        public static final int op_contact_photo_y_square_avd = 2131232057;
        public static final int op_contact_photo_z_circle = 2131232058;
        public static final int op_contact_photo_z_square = 2131232059;
        public static final int op_contact_photo_z_square_avd = 2131232060;
        public static final int op_favorite_card_contact_blue_photo = 2131232070;
        public static final int op_favorite_card_contact_cyan_photo = 2131232071;
        public static final int op_favorite_card_contact_deep_purple_photo = 2131232072;
        public static final int op_favorite_card_contact_green_photo = 2131232073;
        public static final int op_favorite_card_contact_other_blue_photo = 2131232074;
        public static final int op_favorite_card_contact_other_cyan_photo = 2131232075;
        public static final int op_favorite_card_contact_other_deep_purple_photo = 2131232076;
        public static final int op_favorite_card_contact_other_green_photo = 2131232077;
        public static final int op_favorite_card_contact_other_pink_photo = 2131232078;
        public static final int op_favorite_card_contact_other_teal_photo = 2131232079;
        public static final int op_favorite_card_contact_pink_photo = 2131232080;
        public static final int op_favorite_card_contact_teal_photo = 2131232081;
        public static final int op_ic_icon_default_contact_bule_photo = 2131232092;
        public static final int op_ic_icon_default_contact_cyan_photo = 2131232093;
        public static final int op_ic_icon_default_contact_deep_purple_photo = 2131232094;
        public static final int op_ic_icon_default_contact_green_photo = 2131232095;
        public static final int op_ic_icon_default_contact_other_bule_photo = 2131232096;
        public static final int op_ic_icon_default_contact_other_cyan_photo = 2131232097;
        public static final int op_ic_icon_default_contact_other_deep_purple_photo = 2131232098;
        public static final int op_ic_icon_default_contact_other_green_photo = 2131232099;
        public static final int op_ic_icon_default_contact_other_pink_photo = 2131232100;
        public static final int op_ic_icon_default_contact_other_teal_photo = 2131232101;
        public static final int op_ic_icon_default_contact_pink_photo = 2131232102;
        public static final int op_ic_icon_default_contact_teal_photo = 2131232103;
        public static final int op_ic_icon_stranger_photo = 2131232104;
        public static final int rectangle_texture_left_bottom_arc = 2131232261;
        public static final int rectangle_texture_left_bottom_triangle_big = 2131232262;
        public static final int rectangle_texture_left_bottom_triangle_small = 2131232263;
        public static final int rectangle_texture_left_rectangle = 2131232264;
        public static final int rectangle_texture_left_top_arc = 2131232265;
        public static final int rectangle_texture_left_top_triangle = 2131232266;
        public static final int rectangle_texture_right_bottom_arc = 2131232267;
        public static final int rectangle_texture_right_bottom_triangle = 2131232268;
        public static final int rectangle_texture_right_top_arc = 2131232269;
        public static final int rectangle_texture_top_rectangle = 2131232270;
        public static final int square_texture_left_bottom_arc = 2131232281;
        public static final int square_texture_left_bottom_triangle_big = 2131232282;
        public static final int square_texture_left_bottom_triangle_small = 2131232283;
        public static final int square_texture_left_rectangle = 2131232284;
        public static final int square_texture_left_top_arc = 2131232285;
        public static final int square_texture_left_top_triangle = 2131232286;
        public static final int square_texture_right_bottom_arc = 2131232287;
        public static final int square_texture_right_bottom_triangle = 2131232288;
        public static final int square_texture_right_top_arc = 2131232289;
        public static final int square_texture_top_rectangle = 2131232290;
    }


    public static final class font {
        private font() {}

        public static final int nhg_display_45lt = 2131296256;
        public static final int nhg_text_35exlt = 2131296257;
        public static final int nhg_text_45lt = 2131296258;
        public static final int nhg_text_55rg = 2131296259;
        public static final int nhg_text_65md = 2131296260;
        public static final int oneplus_font_display_45lt = 2131296261;
        public static final int oneplus_font_text_35exlt = 2131296262;
        public static final int oneplus_font_text_45lt = 2131296263;
        public static final int oneplus_font_text_55rg = 2131296264;
        public static final int oneplus_font_text_65md = 2131296265;
    }


    public static final class id {
        private id() {}

        public static final int icon = 2131427846;
        public static final int icon_frame = 2131427848;
        public static final int op_text_input_counter = 2131428086;
        public static final int op_text_input_error = 2131428087;
        public static final int summary = 2131428389;
        public static final int text_layout = 2131428434;
        public static final int title = 2131428449;
        public static final int widget_frame = 2131428585;
    }


    public static final class integer {
        private integer() {}

        public static final int app_bar_elevation_anim_duration = 2131492866;
        public static final int bottom_sheet_slide_duration = 2131492870;
        public static final int button_pressed_animation_delay = 2131492873;
        public static final int button_pressed_animation_duration = 2131492874;
        public static final int oneplus_selector_button_frame_druation = 2131492940;
        public static final int op_button_text_font_weight = 2131492941;
        public static final int op_control_spin_180 = 2131492942;
        public static final int op_control_spin_360 = 2131492943;
        public static final int op_control_spin_45 = 2131492944;
        public static final int op_control_spin_90 = 2131492945;
        public static final int op_control_time_125 = 2131492946;
        public static final int op_control_time_150 = 2131492947;
        public static final int op_control_time_225 = 2131492948;
        public static final int op_control_time_30 = 2131492949;
        public static final int op_control_time_325 = 2131492950;
        public static final int op_control_time_375 = 2131492951;
        public static final int op_control_time_425 = 2131492952;
        public static final int op_control_time_600 = 2131492953;
        public static final int op_control_time_75 = 2131492954;
        public static final int op_date_picker_mode = 2131492955;
        public static final int path1_anim_time = 2131492960;
        public static final int path2_anim_time = 2131492961;
        public static final int path3_anim_time = 2131492962;
        public static final int path4_anim_time = 2131492963;
        public static final int vertical_bg_anim_time = 2131492979;
    }


    public static final class interpolator {
        private interpolator() {}

        public static final int accelerate_quad = 2131558400;
        public static final int decelerate_quad = 2131558408;
        public static final int oneplus_control_grid_item_interpolator = 2131558425;
        public static final int op_control_interpolator_fast_out_linear_in = 2131558426;
        public static final int op_control_interpolator_fast_out_slow_in_auxiliary = 2131558427;
        public static final int op_control_interpolator_fast_out_slow_in_reverse = 2131558428;
        public static final int op_control_interpolator_fast_out_slow_in_standard = 2131558429;
        public static final int op_control_interpolator_linear_out_slow_in = 2131558430;
    }


    public static final class layout {
        private layout() {}

        public static final int op_control_list_item_material = 2131624198;
    }


    public static final class string {
        private string() {}

        public static final int about_action_bar_title = 2131951647;

        public static final int about_app_version_text = 2131951649;

        public static final int about_privacy_policy = 2131951650;

        public static final int about_release_note_title = 2131951651;

        public static final int about_terms_service = 2131951652;

        public static final int app_name = 2131951733;

        public static final int back_button_label = 2131951744;

        public static final int capital_off = 2131951766;

        public static final int capital_on = 2131951767;

        public static final int common_last_name_prefixes = 2131951809;

        public static final int common_name_conjunctions = 2131951810;

        public static final int common_name_prefixes = 2131951811;

        public static final int common_name_suffixes = 2131951812;

        public static final int loading_text = 2131952045;

        public static final int next_button_label = 2131952101;

        public static final int op_accessibility_quick_settings_page = 2131952146;

        public static final int op_control_font_display_h1 = 2131952153;

        public static final int op_control_font_display_h2 = 2131952154;

        public static final int op_control_font_display_h3 = 2131952155;

        public static final int op_control_font_text_body1 = 2131952156;

        public static final int op_control_font_text_button = 2131952157;

        public static final int op_control_font_text_descriptions = 2131952158;

        public static final int op_control_font_text_h4 = 2131952159;

        public static final int op_control_font_text_h5 = 2131952160;

        public static final int op_control_font_text_h6 = 2131952161;

        public static final int op_control_font_text_subtitle = 2131952162;

        public static final int permission_btn_text_denied = 2131952310;

        public static final int permission_btn_text_grant = 2131952311;

        public static final int permission_dialog_title = 2131952312;

        public static final int searchview_description_clear = 2131952507;

        public static final int searchview_description_search = 2131952508;

        public static final int searchview_description_submit = 2131952509;

        public static final int searchview_description_voice = 2131952510;

        public static final int select_day = 2131952511;

        public static final int select_hours = 2131952512;

        public static final int select_minutes = 2131952514;

        public static final int select_year = 2131952515;

        public static final int skip_button_label = 2131952543;

        public static final int time_picker_header_text = 2131952601;

        public static final int time_picker_hour_label = 2131952602;

        public static final int time_picker_input_error = 2131952603;

        public static final int time_picker_minute_label = 2131952604;

        public static final int time_picker_prompt_label = 2131952605;
    }


    public static final class style {
        private style() {}

        public static final int ContactsDefaultAvatarBgBlue = 2132017384;

        public static final int ContactsDefaultAvatarBgBlueViolet = 2132017385;

        public static final int ContactsDefaultAvatarBgGray = 2132017386;

        public static final int ContactsDefaultAvatarBgGreen = 2132017387;

        public static final int ContactsDefaultAvatarBgGreenBlue = 2132017388;

        public static final int ContactsDefaultAvatarBgMagenta = 2132017389;

        public static final int ContactsDefaultAvatarBgRed = 2132017390;

        public static final int ContactsDefaultAvatarBgSkyBlue = 2132017391;

        public static final int ContactsDefaultAvatarBgYellow = 2132017392;

        public static final int ContactsDefaultAvatarBgYellowGreen = 2132017393;

        public static final int LetterColorStyleBlue = 2132017451;

        public static final int LetterColorStyleGrey = 2132017452;

        public static final int LetterColorStyleOrange = 2132017453;

        public static final int LetterColorStylePurple = 2132017454;

        public static final int LetterColorStyleTeal = 2132017455;

        public static final int OnePlus_TextAppearance_List_Summary = 2132017525;

        public static final int OnePlus_TextAppearance_List_Title = 2132017526;

        public static final int op_control_text_style_base = 2132018243;

        public static final int op_control_text_style_body1 = 2132018244;

        public static final int op_control_text_style_button = 2132018245;

        public static final int op_control_text_style_descriptions = 2132018246;

        public static final int op_control_text_style_h1 = 2132018247;

        public static final int op_control_text_style_h2 = 2132018248;

        public static final int op_control_text_style_h3 = 2132018249;

        public static final int op_control_text_style_h4 = 2132018250;

        public static final int op_control_text_style_h5 = 2132018251;

        public static final int op_control_text_style_h6 = 2132018252;

        public static final int op_control_text_style_subtitle = 2132018253;
    }


    public static final class styleable {
        private styleable() {}

        public static final int[] OnePlusTheme = {2130968577, 2130968631, 2130968791, 2130968858, 2130968913,
                2130969048, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
                2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306,
                2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
                2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
                2130969323, 2130969324, 2130969325, 2130969327, 2130969328, 2130969329, 2130969330, 2130969565,
                2130969566};
        public static final int OnePlusTheme_OPListViewStyle = 0;
        public static final int OnePlusTheme_alphaControlNormal = 1;
        public static final int OnePlusTheme_colorActionBarControlNormal = 2;
        public static final int OnePlusTheme_couiThemeIdentifier = 3;
        public static final int OnePlusTheme_dropdownListItemSelectedColor = 4;
        public static final int OnePlusTheme_imageCheckboxStyle = 5;
        public static final int OnePlusTheme_onePlusActionBarTitleColor = 6;
        public static final int OnePlusTheme_onePlusAppbarBgColor = 7;
        public static final int OnePlusTheme_onePlusBgColor = 8;
        public static final int OnePlusTheme_onePlusBgColorCard = 9;
        public static final int OnePlusTheme_onePlusBgColorControl = 10;
        public static final int OnePlusTheme_onePlusBgColorOverride = 11;
        public static final int OnePlusTheme_onePlusBgColorPopup = 12;
        public static final int OnePlusTheme_onePlusBgColorSelected = 13;
        public static final int OnePlusTheme_onePlusBgColorToast = 14;
        public static final int OnePlusTheme_onePlusBgColorWeaken = 15;
        public static final int OnePlusTheme_onePlusButtonDisableColor = 16;
        public static final int OnePlusTheme_onePlusCardColorBorder = 17;
        public static final int OnePlusTheme_onePlusCheckBoxBgColor = 18;
        public static final int OnePlusTheme_onePlusCheckBoxCheckedColor = 19;
        public static final int OnePlusTheme_onePlusColorButtonNormal = 20;
        public static final int OnePlusTheme_onePlusDividerColor = 21;
        public static final int OnePlusTheme_onePlusEmptyTextTitleColor = 22;
        public static final int OnePlusTheme_onePlusIconCheckboxColorInactive = 23;
        public static final int OnePlusTheme_onePlusIconColorActive = 24;
        public static final int OnePlusTheme_onePlusIconColorDisable = 25;
        public static final int OnePlusTheme_onePlusIconColorInactive = 26;
        public static final int OnePlusTheme_onePlusLabelStrokeColor = 27;
        public static final int OnePlusTheme_onePlusPreferenceDividerColor = 28;
        public static final int OnePlusTheme_onePlusRippleColor = 29;
        public static final int OnePlusTheme_onePlusSearchBgColor = 30;
        public static final int OnePlusTheme_onePlusSearchStrokeBgColor = 31;
        public static final int OnePlusTheme_onePlusTabLayoutSelectedColor = 32;
        public static final int OnePlusTheme_onePlusTabLayoutUnSelectedColor = 33;
        public static final int OnePlusTheme_onePlusTabbarLineColorChecked = 34;
        public static final int OnePlusTheme_onePlusTabbarLineColorUnchecked = 35;
        public static final int OnePlusTheme_onePlusTextColorDisable = 36;
        public static final int OnePlusTheme_onePlusTextColorHint = 37;
        public static final int OnePlusTheme_onePlusTextColorPrimary = 38;
        public static final int OnePlusTheme_onePlusTextColorSecondary = 39;
        public static final int OnePlusTheme_opAccentBtnTextColor = 40;
        public static final int OnePlusTheme_opAccentColor = 41;
        public static final int OnePlusTheme_opAccentTextColor = 42;
        public static final int OnePlusTheme_opSubAccentColor = 43;
        public static final int OnePlusTheme_tabTextColorPrimary = 44;
        public static final int OnePlusTheme_tabTextColorSecondary = 45;
        public static final int[] OneplusQuickIndexBar = {2130969002, 2130969053, 2130969054, 2130969055, 2130969056,
                2130969253, 2130969271, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401,
                2130969402, 2130969451, 2130969470, 2130969593, 2130969601};
        public static final int OneplusQuickIndexBar_gapHeight = 0;
        public static final int OneplusQuickIndexBar_indexBarPaddingBottom = 1;
        public static final int OneplusQuickIndexBar_indexBarPaddingEnd = 2;
        public static final int OneplusQuickIndexBar_indexBarPaddingStart = 3;
        public static final int OneplusQuickIndexBar_indexBarPaddingTop = 4;
        public static final int OneplusQuickIndexBar_maxHeight = 5;
        public static final int OneplusQuickIndexBar_miniHeight = 6;
        public static final int OneplusQuickIndexBar_previewHeightTopPaddingRatio = 7;
        public static final int OneplusQuickIndexBar_previewMarginEnd = 8;
        public static final int OneplusQuickIndexBar_previewMinHeight = 9;
        public static final int OneplusQuickIndexBar_previewMinWidth = 10;
        public static final int OneplusQuickIndexBar_previewTextColor = 11;
        public static final int OneplusQuickIndexBar_previewTextMargin = 12;
        public static final int OneplusQuickIndexBar_previewTextSize = 13;
        public static final int OneplusQuickIndexBar_selectColor = 14;
        public static final int OneplusQuickIndexBar_showPreview = 15;
        public static final int OneplusQuickIndexBar_textColor = 16;
        public static final int OneplusQuickIndexBar_textSize = 17;
    }

}
