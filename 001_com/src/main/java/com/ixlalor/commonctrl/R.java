package com.ixlalor.commonctrl;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int oneplus_control_bottom_navigation_anim_in = 2130772023;
        public static final int oneplus_control_bottom_navigation_anim_out = 2130772024;
        public static final int oneplus_control_text_error_message_anim = 2130772025;
        public static final int popup_enter_material = 2130772053;
        public static final int popup_exit_material = 2130772054;
    }

    public static final class array {
        private array() {}

        public static final int coui_theme_arrays_single_compat;
        public static final int oplus_theme_arrays_first;
        public static final int oplus_theme_arrays_fourth;
        public static final int oplus_theme_arrays_second;
        public static final int oplus_theme_arrays_single;
        public static final int oplus_theme_arrays_third;

        static {
            coui_theme_arrays_single_compat = 2130903045;
            oplus_theme_arrays_first = 2130903063;
            oplus_theme_arrays_fourth = 2130903064;
            oplus_theme_arrays_second = 2130903065;
            oplus_theme_arrays_single = 2130903066;
            oplus_theme_arrays_third = 2130903067;
        }
    }

    public static final class attr {
        private attr() {}

        public static final int OPListViewStyle = 2130968577;
        public static final int alphaControlNormal = 2130968631;
        public static final int colorActionBarControlNormal = 2130968791;
        public static final int couiThemeIdentifier;
        public static final int dropdownListItemSelectedColor = 2130968913;
        public static final int imageCheckboxStyle = 2130969048;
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
        public static final int opAccentBtnTextColor = 2130969327;
        public static final int opAccentColor = 2130969328;
        public static final int opAccentTextColor = 2130969329;
        public static final int opSubAccentColor = 2130969330;
        public static final int tabTextColorPrimary = 2130969565;
        public static final int tabTextColorSecondary = 2130969566;

        static {
            couiThemeIdentifier = 2130968858;
        }
    }

    public static final class color {
        private color() {}

        public static final int control_disable_text_color_dark = 2131099823;
        public static final int control_disable_text_color_light = 2131099824;
        public static final int control_primary_text_color_dark = 2131099827;
        public static final int control_primary_text_color_light = 2131099828;
        public static final int control_secondary_text_color_dark = 2131099829;
        public static final int control_secondary_text_color_light = 2131099830;
        public static final int couiSingleEighthCompatBarDisabledColor = 2131099832;
        public static final int couiSingleEighthCompatLightNormal = 2131099833;
        public static final int couiSingleEighthCompatLightPressed = 2131099834;
        public static final int couiSingleEighthCompatNormal = 2131099835;
        public static final int couiSingleEighthCompatPressed = 2131099836;
        public static final int couiSingleEighthCompatTextHighLight = 2131099837;
        public static final int couiSingleEleventhCompatBarDisabledColor = 2131099838;
        public static final int couiSingleEleventhCompatLightNormal = 2131099839;
        public static final int couiSingleEleventhCompatLightPressed = 2131099840;
        public static final int couiSingleEleventhCompatNormal = 2131099841;
        public static final int couiSingleEleventhCompatPressed = 2131099842;
        public static final int couiSingleEleventhCompatTextHighLight = 2131099843;
        public static final int couiSingleFifthCompatBarDisabledColor = 2131099844;
        public static final int couiSingleFifthCompatLightNormal = 2131099845;
        public static final int couiSingleFifthCompatLightPressed = 2131099846;
        public static final int couiSingleFifthCompatNormal = 2131099847;
        public static final int couiSingleFifthCompatPressed = 2131099848;
        public static final int couiSingleFifthCompatTextHighLight = 2131099849;
        public static final int couiSingleFirstCompatBarDisabledColor = 2131099850;
        public static final int couiSingleFirstCompatLightNormal = 2131099851;
        public static final int couiSingleFirstCompatLightPressed = 2131099852;
        public static final int couiSingleFirstCompatNormal = 2131099853;
        public static final int couiSingleFirstCompatPressed = 2131099854;
        public static final int couiSingleFirstCompatTextHighLight = 2131099855;
        public static final int couiSingleFourthCompatBarDisabledColor = 2131099856;
        public static final int couiSingleFourthCompatLightNormal = 2131099857;
        public static final int couiSingleFourthCompatLightPressed = 2131099858;
        public static final int couiSingleFourthCompatNormal = 2131099859;
        public static final int couiSingleFourthCompatPressed = 2131099860;
        public static final int couiSingleFourthCompatTextHighLight = 2131099861;
        public static final int couiSingleNinthCompatBarDisabledColor = 2131099862;
        public static final int couiSingleNinthCompatLightNormal = 2131099863;
        public static final int couiSingleNinthCompatLightPressed = 2131099864;
        public static final int couiSingleNinthCompatNormal = 2131099865;
        public static final int couiSingleNinthCompatPressed = 2131099866;
        public static final int couiSingleNinthCompatTextHighLight = 2131099867;
        public static final int couiSingleSecondCompatBarDisabledColor = 2131099868;
        public static final int couiSingleSecondCompatLightNormal = 2131099869;
        public static final int couiSingleSecondCompatLightPressed = 2131099870;
        public static final int couiSingleSecondCompatNormal = 2131099871;
        public static final int couiSingleSecondCompatPressed = 2131099872;
        public static final int couiSingleSecondCompatTextHighLight = 2131099873;
        public static final int couiSingleSeventhCompatBarDisabledColor = 2131099874;
        public static final int couiSingleSeventhCompatLightNormal = 2131099875;
        public static final int couiSingleSeventhCompatLightPressed = 2131099876;
        public static final int couiSingleSeventhCompatNormal = 2131099877;
        public static final int couiSingleSeventhCompatPressed = 2131099878;
        public static final int couiSingleSeventhCompatTextHighLight = 2131099879;
        public static final int couiSingleSixthCompatBarDisabledColor = 2131099880;
        public static final int couiSingleSixthCompatLightNormal = 2131099881;
        public static final int couiSingleSixthCompatLightPressed = 2131099882;
        public static final int couiSingleSixthCompatNormal = 2131099883;
        public static final int couiSingleSixthCompatPressed = 2131099884;
        public static final int couiSingleSixthCompatTextHighLight = 2131099885;
        public static final int couiSingleTenthCompatBarDisabledColor = 2131099886;
        public static final int couiSingleTenthCompatLightNormal = 2131099887;
        public static final int couiSingleTenthCompatLightPressed = 2131099888;
        public static final int couiSingleTenthCompatNormal = 2131099889;
        public static final int couiSingleTenthCompatPressed = 2131099890;
        public static final int couiSingleTenthCompatTextHighLight = 2131099891;
        public static final int couiSingleThirdCompatBarDisabledColor = 2131099892;
        public static final int couiSingleThirdCompatLightNormal = 2131099893;
        public static final int couiSingleThirdCompatLightPressed = 2131099894;
        public static final int couiSingleThirdCompatNormal = 2131099895;
        public static final int couiSingleThirdCompatPressed = 2131099896;
        public static final int couiSingleThirdCompatTextHighLight = 2131099897;
        public static final int couiSingleTwelfthCompatBarDisabledColor = 2131099898;
        public static final int couiSingleTwelfthCompatLightNormal = 2131099899;
        public static final int couiSingleTwelfthCompatLightPressed = 2131099900;
        public static final int couiSingleTwelfthCompatNormal = 2131099901;
        public static final int couiSingleTwelfthCompatPressed = 2131099902;
        public static final int couiSingleTwelfthCompatTextHighLight = 2131099903;
        public static final int design_fab_shadow_end_color = 2131099978;
        public static final int design_fab_shadow_mid_color = 2131099979;
        public static final int design_fab_shadow_start_color = 2131099980;
        public static final int design_fab_stroke_end_inner_color = 2131099981;
        public static final int design_fab_stroke_end_outer_color = 2131099982;
        public static final int design_fab_stroke_top_inner_color = 2131099983;
        public static final int design_fab_stroke_top_outer_color = 2131099984;
        public static final int oneplus_accent_button_text_color = 2131100187;

        /**
         * 主题色
         */
        public static final int oneplus_accent_color = 2131100188;
        public static final int oneplus_accent_text_color = 2131100189;
        public static final int oneplus_accent_theme_2 = 2131100190;
        public static final int oneplus_red_color = 2131100256;
        public static final int oneplus_sub_accent_color = 2131100257;
        public static final int oneplus_tab_layout_stroke_color_default = 2131100258;
        public static final int oneplus_white_color = 2131100259;
        public static final int op_alert_progress_dialog_background_color = 2131100260;

        /**
         * 色阶控件色
         */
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
        public static final int op_grid_item_background_dark = 2131100447;
        public static final int op_grid_item_background_default = 2131100448;
        public static final int op_grid_item_background_light = 2131100449;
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
        public static final int oplusBlueFirstBarDisabledColor = 2131100504;
        public static final int oplusBlueFirstLightNormal = 2131100505;
        public static final int oplusBlueFirstLightPressed = 2131100506;
        public static final int oplusBlueFirstNormal = 2131100507;
        public static final int oplusBlueFirstPressed = 2131100508;
        public static final int oplusBlueFirstTextHighLight = 2131100509;
        public static final int oplusBlueFourthBarDisabledColor = 2131100510;
        public static final int oplusBlueFourthLightNormal = 2131100511;
        public static final int oplusBlueFourthLightPressed = 2131100512;
        public static final int oplusBlueFourthNormal = 2131100513;
        public static final int oplusBlueFourthPressed = 2131100514;
        public static final int oplusBlueFourthTextHighLight = 2131100515;
        public static final int oplusBlueSecondBarDisabledColor = 2131100516;
        public static final int oplusBlueSecondLightNormal = 2131100517;
        public static final int oplusBlueSecondLightPressed = 2131100518;
        public static final int oplusBlueSecondNormal = 2131100519;
        public static final int oplusBlueSecondPressed = 2131100520;
        public static final int oplusBlueSecondTextHighLight = 2131100521;
        public static final int oplusBlueThirdBarDisabledColor = 2131100522;
        public static final int oplusBlueThirdLightNormal = 2131100523;
        public static final int oplusBlueThirdLightPressed = 2131100524;
        public static final int oplusBlueThirdNormal = 2131100525;
        public static final int oplusBlueThirdPressed = 2131100526;
        public static final int oplusBlueThirdTextHighLight = 2131100527;
        public static final int oplusBlueTintControlDisabled = 2131100528;
        public static final int oplusBlueTintControlNormal = 2131100529;
        public static final int oplusBlueTintControlNormalPreferenceBg = 2131100530;
        public static final int oplusBlueTintControlPressed = 2131100531;
        public static final int oplusBlueTintLightNormal = 2131100532;
        public static final int oplusBlueTintLightPressed = 2131100533;
        public static final int oplusGreenDarkTintControlDisabled = 2131100534;
        public static final int oplusGreenDarkTintLightNormal = 2131100535;
        public static final int oplusGreenDarkTintLightPressed = 2131100536;
        public static final int oplusGreenFirstBarDisabledColor = 2131100537;
        public static final int oplusGreenFirstLightNormal = 2131100538;
        public static final int oplusGreenFirstLightPressed = 2131100539;
        public static final int oplusGreenFirstNormal = 2131100540;
        public static final int oplusGreenFirstPressed = 2131100541;
        public static final int oplusGreenFirstTextHighLight = 2131100542;
        public static final int oplusGreenFourthBarDisabledColor = 2131100543;
        public static final int oplusGreenFourthLightNormal = 2131100544;
        public static final int oplusGreenFourthLightPressed = 2131100545;
        public static final int oplusGreenFourthNormal = 2131100546;
        public static final int oplusGreenFourthPressed = 2131100547;
        public static final int oplusGreenFourthTextHighLight = 2131100548;
        public static final int oplusGreenSecondBarDisabledColor = 2131100549;
        public static final int oplusGreenSecondLightNormal = 2131100550;
        public static final int oplusGreenSecondLightPressed = 2131100551;
        public static final int oplusGreenSecondNormal = 2131100552;
        public static final int oplusGreenSecondPressed = 2131100553;
        public static final int oplusGreenSecondTextHighLight = 2131100554;
        public static final int oplusGreenThirdBarDisabledColor = 2131100555;
        public static final int oplusGreenThirdLightNormal = 2131100556;
        public static final int oplusGreenThirdLightPressed = 2131100557;
        public static final int oplusGreenThirdNormal = 2131100558;
        public static final int oplusGreenThirdPressed = 2131100559;
        public static final int oplusGreenThirdTextHighLight = 2131100560;
        public static final int oplusGreenTintControlDisabled = 2131100561;
        public static final int oplusGreenTintControlNormal;
        public static final int oplusGreenTintControlNormalPreferenceBg = 2131100563;
        public static final int oplusGreenTintControlPressed = 2131100564;
        public static final int oplusGreenTintLightNormal = 2131100565;
        public static final int oplusGreenTintLightPressed = 2131100566;
        public static final int oplusGreenTintSubAccent = 2131100567;
        public static final int oplusOrangeFirstBarDisabledColor = 2131100568;
        public static final int oplusOrangeFirstLightNormal = 2131100569;
        public static final int oplusOrangeFirstLightPressed = 2131100570;
        public static final int oplusOrangeFirstNormal = 2131100571;
        public static final int oplusOrangeFirstPressed = 2131100572;
        public static final int oplusOrangeFirstTextHighLight = 2131100573;
        public static final int oplusOrangeFourthBarDisabledColor = 2131100574;
        public static final int oplusOrangeFourthLightNormal = 2131100575;
        public static final int oplusOrangeFourthLightPressed = 2131100576;
        public static final int oplusOrangeFourthNormal = 2131100577;
        public static final int oplusOrangeFourthPressed = 2131100578;
        public static final int oplusOrangeFourthTextHighLight = 2131100579;
        public static final int oplusOrangeSecondBarDisabledColor = 2131100580;
        public static final int oplusOrangeSecondLightNormal = 2131100581;
        public static final int oplusOrangeSecondLightPressed = 2131100582;
        public static final int oplusOrangeSecondNormal = 2131100583;
        public static final int oplusOrangeSecondPressed = 2131100584;
        public static final int oplusOrangeSecondTextHighLight = 2131100585;
        public static final int oplusOrangeThirdBarDisabledColor = 2131100586;
        public static final int oplusOrangeThirdLightNormal = 2131100587;
        public static final int oplusOrangeThirdLightPressed = 2131100588;
        public static final int oplusOrangeThirdNormal = 2131100589;
        public static final int oplusOrangeThirdPressed = 2131100590;
        public static final int oplusOrangeThirdTextHighLight = 2131100591;
        public static final int oplusOrangeTintControlDisabled = 2131100592;
        public static final int oplusOrangeTintControlNormal = 2131100593;
        public static final int oplusOrangeTintControlPressed = 2131100594;
        public static final int oplusOrangeTintLightNormal = 2131100595;
        public static final int oplusOrangeTintLightPressed = 2131100596;
        public static final int oplusRedFirstBarDisabledColor = 2131100597;
        public static final int oplusRedFirstLightNormal = 2131100598;
        public static final int oplusRedFirstLightPressed = 2131100599;
        public static final int oplusRedFirstNormal = 2131100600;
        public static final int oplusRedFirstPressed = 2131100601;
        public static final int oplusRedFirstTextHighLight = 2131100602;
        public static final int oplusRedFourthBarDisabledColor = 2131100603;
        public static final int oplusRedFourthLightNormal = 2131100604;
        public static final int oplusRedFourthLightPressed = 2131100605;
        public static final int oplusRedFourthNormal = 2131100606;
        public static final int oplusRedFourthPressed = 2131100607;
        public static final int oplusRedFourthTextHighLight = 2131100608;
        public static final int oplusRedSecondBarDisabledColor = 2131100609;
        public static final int oplusRedSecondLightNormal = 2131100610;
        public static final int oplusRedSecondLightPressed = 2131100611;
        public static final int oplusRedSecondNormal = 2131100612;
        public static final int oplusRedSecondPressed = 2131100613;
        public static final int oplusRedSecondTextHighLight = 2131100614;
        public static final int oplusRedThirdBarDisabledColor = 2131100615;
        public static final int oplusRedThirdLightNormal = 2131100616;
        public static final int oplusRedThirdLightPressed = 2131100617;
        public static final int oplusRedThirdNormal = 2131100618;
        public static final int oplusRedThirdPressed = 2131100619;
        public static final int oplusRedThirdTextHighLight = 2131100620;
        public static final int oplusRedTintControlDisabled = 2131100621;
        public static final int oplusRedTintControlNormal = 2131100622;
        public static final int oplusRedTintControlNormalPreferenceBg = 2131100623;
        public static final int oplusRedTintControlPressed = 2131100624;
        public static final int oplusRedTintLightNormal = 2131100625;
        public static final int oplusRedTintLightPressed = 2131100626;
        public static final int oplusSingleEighthBarDisabledColor = 2131100627;
        public static final int oplusSingleEighthLightNormal = 2131100628;
        public static final int oplusSingleEighthLightPressed = 2131100629;
        public static final int oplusSingleEighthNormal = 2131100630;
        public static final int oplusSingleEighthPressed = 2131100631;
        public static final int oplusSingleEighthTextHighLight = 2131100632;
        public static final int oplusSingleEleventhBarDisabledColor = 2131100633;
        public static final int oplusSingleEleventhLightNormal = 2131100634;
        public static final int oplusSingleEleventhLightPressed = 2131100635;
        public static final int oplusSingleEleventhNormal = 2131100636;
        public static final int oplusSingleEleventhPressed = 2131100637;
        public static final int oplusSingleEleventhTextHighLight = 2131100638;
        public static final int oplusSingleFifthBarDisabledColor = 2131100639;
        public static final int oplusSingleFifthLightNormal = 2131100640;
        public static final int oplusSingleFifthLightPressed = 2131100641;
        public static final int oplusSingleFifthNormal = 2131100642;
        public static final int oplusSingleFifthPressed = 2131100643;
        public static final int oplusSingleFifthTextHighLight = 2131100644;
        public static final int oplusSingleFirstBarDisabledColor = 2131100645;
        public static final int oplusSingleFirstLightNormal = 2131100646;
        public static final int oplusSingleFirstLightPressed = 2131100647;
        public static final int oplusSingleFirstNormal = 2131100648;
        public static final int oplusSingleFirstPressed = 2131100649;
        public static final int oplusSingleFirstTextHighLight = 2131100650;
        public static final int oplusSingleFourthBarDisabledColor = 2131100651;
        public static final int oplusSingleFourthLightNormal = 2131100652;
        public static final int oplusSingleFourthLightPressed = 2131100653;
        public static final int oplusSingleFourthNormal = 2131100654;
        public static final int oplusSingleFourthPressed = 2131100655;
        public static final int oplusSingleFourthTextHighLight = 2131100656;
        public static final int oplusSingleNinthBarDisabledColor = 2131100657;
        public static final int oplusSingleNinthLightNormal = 2131100658;
        public static final int oplusSingleNinthLightPressed = 2131100659;
        public static final int oplusSingleNinthNormal = 2131100660;
        public static final int oplusSingleNinthPressed = 2131100661;
        public static final int oplusSingleNinthTextHighLight = 2131100662;
        public static final int oplusSingleSecondBarDisabledColor = 2131100663;
        public static final int oplusSingleSecondLightNormal = 2131100664;
        public static final int oplusSingleSecondLightPressed = 2131100665;
        public static final int oplusSingleSecondNormal = 2131100666;
        public static final int oplusSingleSecondPressed = 2131100667;
        public static final int oplusSingleSecondTextHighLight = 2131100668;
        public static final int oplusSingleSeventhBarDisabledColor = 2131100669;
        public static final int oplusSingleSeventhLightNormal = 2131100670;
        public static final int oplusSingleSeventhLightPressed = 2131100671;
        public static final int oplusSingleSeventhNormal = 2131100672;
        public static final int oplusSingleSeventhPressed = 2131100673;
        public static final int oplusSingleSeventhTextHighLight = 2131100674;
        public static final int oplusSingleSixthBarDisabledColor = 2131100675;
        public static final int oplusSingleSixthLightNormal = 2131100676;
        public static final int oplusSingleSixthLightPressed = 2131100677;
        public static final int oplusSingleSixthNormal = 2131100678;
        public static final int oplusSingleSixthPressed = 2131100679;
        public static final int oplusSingleSixthTextHighLight = 2131100680;
        public static final int oplusSingleTenthBarDisabledColor = 2131100681;
        public static final int oplusSingleTenthLightNormal = 2131100682;
        public static final int oplusSingleTenthLightPressed = 2131100683;
        public static final int oplusSingleTenthNormal = 2131100684;
        public static final int oplusSingleTenthPressed = 2131100685;
        public static final int oplusSingleTenthTextHighLight = 2131100686;
        public static final int oplusSingleThirdBarDisabledColor = 2131100687;
        public static final int oplusSingleThirdLightNormal = 2131100688;
        public static final int oplusSingleThirdLightPressed = 2131100689;
        public static final int oplusSingleThirdNormal = 2131100690;
        public static final int oplusSingleThirdPressed = 2131100691;
        public static final int oplusSingleThirdTextHighLight = 2131100692;
        public static final int oplusSingleTwelfthBarDisabledColor = 2131100693;
        public static final int oplusSingleTwelfthLightNormal = 2131100694;
        public static final int oplusSingleTwelfthLightPressed = 2131100695;
        public static final int oplusSingleTwelfthNormal = 2131100696;
        public static final int oplusSingleTwelfthPressed = 2131100697;
        public static final int oplusSingleTwelfthTextHighLight = 2131100698;
        public static final int oplusSkyBlueFirstBarDisabledColor = 2131100699;
        public static final int oplusSkyBlueFirstLightNormal = 2131100700;
        public static final int oplusSkyBlueFirstLightPressed = 2131100701;
        public static final int oplusSkyBlueFirstNormal = 2131100702;
        public static final int oplusSkyBlueFirstPressed = 2131100703;
        public static final int oplusSkyBlueFirstTextHighLight = 2131100704;
        public static final int oplusSkyBlueFourthBarDisabledColor = 2131100705;
        public static final int oplusSkyBlueFourthLightNormal = 2131100706;
        public static final int oplusSkyBlueFourthLightPressed = 2131100707;
        public static final int oplusSkyBlueFourthNormal = 2131100708;
        public static final int oplusSkyBlueFourthPressed = 2131100709;
        public static final int oplusSkyBlueFourthTextHighLight = 2131100710;
        public static final int oplusSkyBlueSecondBarDisabledColor = 2131100711;
        public static final int oplusSkyBlueSecondLightNormal = 2131100712;
        public static final int oplusSkyBlueSecondLightPressed = 2131100713;
        public static final int oplusSkyBlueSecondNormal = 2131100714;
        public static final int oplusSkyBlueSecondPressed = 2131100715;
        public static final int oplusSkyBlueSecondTextHighLight = 2131100716;
        public static final int oplusSkyBlueThirdBarDisabledColor = 2131100717;
        public static final int oplusSkyBlueThirdLightNormal = 2131100718;
        public static final int oplusSkyBlueThirdLightPressed = 2131100719;
        public static final int oplusSkyBlueThirdNormal = 2131100720;
        public static final int oplusSkyBlueThirdPressed = 2131100721;
        public static final int oplusSkyBlueThirdTextHighLight = 2131100722;
        public static final int oplusSkyBlueTintControlNormalPreferenceBg = 2131100723;
        public static final int oplusSkyblueTintControlDisabled = 2131100724;
        public static final int oplusSkyblueTintControlNormal = 2131100725;
        public static final int oplusSkyblueTintControlPressed = 2131100726;
        public static final int oplusSkyblueTintLightNormal = 2131100727;
        public static final int oplusSkyblueTintLightPressed = 2131100728;
        public static final int oplusTextBlueHighlight = 2131100729;
        public static final int oplusTextGreenHighlight = 2131100730;
        public static final int oplusTextOrangeHighlight = 2131100731;
        public static final int oplusTextRedHighlight = 2131100732;
        public static final int oplusTextSkyblueHighlight = 2131100733;
        public static final int oplusTextYellowHighlight = 2131100734;
        public static final int oplusYellowFirstBarDisabledColor = 2131100735;
        public static final int oplusYellowFirstLightNormal = 2131100736;
        public static final int oplusYellowFirstLightPressed = 2131100737;
        public static final int oplusYellowFirstNormal = 2131100738;
        public static final int oplusYellowFirstPressed = 2131100739;
        public static final int oplusYellowFirstTextHighLight = 2131100740;
        public static final int oplusYellowFourthBarDisabledColor = 2131100741;
        public static final int oplusYellowFourthLightNormal = 2131100742;
        public static final int oplusYellowFourthLightPressed = 2131100743;
        public static final int oplusYellowFourthNormal = 2131100744;
        public static final int oplusYellowFourthPressed = 2131100745;
        public static final int oplusYellowFourthTextHighLight = 2131100746;
        public static final int oplusYellowSecondBarDisabledColor = 2131100747;
        public static final int oplusYellowSecondLightNormal = 2131100748;
        public static final int oplusYellowSecondLightPressed = 2131100749;
        public static final int oplusYellowSecondNormal = 2131100750;
        public static final int oplusYellowSecondPressed = 2131100751;
        public static final int oplusYellowSecondTextHighLight = 2131100752;
        public static final int oplusYellowThirdBarDisabledColor = 2131100753;
        public static final int oplusYellowThirdLightNormal = 2131100754;
        public static final int oplusYellowThirdLightPressed = 2131100755;
        public static final int oplusYellowThirdNormal = 2131100756;
        public static final int oplusYellowThirdPressed = 2131100757;
        public static final int oplusYellowThirdTextHighLight = 2131100758;
        public static final int oplusYellowTintControlDisabled = 2131100759;
        public static final int oplusYellowTintControlNormal = 2131100760;
        public static final int oplusYellowTintControlNormalFg = 2131100761;
        public static final int oplusYellowTintControlPressed = 2131100762;
        public static final int oplusYellowTintLightNormal = 2131100763;
        public static final int oplusYellowTintLightPressed = 2131100764;
        public static final int selection_control_on_dark = 2131100886;
        public static final int selection_control_on_light = 2131100887;
        public static final int switchCheckedBlueBarDisabledColor = 2131100910;
        public static final int switchCheckedBlueInnerCircleDisabledColor = 2131100911;
        public static final int switchCheckedOrangeBarDisabledColor = 2131100912;
        public static final int switchCheckedOrangeInnerCircleDisabledColor = 2131100913;
        public static final int switchCheckedRedBarDisabledColor = 2131100914;
        public static final int switchCheckedRedInnerCircleDisabledColor = 2131100915;
        public static final int switchCheckedSkyblueBarDisabledColor = 2131100916;
        public static final int switchCheckedSkyblueInnerCircleDisabledColor = 2131100917;
        public static final int switchCheckedYellowBarDisabledColor = 2131100918;
        public static final int switchCheckedYellowInnerCircleDisabledColor = 2131100919;
        public static final int switch_track_activated_color_dark = 2131100926;
        public static final int switch_track_activated_color_light = 2131100927;
        public static final int system_focus_dark = 2131100934;
        public static final int system_warning_dark = 2131100936;

        static {
            oplusGreenTintControlNormal = 2131100562;
        }
    }

    public static final class dimen {
        private dimen() {}

        /**
         * 注意：资源名请按字母表顺序添加，方便查找
         */
        public static final int op_bottom_app_bar_height = 2131166443;
        public static final int op_bottom_app_bar_with_fab_height = 2131166444;

        /**
         * 控件库规范值定义
         */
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
        public static final int op_control_appbar_size_standard_compat = 2131166463;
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
        public static final int op_control_radius_r12;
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
        /**
         * 字体规范定义
         */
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
        public static final int text_selection_highlight_alpha_material = 2131167005;

        static {
            op_control_radius_r12 = 2131166507;
        }
    }

    public static final class drawable {
        private drawable() {}

        public static final int dialog_background_material = 2131231360;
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

        public static final int coui_global_theme;
        public static final int icon = 2131427846;
        public static final int icon_frame = 2131427848;
        public static final int op_text_input_counter = 2131428086;
        public static final int op_text_input_error = 2131428087;
        public static final int summary = 2131428389;
        public static final int text_layout = 2131428434;
        public static final int title = 2131428449;
        public static final int widget_frame = 2131428585;

        static {
            coui_global_theme = 2131427622;
        }
    }

    public static final class integer {
        private integer() {}

        public static final int app_bar_elevation_anim_duration = 2131492866;
        public static final int bottom_sheet_slide_duration = 2131492870;
        public static final int button_pressed_animation_delay = 2131492873;
        public static final int button_pressed_animation_duration = 2131492874;
        public static final int couiFifthIdentifier = 2131492908;
        public static final int couiFourthIdentifier = 2131492909;
        public static final int couiSecondIdentifier = 2131492910;
        public static final int couiSixthIdentifier = 2131492911;
        public static final int couiThirdIdentifier = 2131492912;
        public static final int oneplus_selector_button_frame_druation = 2131492940;
        public static final int op_button_text_font_weight = 2131492941;

        /**
         * 控件程序标准动画规范
         */
        public static final int op_control_spin_180 = 2131492942;
        public static final int op_control_spin_360 = 2131492943;
        public static final int op_control_spin_45 = 2131492944;
        public static final int op_control_spin_90 = 2131492945;
        public static final int op_control_time_125 = 2131492946;
        public static final int op_control_time_150 = 2131492947;
        public static final int op_control_time_225;
        public static final int op_control_time_30 = 2131492949;
        public static final int op_control_time_325 = 2131492950;
        public static final int op_control_time_375 = 2131492951;
        public static final int op_control_time_425 = 2131492952;
        public static final int op_control_time_600 = 2131492953;
        public static final int op_control_time_75 = 2131492954;
        public static final int op_date_picker_mode = 2131492955;
        public static final int oplusFirstIdentifier = 2131492956;

        static {
            op_control_time_225 = 2131492948;
        }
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
        public static final int loading_text = 2131952045;
        public static final int next_button_label = 2131952101;
        public static final int op_accessibility_quick_settings_page = 2131952146;

        /**
         * 控件字体规范定义
         */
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

        public static final int OnePlus_TextAppearance_List_Summary = 2132017525;
        public static final int OnePlus_TextAppearance_List_Title = 2132017526;
        public static final int SupportOverlay_Oplus_Theme_Blue_First = 2132017721;
        public static final int SupportOverlay_Oplus_Theme_Blue_Fourth = 2132017722;
        public static final int SupportOverlay_Oplus_Theme_Blue_Second = 2132017723;
        public static final int SupportOverlay_Oplus_Theme_Blue_Third = 2132017724;
        public static final int SupportOverlay_Oplus_Theme_Green_First = 2132017725;
        public static final int SupportOverlay_Oplus_Theme_Green_Fourth = 2132017726;
        public static final int SupportOverlay_Oplus_Theme_Green_Second = 2132017727;
        public static final int SupportOverlay_Oplus_Theme_Green_Third = 2132017728;
        public static final int SupportOverlay_Oplus_Theme_Orange_First = 2132017729;
        public static final int SupportOverlay_Oplus_Theme_Orange_Fourth = 2132017730;
        public static final int SupportOverlay_Oplus_Theme_Orange_Second = 2132017731;
        public static final int SupportOverlay_Oplus_Theme_Orange_Third = 2132017732;
        public static final int SupportOverlay_Oplus_Theme_Red_First = 2132017733;
        public static final int SupportOverlay_Oplus_Theme_Red_Fourth = 2132017734;
        public static final int SupportOverlay_Oplus_Theme_Red_Second = 2132017735;
        public static final int SupportOverlay_Oplus_Theme_Red_Third = 2132017736;
        public static final int SupportOverlay_Oplus_Theme_Single_Eighth = 2132017737;
        public static final int SupportOverlay_Oplus_Theme_Single_Eleventh = 2132017738;
        public static final int SupportOverlay_Oplus_Theme_Single_Fifth = 2132017739;
        public static final int SupportOverlay_Oplus_Theme_Single_First;
        public static final int SupportOverlay_Oplus_Theme_Single_Fourth = 2132017741;
        public static final int SupportOverlay_Oplus_Theme_Single_Ninth = 2132017742;
        public static final int SupportOverlay_Oplus_Theme_Single_Second = 2132017743;
        public static final int SupportOverlay_Oplus_Theme_Single_Seventh = 2132017744;
        public static final int SupportOverlay_Oplus_Theme_Single_Sixth = 2132017745;
        public static final int SupportOverlay_Oplus_Theme_Single_Tenth = 2132017746;
        public static final int SupportOverlay_Oplus_Theme_Single_Third = 2132017747;
        public static final int SupportOverlay_Oplus_Theme_Single_Twelfth = 2132017748;
        public static final int SupportOverlay_Oplus_Theme_SkyBlue_First = 2132017749;
        public static final int SupportOverlay_Oplus_Theme_SkyBlue_Fourth = 2132017750;
        public static final int SupportOverlay_Oplus_Theme_SkyBlue_Second = 2132017751;
        public static final int SupportOverlay_Oplus_Theme_SkyBlue_Third = 2132017752;
        public static final int SupportOverlay_Oplus_Theme_Yellow_First = 2132017753;
        public static final int SupportOverlay_Oplus_Theme_Yellow_Fourth = 2132017754;
        public static final int SupportOverlay_Oplus_Theme_Yellow_Second = 2132017755;
        public static final int SupportOverlay_Oplus_Theme_Yellow_Third = 2132017756;
        public static final int SupportOverlay_Theme_Compat_Single_Eighth = 2132017757;
        public static final int SupportOverlay_Theme_Compat_Single_Eleventh = 2132017758;
        public static final int SupportOverlay_Theme_Compat_Single_Fifth = 2132017759;
        public static final int SupportOverlay_Theme_Compat_Single_First;
        public static final int SupportOverlay_Theme_Compat_Single_Fourth = 2132017761;
        public static final int SupportOverlay_Theme_Compat_Single_Ninth = 2132017762;
        public static final int SupportOverlay_Theme_Compat_Single_Second = 2132017763;
        public static final int SupportOverlay_Theme_Compat_Single_Seventh = 2132017764;
        public static final int SupportOverlay_Theme_Compat_Single_Sixth = 2132017765;
        public static final int SupportOverlay_Theme_Compat_Single_Tenth = 2132017766;
        public static final int SupportOverlay_Theme_Compat_Single_Third = 2132017767;
        public static final int SupportOverlay_Theme_Compat_Single_Twelfth = 2132017768;

        /**
         * 控件库文本样式定义
         */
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

        static {
            SupportOverlay_Oplus_Theme_Single_First = 2132017740;
            SupportOverlay_Theme_Compat_Single_First = 2132017760;
        }
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] OnePlusTheme = {R.attr.OPListViewStyle, R.attr.alphaControlNormal, R.attr.colorActionBarControlNormal, R.attr.couiThemeIdentifier, R.attr.dropdownListItemSelectedColor, R.attr.imageCheckboxStyle, R.attr.onePlusActionBarTitleColor, R.attr.onePlusAppbarBgColor, R.attr.onePlusBgColor, R.attr.onePlusBgColorCard, R.attr.onePlusBgColorControl, R.attr.onePlusBgColorOverride, R.attr.onePlusBgColorPopup, R.attr.onePlusBgColorSelected, R.attr.onePlusBgColorToast, R.attr.onePlusBgColorWeaken, R.attr.onePlusButtonDisableColor, R.attr.onePlusCardColorBorder, R.attr.onePlusCheckBoxBgColor, R.attr.onePlusCheckBoxCheckedColor, R.attr.onePlusColorButtonNormal, R.attr.onePlusDividerColor, R.attr.onePlusEmptyTextTitleColor, R.attr.onePlusIconCheckboxColorInactive, R.attr.onePlusIconColorActive, R.attr.onePlusIconColorDisable, R.attr.onePlusIconColorInactive, R.attr.onePlusLabelStrokeColor, R.attr.onePlusPreferenceDividerColor, R.attr.onePlusRippleColor, R.attr.onePlusSearchBgColor, R.attr.onePlusSearchStrokeBgColor, R.attr.onePlusTabLayoutSelectedColor, R.attr.onePlusTabLayoutUnSelectedColor, R.attr.onePlusTabbarLineColorChecked, R.attr.onePlusTabbarLineColorUnchecked, R.attr.onePlusTextColorDisable, R.attr.onePlusTextColorHint, R.attr.onePlusTextColorPrimary, R.attr.onePlusTextColorSecondary, R.attr.opAccentBtnTextColor, R.attr.opAccentColor, R.attr.opAccentTextColor, R.attr.opSubAccentColor, R.attr.tabTextColorPrimary, R.attr.tabTextColorSecondary};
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
    }
}
