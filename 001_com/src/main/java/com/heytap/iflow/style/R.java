package com.heytap.iflow.style;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int iflow_common_back = 2130969057;
        public static final int iflow_common_circle = 2130969058;
        public static final int iflow_common_color_bg = 2130969059;
        public static final int iflow_common_desc_text_color = 2130969060;
        public static final int iflow_common_desc_text_light_color = 2130969061;
        public static final int iflow_common_item_selected = 2130969062;
        public static final int iflow_common_title_bg = 2130969063;
        public static final int iflow_common_title_divider = 2130969064;
        public static final int iflow_common_title_text_color = 2130969065;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131099752;
        public static final int dark_gray = 2131099837;
        public static final int iflow_common_color_bg = 2131099991;
        public static final int iflow_common_color_bg_ng = 2131099992;
        public static final int iflow_common_desc_text_color = 2131099993;
        public static final int iflow_common_desc_text_color_ng = 2131099994;
        public static final int iflow_common_desc_text_light_color = 2131099995;
        public static final int iflow_common_desc_text_light_color_ng = 2131099996;
        public static final int iflow_common_item_select_ripple = 2131099997;
        public static final int iflow_common_item_select_ripple_ng = 2131099998;
        public static final int iflow_common_mask_bg_color = 2131099999;
        public static final int iflow_common_text_active_color = 2131100000;
        public static final int iflow_common_title_bg = 2131100001;
        public static final int iflow_common_title_bg_co = 2131100002;
        public static final int iflow_common_title_bg_ng = 2131100003;
        public static final int iflow_common_title_divider = 2131100004;
        public static final int iflow_common_title_divider_ng = 2131100005;
        public static final int iflow_common_title_text_color = 2131100006;
        public static final int iflow_common_title_text_color_ng = 2131100007;
        public static final int iflow_detail_follow_text_color = 2131100008;
        public static final int iflow_detail_follow_text_color_ng = 2131100009;
        public static final int iflow_detail_followed_text_color = 2131100010;
        public static final int iflow_detail_followed_text_color_ng = 2131100011;
        public static final int iflow_feeds_list_bg = 2131100012;
        public static final int iflow_feeds_list_bg_ng = 2131100013;
        public static final int iflow_image_place_holder_color = 2131100014;
        public static final int iflow_image_place_holder_color_ng = 2131100015;
        public static final int light_gray = 2131100031;
        public static final int light_gray_ng = 2131100032;
        public static final int transparent = 2131100629;
        public static final int white = 2131100656;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int M4 = 2131165184;
        public static final int M5 = 2131165185;
        public static final int M7 = 2131165186;
        public static final int M9 = 2131165187;
        public static final int TD03 = 2131165188;
        public static final int TD05 = 2131165189;
        public static final int TD06 = 2131165190;
        public static final int TD07 = 2131165191;
        public static final int TD08 = 2131165192;
        public static final int TD09 = 2131165193;
        public static final int TD10 = 2131165194;
        public static final int TD11 = 2131165195;
        public static final int TD13 = 2131165196;
        public static final int TF07 = 2131165197;
        public static final int TF09 = 2131165198;
        public static final int common_icon_circle_length = 2131165452;
        public static final int common_icon_circle_length_half = 2131165453;
        public static final int common_radius = 2131165454;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int iflow_collect_bg = 2131231235;
        public static final int iflow_collect_bg_ng = 2131231236;
        public static final int iflow_collect_bg_selected = 2131231237;
        public static final int iflow_collect_bg_selected_ng = 2131231238;
        public static final int iflow_collect_bg_selector = 2131231239;
        public static final int iflow_collect_bg_selector_ng = 2131231240;
        public static final int iflow_collect_normal = 2131231241;
        public static final int iflow_collect_normal_ng = 2131231242;
        public static final int iflow_collect_selected = 2131231243;
        public static final int iflow_collect_selector = 2131231244;
        public static final int iflow_collect_selector_ng = 2131231245;
        public static final int iflow_common_back = 2131231246;
        public static final int iflow_common_back_ng = 2131231247;
        public static final int iflow_common_circle = 2131231248;
        public static final int iflow_common_circle_ng = 2131231249;
        public static final int iflow_common_item_selected = 2131231250;
        public static final int iflow_common_item_selected_ng = 2131231251;
        public static final int iflow_detail_follow_bg = 2131231256;
        public static final int iflow_detail_followed_bg = 2131231257;
        public static final int iflow_detail_followed_bg_ng = 2131231258;
        public static final int iflow_detail_followed_bg_white = 2131231259;
        public static final int iflow_detail_followed_bg_white_ng = 2131231260;
        public static final int iflow_ic_default_head = 2131231268;
        public static final int image_place_holder = 2131231275;
        public static final int image_place_holder_ng = 2131231276;
        public static final int transparent = 2131231727;
    }

    public static final class string {
        private string() {
        }

        public static final int iflow_follow = 2131952090;
        public static final int iflow_follow_fail = 2131952092;
        public static final int iflow_follow_fail_max_num = 2131952093;
        public static final int iflow_follow_off = 2131952094;
        public static final int iflow_follow_off_tip = 2131952095;
        public static final int iflow_followed = 2131952096;
        public static final int iflow_unfollow_tips = 2131952098;
        public static final int iflow_unfollow_tips_cancel = 2131952099;
        public static final int iflow_unfollow_tips_ok = 2131952100;
    }

    public static final class style {
        private style() {
        }

        public static final int iflow_theme_activity = 2132018154;
        public static final int iflow_theme_activity_ng = 2132018155;
        public static final int iflow_theme_activity_slide = 2132018156;
        public static final int iflow_theme_activity_slide_ng = 2132018157;
        public static final int theme_for_activity = 2132018197;
    }
}
