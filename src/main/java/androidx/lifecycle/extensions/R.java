package androidx.lifecycle.extensions;

public final class R {
    private R() {
    }

    /**
     * 颜色
     */
    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 0x7F0600DD;
        public static final int notification_icon_bg_color = 0x7F0600DE;
        public static final int ripple_material_light = 0x7F0600EC;
        public static final int secondary_text_default_material_light = 0x7F0600EF;
    }

    /**
     * 尺寸
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 0x7F07005C;
        public static final int compat_button_inset_vertical_material = 0x7F07005D;
        public static final int compat_button_padding_horizontal_material = 0x7F07005E;
        public static final int compat_button_padding_vertical_material = 0x7F07005F;
        public static final int compat_control_corner_material = 0x7F070060;
        public static final int compat_notification_large_icon_max_height = 0x7F070061;
        public static final int compat_notification_large_icon_max_width = 0x7F070062;
        public static final int notification_action_icon_size = 0x7F070168;
        public static final int notification_action_text_size = 0x7F070169;
        public static final int notification_big_circle_margin = 0x7F07016A;
        public static final int notification_content_margin_start = 0x7F07016B;
        public static final int notification_large_icon_height = 0x7F07016C;
        public static final int notification_large_icon_width = 0x7F07016D;
        public static final int notification_main_column_padding_top = 0x7F07016E;
        public static final int notification_media_narrow_margin = 0x7F07016F;
        public static final int notification_right_icon_size = 0x7F070170;
        public static final int notification_right_side_padding_top = 0x7F070171;
        public static final int notification_small_icon_background_padding = 0x7F070172;
        public static final int notification_small_icon_size_as_large = 0x7F070173;
        public static final int notification_subtext_size = 0x7F070174;
        public static final int notification_top_pad = 0x7F070175;
        public static final int notification_top_pad_large_text = 0x7F070176;
    }

    /**
     * drawable
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 0x7F08010B;
        public static final int notification_bg = 0x7F08010C;
        public static final int notification_bg_low = 0x7F08010D;
        public static final int notification_bg_low_normal = 0x7F08010E;
        public static final int notification_bg_low_pressed = 0x7F08010F;
        public static final int notification_bg_normal = 0x7F080110;
        public static final int notification_bg_normal_pressed = 0x7F080111;
        public static final int notification_icon_background = 0x7F080112;
        public static final int notification_template_icon_bg = 0x7F080113;
        public static final int notification_template_icon_low_bg = 0x7F080114;
        public static final int notification_tile_bg = 0x7F080115;
        public static final int notify_panel_notification_icon_bg = 0x7F080116;
    }

    /**
     * id
     */
    public static final class id {
        private id() {
        }

        public static final int accessibility_custom_action_0 = 0x7F0A0011;
        public static final int accessibility_custom_action_1 = 0x7F0A0012;
        public static final int accessibility_custom_action_10 = 0x7F0A0013;
        public static final int accessibility_custom_action_11 = 0x7F0A0014;
        public static final int accessibility_custom_action_12 = 0x7F0A0015;
        public static final int accessibility_custom_action_13 = 0x7F0A0016;
        public static final int accessibility_custom_action_14 = 0x7F0A0017;
        public static final int accessibility_custom_action_15 = 0x7F0A0018;
        public static final int accessibility_custom_action_16 = 0x7F0A0019;
        public static final int accessibility_custom_action_17 = 0x7F0A001A;
        public static final int accessibility_custom_action_18 = 0x7F0A001B;
        public static final int accessibility_custom_action_19 = 0x7F0A001C;
        public static final int accessibility_custom_action_2 = 0x7F0A001D;
        public static final int accessibility_custom_action_20 = 0x7F0A001E;
        public static final int accessibility_custom_action_21 = 0x7F0A001F;
        public static final int accessibility_custom_action_22 = 0x7F0A0020;
        public static final int accessibility_custom_action_23 = 0x7F0A0021;
        public static final int accessibility_custom_action_24 = 0x7F0A0022;
        public static final int accessibility_custom_action_25 = 0x7F0A0023;
        public static final int accessibility_custom_action_26 = 0x7F0A0024;
        public static final int accessibility_custom_action_27 = 0x7F0A0025;
        public static final int accessibility_custom_action_28 = 0x7F0A0026;
        public static final int accessibility_custom_action_29 = 0x7F0A0027;
        public static final int accessibility_custom_action_3 = 0x7F0A0028;
        public static final int accessibility_custom_action_30 = 0x7F0A0029;
        public static final int accessibility_custom_action_31 = 0x7F0A002A;
        public static final int accessibility_custom_action_4 = 0x7F0A002B;
        public static final int accessibility_custom_action_5 = 0x7F0A002C;
        public static final int accessibility_custom_action_6 = 0x7F0A002D;
        public static final int accessibility_custom_action_7 = 0x7F0A002E;
        public static final int accessibility_custom_action_8 = 0x7F0A002F;
        public static final int accessibility_custom_action_9 = 0x7F0A0030;
        public static final int accessibility_action_clickable_span = 0x7F0A0010;
        public static final int action_container = 0x7F0A003E;
        public static final int action_divider = 0x7F0A0040;
        public static final int action_image = 0x7F0A0041;
        public static final int action_text = 0x7F0A0047;
        public static final int actions = 0x7F0A0048;
        public static final int async = 0x7F0A0051;
        public static final int blocking = 0x7F0A0059;
        public static final int chronometer = 0x7F0A007F;
        public static final int dialog_button = 0x7F0A009B;
        public static final int forever = 0x7F0A00CA;
        public static final int fragment_container_view_tag = 0x7F0A00CB;
        public static final int icon = 0x7F0A00D8;
        public static final int icon_group = 0x7F0A00DA;
        public static final int info = 0x7F0A00F0;
        public static final int italic = 0x7F0A00FE;
        public static final int line1 = 0x7F0A0108;
        public static final int line3 = 0x7F0A0109;
        public static final int normal = 0x7F0A0150;
        public static final int notification_background = 0x7F0A0151;
        public static final int notification_main_column = 0x7F0A0152;
        public static final int notification_main_column_container = 0x7F0A0153;
        public static final int right_icon = 0x7F0A0179;
        public static final int right_side = 0x7F0A017A;
        public static final int tag_accessibility_actions = 0x7F0A01C8;
        public static final int tag_accessibility_clickable_spans = 0x7F0A01C9;
        public static final int tag_accessibility_heading = 0x7F0A01CA;
        public static final int tag_accessibility_pane_title = 0x7F0A01CB;
        public static final int tag_screen_reader_focusable = 0x7F0A01CC;
        public static final int tag_transition_group = 0x7F0A01CD;
        public static final int tag_unhandled_key_event_manager = 0x7F0A01CE;
        public static final int tag_unhandled_key_listeners = 0x7F0A01CF;
        public static final int text = 0x7F0A01D4;
        public static final int text2 = 0x7F0A01D5;
        public static final int time = 0x7F0A01ED;
        public static final int title = 0x7F0A01EF;
    }

    /**
     * integer
     */
    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 0x7F0B0019;
    }

    /**
     * layout
     */
    public static final class layout {
        private layout() {
        }

        public static final int custom_dialog = 0x7F0D0038;
        public static final int notification_action = 0x7F0D0085;
        public static final int notification_action_tombstone = 0x7F0D0086;
        public static final int notification_template_custom_big = 0x7F0D008D;
        public static final int notification_template_icon_group = 0x7F0D008E;
        public static final int notification_template_part_chronometer = 0x7F0D0092;
        public static final int notification_template_part_time = 0x7F0D0093;
    }

    /**
     * 字符串
     */
    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 0x7F110093;

    }

    /**
     * style
     */
    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 0x7F12017A;
        public static final int TextAppearance_Compat_Notification_Info = 0x7F12017B;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7F12017D;
        public static final int TextAppearance_Compat_Notification_Time = 0x7F120180;
        public static final int TextAppearance_Compat_Notification_Title = 0x7F120182;
        public static final int Widget_Compat_NotificationActionContainer = 0x7F120261;
        public static final int Widget_Compat_NotificationActionText = 0x7F120262;
    }

    /**
     * anim
     */
    public static final class anim {
        private anim() {
        }

        public static final int fragment_close_enter = 0x7F01001F;
        public static final int fragment_close_exit = 0x7F010020;
        public static final int fragment_fade_enter = 0x7F010021;
        public static final int fragment_fade_exit = 0x7F010022;
        public static final int fragment_fast_out_extra_slow_in = 0x7F010023;
        public static final int fragment_open_enter = 0x7F010024;
        public static final int fragment_open_exit = 0x7F010025;
    }

    /**
     * attr
     */
    public static final class attr {
        private attr() {
        }

        public static final int alpha = 0x7F04002C;
        public static final int font = 0x7F040143;
        public static final int fontProviderAuthority = 0x7F040145;
        public static final int fontProviderCerts = 0x7F040146;
        public static final int fontProviderFetchStrategy = 0x7F040147;
        public static final int fontProviderFetchTimeout = 0x7F040148;
        public static final int fontProviderPackage = 0x7F040149;
        public static final int fontProviderQuery = 0x7F04014A;
        public static final int fontStyle = 0x7F04014B;
        public static final int fontVariationSettings = 0x7F04014C;
        public static final int fontWeight = 0x7F04014D;
        public static final int ttcIndex = 0x7F04031E;
    }

    /**
     * styleable
     */
    public static final class styleable {
        private styleable() {
        }

        public static final int[] ColorStateListItem = {
                0x010101a5,
                0x0101031f,
                0x7f04002c
        };
        public static final int ColorStateListItem_android_color = 0x00000000;
        public static final int ColorStateListItem_android_alpha = 0x00000001;
        public static final int ColorStateListItem_alpha = 0x00000002;

        public static final int[] FontFamily = {
                0x7f040145,
                0x7f040146,
                0x7f040147,
                0x7f040148,
                0x7f040149,
                0x7f04014a
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {
                0x01010532,
                0x01010533,
                0x0101053f,
                0x0101056f,
                0x01010570,
                0x7f040143,
                0x7f04014b,
                0x7f04014c,
                0x7f04014d,
                0x7f04031e
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int[] Fragment = {
                0x01010003,
                0x010100d0,
                0x010100d1
        };
        public static final int Fragment_android_name = 0;
        public static final int Fragment_android_id = 1;
        public static final int Fragment_android_tag = 2;

        public static final int[] GradientColor = {
                0x0101019d,
                0x0101019e,
                0x010101a1,
                0x010101a2,
                0x010101a3,
                0x010101a4,
                0x01010201,
                0x0101020b,
                0x01010510,
                0x01010511,
                0x01010512,
                0x01010513
        };
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_type = 2;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;

        public static final int[] GradientColorItem = {
                0x010101a5,
                0x01010514
        };
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
    }
}
