package com.mi.android.globalpersonalassistant;

public final class R {

    public static final class attr {

        public static final int SwipeBackLayoutStyle = 0x1d030000;

        public static final int adSize = 0x1d030001;

        public static final int adSizes = 0x1d030002;

        public static final int adUnitId = 0x1d030003;

        public static final int alipay_backButtonIcon = 0x1d030004;

        public static final int alipay_bgGroup = 0x1d030005;

        public static final int alipay_bgType = 0x1d030006;

        public static final int alipay_boxCount = 0x1d030007;

        public static final int alipay_boxSize = 0x1d030008;

        public static final int alipay_checkBoxText = 0x1d030009;

        public static final int alipay_checked = 0x1d03000a;

        public static final int alipay_circleBackground = 0x1d03000b;

        public static final int alipay_circlePadding = 0x1d03000c;

        public static final int alipay_dynamicTextSize = 0x1d03000d;

        public static final int alipay_emojiMaxRenderLength = 0x1d03000e;

        public static final int alipay_emojiSize = 0x1d03000f;

        public static final int alipay_enabled = 0x1d030010;

        public static final int alipay_flow_tip_view_type = 0x1d030011;

        public static final int alipay_genericButtonIcon = 0x1d030012;

        public static final int alipay_genericButtonText = 0x1d030013;

        public static final int alipay_highlightBg = 0x1d030014;

        public static final int alipay_inputHint = 0x1d030015;

        public static final int alipay_inputHintSize = 0x1d030016;

        public static final int alipay_inputHintTextColor = 0x1d030017;

        public static final int alipay_inputName = 0x1d030018;

        public static final int alipay_inputNameImage = 0x1d030019;

        public static final int alipay_inputNameTextSize = 0x1d03001a;

        public static final int alipay_inputTextColor = 0x1d03001b;

        public static final int alipay_inputTextSize = 0x1d03001c;

        public static final int alipay_inputType = 0x1d03001d;

        public static final int alipay_inputUnit = 0x1d03001e;

        public static final int alipay_isAlipayMoney = 0x1d03001f;

        public static final int alipay_isBold = 0x1d030020;

        public static final int alipay_isSimpleMode = 0x1d030021;

        public static final int alipay_leftButtonIcon = 0x1d030022;

        public static final int alipay_leftText = 0x1d030023;

        public static final int alipay_linkText = 0x1d030024;

        public static final int alipay_maxLength = 0x1d030025;

        public static final int alipay_normalBg = 0x1d030026;

        public static final int alipay_rightButtonIcon = 0x1d030027;

        public static final int alipay_rightText = 0x1d030028;

        public static final int alipay_roundHeight = 0x1d030029;

        public static final int alipay_roundWidth = 0x1d03002a;

        public static final int alipay_separateList = 0x1d03002b;

        public static final int alipay_showBackButton = 0x1d03002c;

        public static final int alipay_showGenericButton = 0x1d03002d;

        public static final int alipay_showRound = 0x1d03002e;

        public static final int alipay_showSwitch = 0x1d03002f;

        public static final int alipay_specialFuncImg = 0x1d030030;

        public static final int alipay_supportEmoji = 0x1d030031;

        public static final int alipay_supportEmotion = 0x1d030032;

        public static final int alipay_titleText = 0x1d030033;

        public static final int alipay_titleTextColor = 0x1d030034;

        public static final int alipay_titleType = 0x1d030035;

        public static final int alipay_withKeyboard = 0x1d030036;

        public static final int alpha = 0x1d030037;

        public static final int borderRadius = 0x1d030038;

        public static final int buttonSize = 0x1d030039;

        public static final int circleCrop = 0x1d03003a;

        public static final int civ_border_color = 0x1d03003b;

        public static final int civ_border_overlay = 0x1d03003c;

        public static final int civ_border_width = 0x1d03003d;

        public static final int civ_fill_color = 0x1d03003e;

        public static final int click_remove_id = 0x1d03003f;

        public static final int collapsed_height = 0x1d030040;

        public static final int colorScheme = 0x1d030041;

        public static final int coordinatorLayoutStyle = 0x1d030042;

        public static final int dotColor = 0x1d030043;

        public static final int dotCorner = 0x1d030044;

        public static final int dotOffsetX = 0x1d030045;

        public static final int dotOffsetY = 0x1d030046;

        public static final int dotRadius = 0x1d030047;

        public static final int drag_enabled = 0x1d030048;

        public static final int drag_handle_id = 0x1d030049;

        public static final int drag_scroll_start = 0x1d03004a;

        public static final int drag_start_mode = 0x1d03004b;

        public static final int drop_animation_duration = 0x1d03004c;

        public static final int edge_flag = 0x1d03004d;

        public static final int edge_size = 0x1d03004e;

        public static final int fastScrollEnabled = 0x1d03004f;

        public static final int fastScrollHorizontalThumbDrawable = 0x1d030050;

        public static final int fastScrollHorizontalTrackDrawable = 0x1d030051;

        public static final int fastScrollVerticalThumbDrawable = 0x1d030052;

        public static final int fastScrollVerticalTrackDrawable = 0x1d030053;

        public static final int fling_handle_id = 0x1d030054;

        public static final int float_alpha = 0x1d030055;

        public static final int float_background_color = 0x1d030056;

        public static final int font = 0x1d030057;

        public static final int fontProviderAuthority = 0x1d030058;

        public static final int fontProviderCerts = 0x1d030059;

        public static final int fontProviderFetchStrategy = 0x1d03005a;

        public static final int fontProviderFetchTimeout = 0x1d03005b;

        public static final int fontProviderPackage = 0x1d03005c;

