package com.mi.android.globalpersonalassistant;

/**
 * Resource index class. This part declares the xml resource ids
 * and the styleable attribute index groups, with their int arrays.
 */
public final class R {

    public static final class styleable {
        /** Style constants */
        public static final int GifView_gif             = 0;
        public static final int GifView_paused          = 1;
        public static final int GradientColor_android_startColor  = 0;
        public static final int GradientColor_android_endColor    = 1;
        public static final int GradientColor_android_type        = 2;
        public static final int GradientColor_android_centerX     = 3;
        public static final int GradientColor_android_centerY     = 4;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_tileMode    = 6;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_startX      = 8;
        public static final int GradientColor_android_startY      = 9;
        public static final int GradientColor_android_endX        = 10;
        public static final int GradientColor_android_endY        = 11;
        public static final int GradientColorItem_android_color   = 0;
        public static final int GradientColorItem_android_offset  = 1;
        public static final int RecyclerView_layoutManager              = 7;
        public static final int RecyclerView_spanCount                  = 9;
        public static final int RecyclerView_reverseLayout              = 8;
        public static final int RecyclerView_stackFromEnd               = 10;
        public static final int RecyclerView_fastScrollEnabled              = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable   = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable   = 6;
        public static final int RecyclerView_android_orientation               = 0;
        public static final int RecyclerView_android_descendantFocusability    = 1;
        public static final int DragSortListView_drag_handle_id         = 3;
        public static final int DragSortListView_fling_handle_id        = 7;
        public static final int DragSortListView_click_remove_id        = 0;
        public static final int DragSortListView_track_drag_sort        = 16;
        public static final int DragSortListView_float_background_color = 9;
        public static final int DragSortListView_drag_enabled           = 2;
        public static final int DragSortListView_sort_enabled           = 15;
        public static final int DragSortListView_remove_enabled         = 12;
        public static final int DragSortListView_drag_start_mode        = 5;
        public static final int DragSortListView_float_alpha            = 8;
        public static final int DragSortListView_drop_animation_duration= 6;
        public static final int DragSortListView_remove_animation_duration = 11;
        public static final int DragSortListView_remove_mode            = 13;
        public static final int DragSortListView_max_drag_scroll_speed  = 10;
        public static final int DragSortListView_collapsed_height       = 1;
        public static final int DragSortListView_drag_scroll_start      = 4;
        public static final int DragSortListView_slide_shuffle_speed    = 14;
        public static final int DragSortListView_use_default_controller = 17;
        public static final int AdsAttrs_adSize    = 0;
        public static final int AdsAttrs_adSizes   = 1;
        public static final int AdsAttrs_adUnitId  = 2;
        public static final int FontFamily_fontProviderAuthority         = 0;
        public static final int FontFamily_fontProviderCerts             = 1;
        public static final int FontFamily_fontProviderFetchStrategy     = 2;
        public static final int FontFamily_fontProviderFetchTimeout      = 3;
        public static final int FontFamily_fontProviderPackage           = 4;
        public static final int FontFamily_fontProviderQuery             = 5;
        public static final int FontFamilyFont_android_font              = 0;
        public static final int FontFamilyFont_android_fontWeight        = 1;
        public static final int FontFamilyFont_android_fontStyle         = 2;
        public static final int FontFamilyFont_android_ttcIndex          = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font              = 5;
        public static final int FontFamilyFont_fontStyle         = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight        = 8;
        public static final int FontFamilyFont_ttcIndex          = 9;
        public static final int BaseRatingBar_srb_clearRatingEnabled = 0;
        public static final int BaseRatingBar_srb_clickable          = 1;
        public static final int BaseRatingBar_srb_drawableEmpty      = 2;
        public static final int BaseRatingBar_srb_drawableFilled     = 3;
        public static final int BaseRatingBar_srb_isIndicator        = 4;
        public static final int BaseRatingBar_srb_minimumStars       = 5;
        public static final int BaseRatingBar_srb_numStars           = 6;
        public static final int BaseRatingBar_srb_rating             = 7;
        public static final int BaseRatingBar_srb_scrollable         = 8;
        public static final int BaseRatingBar_srb_starHeight         = 9;
        public static final int BaseRatingBar_srb_starPadding        = 10;
        public static final int BaseRatingBar_srb_starWidth          = 11;
        public static final int BaseRatingBar_srb_stepSize           = 12;
        public static final int CoordinatorLayout_Layout_android_layout_gravity  = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor           = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity    = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior         = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges  = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge        = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline          = 6;
        public static final int CoordinatorLayout_keylines         = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int RoundedImageView_android_scaleType    = 0;
        public static final int RoundedImageView_riv_border_color     = 1;
        public static final int RoundedImageView_riv_border_width     = 2;
        public static final int RoundedImageView_riv_corner_radius    = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left  = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left     = 6;
        public static final int RoundedImageView_riv_corner_radius_top_right    = 7;
        public static final int RoundedImageView_riv_mutate_background          = 8;
        public static final int RoundedImageView_riv_oval                       = 9;
        public static final int RoundedImageView_riv_tile_mode                  = 10;
        public static final int RoundedImageView_riv_tile_mode_x                = 11;
        public static final int RoundedImageView_riv_tile_mode_y                = 12;
        public static final int ColorStateListItem_android_color   = 0;
        public static final int ColorStateListItem_android_alpha   = 1;
        public static final int ColorStateListItem_alpha           = 2;
        public static final int CircleImageView_civ_border_color   = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width   = 2;
        public static final int CircleImageView_civ_fill_color     = 3;
        public static final int SignInButton_buttonSize  = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris   = 2;
        public static final int UltraViewPager_upv_automeasure   = 0;
        public static final int UltraViewPager_upv_autoscroll    = 1;
        public static final int UltraViewPager_upv_disablescroll = 2;
        public static final int UltraViewPager_upv_infiniteloop  = 3;
        public static final int UltraViewPager_upv_itemratio     = 4;
        public static final int UltraViewPager_upv_multiscreen   = 5;
        public static final int UltraViewPager_upv_ratio         = 6;
        public static final int UltraViewPager_upv_scrollmode    = 7;
        public static final int SwipeBackLayout_edge_flag      = 0;
        public static final int SwipeBackLayout_edge_size      = 1;
        public static final int SwipeBackLayout_shadow_bottom  = 2;
        public static final int SwipeBackLayout_shadow_left    = 3;
        public static final int SwipeBackLayout_shadow_right   = 4;
        public static final int labelInput_isPassword    = 0;
        public static final int labelInput_labelName     = 1;
        public static final int labelInput_maxInputLength= 2;
        public static final int labelInput_miniInputHint = 3;
        public static final int labelInput_rightIcon     = 4;
        public static final int LoadingImageView_circleCrop            = 0;
        public static final int LoadingImageView_imageAspectRatio      = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust= 2;
        public static final int RoundImageView_borderRadius = 0;
        public static final int RoundImageView_type = 1;
        public static final int alipay_FlowTipView_alipay_flow_tip_view_type = 0;
        public static final int alipay_FlowTipView_alipay_isSimpleMode       = 1;
        public static final int alipay_checkboxWithLinkText_alipay_checkBoxText = 0;
        public static final int alipay_checkboxWithLinkText_alipay_checked     = 1;
        public static final int alipay_checkboxWithLinkText_alipay_enabled     = 2;
        public static final int alipay_checkboxWithLinkText_alipay_linkText    = 3;
        public static final int RedDotWrapper_dotColor  = 0;
        public static final int RedDotWrapper_dotCorner = 1;
        public static final int RedDotWrapper_dotOffsetX= 2;
        public static final int RedDotWrapper_dotOffsetY= 3;
        public static final int RedDotWrapper_dotRadius = 4;
        public static final int alipay_BoxInput_alipay_boxCount   = 0;
        public static final int alipay_BoxInput_alipay_boxSize    = 1;
        public static final int alipay_BoxInput_alipay_highlightBg= 2;
        public static final int alipay_BoxInput_alipay_normalBg   = 3;
        public static final int alipay_titleBar_alipay_backButtonIcon     = 0;
        public static final int alipay_titleBar_alipay_genericButtonIcon  = 1;
        public static final int alipay_titleBar_alipay_genericButtonText  = 2;
        public static final int alipay_titleBar_alipay_leftButtonIcon     = 3;
        public static final int alipay_titleBar_alipay_leftText           = 4;
        public static final int alipay_titleBar_alipay_rightButtonIcon    = 5;
        public static final int alipay_titleBar_alipay_rightText          = 6;
        public static final int alipay_titleBar_alipay_showBackButton     = 7;
        public static final int alipay_titleBar_alipay_showGenericButton  = 8;
        public static final int alipay_titleBar_alipay_showSwitch         = 9;
        public static final int alipay_titleBar_alipay_titleText          = 10;
        public static final int alipay_titleBar_alipay_titleTextColor     = 11;
        public static final int alipay_titleBar_alipay_titleType          = 12;
        public static final int alipay_emojiAttr_alipay_dynamicTextSize       = 0;
        public static final int alipay_emojiAttr_alipay_emojiMaxRenderLength  = 1;
        public static final int alipay_emojiAttr_alipay_emojiSize             = 2;
        public static final int alipay_emojiAttr_alipay_supportEmoji          = 3;
        public static final int alipay_emojiAttr_alipay_supportEmotion        = 4;
        public static final int alipay_RoundAngleImageView_alipay_circleBackground = 0;
        public static final int alipay_RoundAngleImageView_alipay_circlePadding    = 1;
        public static final int alipay_RoundAngleImageView_alipay_roundHeight      = 2;
        public static final int alipay_RoundAngleImageView_alipay_roundWidth       = 3;
        public static final int alipay_RoundAngleImageView_alipay_showRound        = 4;
        public static final int alipay_sixCharInputBox_alipay_bgGroup      = 0;
        public static final int alipay_sixCharInputBox_alipay_withKeyboard = 1;
        public static final int alipay_genericInputBox_alipay_bgGroup           = 0;
        public static final int alipay_genericInputBox_alipay_bgType            = 1;
        public static final int alipay_genericInputBox_alipay_inputHint          = 2;
        public static final int alipay_genericInputBox_alipay_inputHintSize       = 3;
        public static final int alipay_genericInputBox_alipay_inputHintTextColor  = 4;
        public static final int alipay_genericInputBox_alipay_inputName           = 5;
        public static final int alipay_genericInputBox_alipay_inputNameImage      = 6;
        public static final int alipay_genericInputBox_alipay_inputNameTextSize   = 7;
        public static final int alipay_genericInputBox_alipay_inputTextColor      = 8;
        public static final int alipay_genericInputBox_alipay_inputTextSize       = 9;
        public static final int alipay_genericInputBox_alipay_inputType           = 10;
        public static final int alipay_genericInputBox_alipay_inputUnit           = 11;
        public static final int alipay_genericInputBox_alipay_isAlipayMoney       = 12;
        public static final int alipay_genericInputBox_alipay_isBold              = 13;
        public static final int alipay_genericInputBox_alipay_maxLength           = 14;
        public static final int alipay_genericInputBox_alipay_separateList        = 15;
        public static final int alipay_genericInputBox_alipay_specialFuncImg      = 16;

