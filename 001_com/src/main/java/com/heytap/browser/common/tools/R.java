package com.heytap.browser.common.tools;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int browser_tools_pref_item_text_color = 2131099760;
    }

    public static final class id {
        private id() {}

        public static final int switcher = 2131428484;

        public static final int title = 2131428540;
    }

    public static final class layout {
        private layout() {}

        public static final int browser_tools_pref_category_divide_30dp = 2131624005;

        public static final int browser_tools_pref_list_item_no_arrow = 2131624006;

        public static final int browser_tools_server_env_activity_action_bar_layout = 2131624007;
    }

    public static final class string {
        private string() {}

        public static final int browser_tools_server_env_debug_title = 2131951765;
    }

    public static final class xml {
        private xml() {}

        public static final int browser_tools_file_provider_paths = 2132213770;

        public static final int browser_tools_server_env_prefrence = 2132213771;
    }
}