        public static final int fontProviderQuery = 0x1d03005d;

        public static final int fontStyle = 0x1d03005e;

        public static final int fontVariationSettings = 0x1d03005f;

        public static final int fontWeight = 0x1d030060;

        public static final int gif = 0x1d030061;

        public static final int gifViewStyle = 0x1d030062;

        public static final int imageAspectRatio = 0x1d030063;

        public static final int imageAspectRatioAdjust = 0x1d030064;

        public static final int isPassword = 0x1d030065;

        public static final int keylines = 0x1d030066;

        public static final int labelName = 0x1d030067;

        public static final int layoutManager = 0x1d030068;

        public static final int layout_anchor = 0x1d030069;

        public static final int layout_anchorGravity = 0x1d03006a;

        public static final int layout_behavior = 0x1d03006b;

        public static final int layout_dodgeInsetEdges = 0x1d03006c;

        public static final int layout_insetEdge = 0x1d03006d;

        public static final int layout_keyline = 0x1d03006e;

        public static final int maxInputLength = 0x1d03006f;

        public static final int max_drag_scroll_speed = 0x1d030070;

        public static final int miniInputHint = 0x1d030071;

        public static final int paused = 0x1d030072;

        public static final int ratioXY = 0x1d030073;

        public static final int remove_animation_duration = 0x1d030074;

        public static final int remove_enabled = 0x1d030075;

        public static final int remove_mode = 0x1d030076;

        public static final int reverseLayout = 0x1d030077;

        public static final int rightIcon = 0x1d030078;

        public static final int riv_border_color = 0x1d030079;

        public static final int riv_border_width = 0x1d03007a;

        public static final int riv_corner_radius = 0x1d03007b;

        public static final int riv_corner_radius_bottom_left = 0x1d03007c;

        public static final int riv_corner_radius_bottom_right = 0x1d03007d;

        public static final int riv_corner_radius_top_left = 0x1d03007e;

        public static final int riv_corner_radius_top_right = 0x1d03007f;

        public static final int riv_mutate_background = 0x1d030080;

        public static final int riv_oval = 0x1d030081;

        public static final int riv_tile_mode = 0x1d030082;

        public static final int riv_tile_mode_x = 0x1d030083;

        public static final int riv_tile_mode_y = 0x1d030084;

        public static final int scopeUris = 0x1d030085;

        public static final int shadow_bottom = 0x1d030086;

        public static final int shadow_left = 0x1d030087;

        public static final int shadow_right = 0x1d030088;

        public static final int slide_shuffle_speed = 0x1d030089;

        public static final int sort_enabled = 0x1d03008a;

        public static final int spanCount = 0x1d03008b;

        public static final int srb_clearRatingEnabled = 0x1d03008c;

        public static final int srb_clickable = 0x1d03008d;

        public static final int srb_drawableEmpty = 0x1d03008e;

        public static final int srb_drawableFilled = 0x1d03008f;

        public static final int srb_isIndicator = 0x1d030090;

        public static final int srb_minimumStars = 0x1d030091;

        public static final int srb_numStars = 0x1d030092;

        public static final int srb_rating = 0x1d030093;

        public static final int srb_scrollable = 0x1d030094;

        public static final int srb_starHeight = 0x1d030095;

        public static final int srb_starPadding = 0x1d030096;

        public static final int srb_starWidth = 0x1d030097;

        public static final int srb_stepSize = 0x1d030098;

        public static final int stackFromEnd = 0x1d030099;

        public static final int statusBarBackground = 0x1d03009a;

        public static final int track_drag_sort = 0x1d03009b;

        public static final int ttcIndex = 0x1d03009c;

        public static final int type = 0x1d03009d;

        public static final int upv_automeasure = 0x1d03009e;

        public static final int upv_autoscroll = 0x1d03009f;

        public static final int upv_disablescroll = 0x1d0300a0;

        public static final int upv_infiniteloop = 0x1d0300a1;

        public static final int upv_itemratio = 0x1d0300a2;

        public static final int upv_multiscreen = 0x1d0300a3;

        public static final int upv_ratio = 0x1d0300a4;

        public static final int upv_scrollmode = 0x1d0300a5;

        public static final int use_default_controller = 0x1d0300a6;
    }

    public static final class array {

        public static final int day_time_space = 0x1d020003;

        public static final int stock_color_schema = 0x1d020004;

        public static final int stock_title_schema = 0x1d020005;

        public static final int word_cup_tabs = 0x1d020006;

        public static final int word_cup_turn = 0x1d020007;

        public static final int word_cup_types = 0x1d020008;
    }

    public static final class anim {

        public static final int ad_progress_roate = 0x1d010000;

        public static final int anim_dialog_in = 0x1d010001;

        public static final int anim_dialog_out = 0x1d010002;

        public static final int anim_left_in = 0x1d010003;

        public static final int anim_left_out = 0x1d010004;

        public static final int app_item_disppear = 0x1d010005;

        public static final int appear = 0x1d010006;

        public static final int dialog_bg_appear = 0x1d010007;

        public static final int dialog_bg_disappear = 0x1d010008;

        public static final int disappear = 0x1d010009;

        public static final int refresh_text_zoom = 0x1d01000a;

        public static final int rotate_anti_clockwise = 0x1d01000b;

        public static final int rotate_clockwise = 0x1d01000c;

        public static final int rotate_down = 0x1d01000d;

        public static final int rotate_up = 0x1d01000e;

        public static final int rotation = 0x1d01000f;

        public static final int scale_down = 0x1d010010;

        public static final int scale_up = 0x1d010011;
    }
}