        public static final int[] AdsAttrs = {486735873, 486735874, 486735875};

        public static final int[] BaseRatingBar = {486736012, 486736013, 486736014, 486736015, 486736016, 486736017, 486736018, 486736019, 486736020, 486736021, 486736022, 486736023, 486736024};

        public static final int[] CircleImageView = {486735931, 486735932, 486735933, 486735934};

        public static final int[] ColorStateListItem = {16843173, 16843551, 486735927};

        public static final int[] CoordinatorLayout = {486735974, 486736026};

        public static final int[] CoordinatorLayout_Layout = {16842931, 486735977, 486735978, 486735979, 486735980, 486735981, 486735982};

        public static final int[] CustomTheme = {486735970};

        public static final int[] DragSortListView = {486735935, 486735936, 486735944, 486735945, 486735946, 486735947, 486735948, 486735956, 486735957, 486735958, 486735984, 486735988, 486735989, 486735990, 486736009, 486736010, 486736027, 486736038};

        public static final int[] FontFamily = {486735960, 486735961, 486735962, 486735963, 486735964, 486735965};

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 486735959, 486735966, 486735967, 486735968, 486736028};

        public static final int[] GifView = {486735969, 486735986};

        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int[] GradientColorItem = {16843173, 16844052};

        public static final int[] LoadingImageView = {486735930, 486735971, 486735972};

