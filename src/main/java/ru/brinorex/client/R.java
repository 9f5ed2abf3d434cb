package ru.brinorex.client;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int colorPrimary = 2131099698;
        public static int iconBackground = 2131099758;
        public static int splashscreen_background = 2131100600;
    }

    public static final class drawable {
        private drawable() {}
        public static int assets_brand_cardmaterial = 2131230839;
        public static int assets_brand_geely = 2131230840;
        public static int assets_brand_haval = 2131230841;
        public static int assets_brand_logo = 2131230842;
        public static int ic_launcher_background = 2131230894;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_arrow_down = 2131230966;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_arrow_right = 2131230967;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_checkmark = 2131230968;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_error = 2131230969;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_file = 2131230970;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_forward = 2131230971;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_pkg = 2131230972;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_reactnavigation_elements_backicon = 2131230973;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_reactnavigation_elements_backiconmask = 2131230974;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_reactnavigation_elements_clearicon = 2131230975;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_reactnavigation_elements_closeicon = 2131230976;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_reactnavigation_elements_searchicon = 2131230977;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_sitemap = 2131230978;
        public static int node_modules_pnpm_exporouter57022_320cbef9e4aeddd64810f86156894b46_node_modules_exporouter_assets_unmatched = 2131230979;
        public static int rn_edit_text_material = 2131230997;
        public static int splashscreen_logo = 2131230999;
    }

    public static final class integer {
        private integer() {}
        public static int react_native_dev_server_port = 2131361863;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
    }

    public static final class raw {
        private raw() {}
        public static int keep = 2131755009;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_100thin_exo2_100thin = 2131755010;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_100thin_italic_exo2_100thin_italic = 2131755011;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_200extralight_exo2_200extralight = 2131755012;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_200extralight_italic_exo2_200extralight_italic = 2131755013;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_300light_exo2_300light = 2131755014;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_300light_italic_exo2_300light_italic = 2131755015;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_400regular_exo2_400regular = 2131755016;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_400regular_italic_exo2_400regular_italic = 2131755017;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_500medium_exo2_500medium = 2131755018;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_500medium_italic_exo2_500medium_italic = 2131755019;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_600semibold_exo2_600semibold = 2131755020;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_600semibold_italic_exo2_600semibold_italic = 2131755021;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_700bold_exo2_700bold = 2131755022;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_700bold_italic_exo2_700bold_italic = 2131755023;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_800extrabold_exo2_800extrabold = 2131755024;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_800extrabold_italic_exo2_800extrabold_italic = 2131755025;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_900black_exo2_900black = 2131755026;
        public static int node_modules_pnpm_expogooglefontsexo2042_node_modules_expogooglefonts_exo2_900black_italic_exo2_900black_italic = 2131755027;
        public static int node_modules_pnpm_expogooglefontsmanrope042_node_modules_expogooglefonts_manrope_200extralight_manrope_200extralight = 2131755028;
        public static int node_modules_pnpm_expogooglefontsmanrope042_node_modules_expogooglefonts_manrope_300light_manrope_300light = 2131755029;
        public static int node_modules_pnpm_expogooglefontsmanrope042_node_modules_expogooglefonts_manrope_400regular_manrope_400regular = 2131755030;
        public static int node_modules_pnpm_expogooglefontsmanrope042_node_modules_expogooglefonts_manrope_500medium_manrope_500medium = 2131755031;
        public static int node_modules_pnpm_expogooglefontsmanrope042_node_modules_expogooglefonts_manrope_600semibold_manrope_600semibold = 2131755032;
        public static int node_modules_pnpm_expogooglefontsmanrope042_node_modules_expogooglefonts_manrope_700bold_manrope_700bold = 2131755033;
        public static int node_modules_pnpm_expogooglefontsmanrope042_node_modules_expogooglefonts_manrope_800extrabold_manrope_800extrabold = 2131755034;
        public static int node_modules_pnpm_expogooglefontsmaterialsymbols0448_node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 2131755035;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131820575;
        public static int expo_system_ui_user_interface_style = 2131820659;
        public static int react_native_dev_server_ip = 2131820875;
    }

    public static final class style {
        private style() {}
        public static int AppTheme = 2131886093;
        public static int Theme_App_SplashScreen = 2131886686;
    }
}
