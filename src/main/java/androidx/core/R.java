package androidx.core;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int notification_action_color_filter = 486801620;
        public static final int notification_icon_bg_color = 486801623;
        public static final int ripple_material_light = 486801645;
        public static final int secondary_text_default_material_light = 486801658;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 486867013;
        public static final int compat_button_inset_vertical_material = 486867014;
        public static final int compat_button_padding_horizontal_material = 486867015;
        public static final int compat_button_padding_vertical_material = 486867016;
        public static final int compat_control_corner_material = 486867017;
        public static final int compat_notification_large_icon_max_height = 486867018;
        public static final int compat_notification_large_icon_max_width = 486867019;
        public static final int notification_action_icon_size = 486867216;
        public static final int notification_action_text_size = 486867217;
        public static final int notification_big_circle_margin = 486867219;
        public static final int notification_content_margin_start = 486867223;
        public static final int notification_large_icon_height = 486867226;
        public static final int notification_large_icon_width = 486867227;
        public static final int notification_main_column_padding_top = 486867228;
        public static final int notification_media_narrow_margin = 486867230;
        public static final int notification_right_icon_size = 486867235;
        public static final int notification_right_side_padding_top = 486867236;
        public static final int notification_small_icon_background_padding = 486867237;
        public static final int notification_small_icon_size_as_large = 486867238;
        public static final int notification_subtext_size = 486867239;
        public static final int notification_top_pad = 486867242;
        public static final int notification_top_pad_large_text = 486867243;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 486932901;
        public static final int notification_bg = 486932902;
        public static final int notification_bg_low = 486932903;
        public static final int notification_bg_low_normal = 486932904;
        public static final int notification_bg_low_pressed = 486932905;
        public static final int notification_bg_normal = 486932906;
        public static final int notification_bg_normal_pressed = 486932907;
        public static final int notification_icon_background = 486932908;
        public static final int notification_template_icon_bg = 486932909;
        public static final int notification_template_icon_low_bg = 486932910;
        public static final int notification_tile_bg = 486932911;
        public static final int notify_panel_notification_icon_bg = 486932912;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 487063557;
        public static final int action_divider = 487063558;
        public static final int action_image = 487063559;
        public static final int action_text = 487063561;
        public static final int actions = 487063562;
        public static final int async = 487063592;
        public static final int blocking = 487063613;
        public static final int chronometer = 487063660;
        public static final int forever = 487063762;
        public static final int icon = 487063801;
        public static final int icon_group = 487063803;
        public static final int info = 487063816;
        public static final int italic = 487063823;
        public static final int line1 = 487063869;
        public static final int line3 = 487063870;
        public static final int normal = 487063967;
        public static final int notification_background = 487063973;
        public static final int notification_main_column = 487063976;
        public static final int notification_main_column_container = 487063977;
        public static final int right_icon = 487064041;
        public static final int right_side = 487064042;
        public static final int tag_transition_group = 487064137;
        public static final int tag_unhandled_key_event_manager = 487064138;
        public static final int tag_unhandled_key_listeners = 487064139;
        public static final int text = 487064150;
        public static final int text2 = 487064151;
        public static final int time = 487064159;
        public static final int title = 487064160;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 487129091;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 487194797;
        public static final int notification_action_tombstone = 487194798;
        public static final int notification_template_custom_big = 487194799;
        public static final int notification_template_icon_group = 487194800;
        public static final int notification_template_part_chronometer = 487194801;
        public static final int notification_template_part_time = 487194802;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 487457214;

        private string() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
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
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] ColorStateListItem = {16843173, 16843551, 486735927};
        public static final int[] FontFamily = {486735960, 486735961, 486735962, 486735963, 486735964, 486735965};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 486735959, 486735966, 486735967, 486735968, 486736028};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 487522412;
        public static final int TextAppearance_Compat_Notification_Info = 487522413;
        public static final int TextAppearance_Compat_Notification_Line2 = 487522414;
        public static final int TextAppearance_Compat_Notification_Time = 487522415;
        public static final int TextAppearance_Compat_Notification_Title = 487522416;
        public static final int Widget_Compat_NotificationActionContainer = 487522428;
        public static final int Widget_Compat_NotificationActionText = 487522429;

        private style() {
        }
    }

    public static final class attr {
        public static final int alpha = 486735927;
        public static final int font = 486735959;
        public static final int fontProviderAuthority = 486735960;
        public static final int fontProviderCerts = 486735961;
        public static final int fontProviderFetchStrategy = 486735962;
        public static final int fontProviderFetchTimeout = 486735963;
        public static final int fontProviderPackage = 486735964;
        public static final int fontProviderQuery = 486735965;
        public static final int fontStyle = 486735966;
        public static final int fontVariationSettings = 486735967;
        public static final int fontWeight = 486735968;
        public static final int ttcIndex = 486736028;

        private attr() {
        }
    }

}