        public static final int[] RecyclerView = {16842948, 16842993, 486735951, 486735952, 486735953, 486735954, 486735955, 486735976, 486735991, 486736011, 486736025};

        public static final int[] RedDotWrapper = {486735939, 486735940, 486735941, 486735942, 486735943};

        public static final int[] RoundImageView = {486735928, 486736029};

        public static final int[] RoundedImageView = {16843037, 486735993, 486735994, 486735995, 486735996, 486735997, 486735998, 486735999, 486736000, 486736001, 486736002, 486736003, 486736004};

        public static final int[] SignInButton = {486735929, 486735937, 486736005};

        public static final int[] SwipeBackLayout = {486735949, 486735950, 486736006, 486736007, 486736008};

        public static final int[] UltraViewPager = {486736030, 486736031, 486736032, 486736033, 486736034, 486736035, 486736036, 486736037};

        public static final int[] labelInput = {486735973, 486735975, 486735983, 486735985, 486735992};

        public static final int[] alipay_BoxInput = {486735879, 486735880, 486735892, 486735910};

        public static final int[] alipay_FlowTipView = {486735889, 486735905};

        public static final int[] alipay_RoundAngleImageView = {486735883, 486735884, 486735913, 486735914, 486735918};

        public static final int[] alipay_checkboxWithLinkText = {486735881, 486735882, 486735888, 486735908};

        public static final int[] alipay_emojiAttr = {486735885, 486735886, 486735887, 486735921, 486735922};

        public static final int[] alipay_genericInputBox = {486735877, 486735878, 486735893, 486735894, 486735895, 486735896, 486735897, 486735898, 486735899, 486735900, 486735901, 486735902, 486735903, 486735904, 486735909, 486735915, 486735920};

        public static final int[] alipay_sixCharInputBox = {486735877, 486735926};

        public static final int[] alipay_titleBar = {486735876, 486735890, 486735891, 486735906, 486735907, 486735911, 486735912, 486735916, 486735917, 486735919, 486735923, 486735924, 486735925};
    }

    public static final class xml {
        public static final int accessibility            = 487653376;
        public static final int miui_manifest            = 487653377;
        public static final int placexml                 = 487653378;
        public static final int recognition_service      = 487653379;
        public static final int remote_config_defaults   = 487653380;
        public static final int sdkaccessibility         = 487653381;
    }
}
