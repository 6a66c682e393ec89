package android.support.v7.recyclerview;

public final class R {
    public static final class styleable {
        public static final int[] AdsAttrs = {
                0x1d030001, 0x1d030002, 0x1d030003
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] BaseRatingBar = {
                0x1d03008c, 0x1d03008d, 0x1d03008e, 0x1d03008f,
                0x1d030090, 0x1d030091, 0x1d030092, 0x1d030093,
                0x1d030094, 0x1d030095, 0x1d030096, 0x1d030097,
                0x1d030098
        };
        public static final int BaseRatingBar_srb_clearRatingEnabled = 0;
        public static final int BaseRatingBar_srb_clickable = 1;
        public static final int BaseRatingBar_srb_drawableEmpty = 2;
        public static final int BaseRatingBar_srb_drawableFilled = 3;
        public static final int BaseRatingBar_srb_isIndicator = 4;
        public static final int BaseRatingBar_srb_minimumStars = 5;
        public static final int BaseRatingBar_srb_numStars = 6;
        public static final int BaseRatingBar_srb_rating = 7;
        public static final int BaseRatingBar_srb_scrollable = 8;
        public static final int BaseRatingBar_srb_starHeight = 9;
        public static final int BaseRatingBar_srb_starPadding = 10;
        public static final int BaseRatingBar_srb_starWidth = 11;
        public static final int BaseRatingBar_srb_stepSize = 12;
        public static final int[] CircleImageView = {
                0x1d03003b, 0x1d03003c, 0x1d03003d, 0x1d03003e
        };
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int[] ColorStateListItem = {
                android.support.v7.recyclerview.R.attr.color, android.support.v7.recyclerview.R.attr.alpha, 0x1d030037
        };
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] CoordinatorLayout = {
                0x1d030066, 0x1d03009a
        };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {
                android.support.v7.recyclerview.R.attr.layout_gravity, 0x1d030069, 0x1d03006a, 0x1d03006b,
                0x1d03006c, 0x1d03006d, 0x1d03006e
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] CustomTheme = {
                0x1d030062
        };
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int[] DragSortListView = {
                0x1d03003f, 0x1d030040, 0x1d030048, 0x1d030049,
                0x1d03004a, 0x1d03004b, 0x1d03004c, 0x1d030054,
                0x1d030055, 0x1d030056, 0x1d030070, 0x1d030074,
                0x1d030075, 0x1d030076, 0x1d030089, 0x1d03008a,
                0x1d03009b, 0x1d0300a6
        };
        public static final int DragSortListView_click_remove_id = 0;
        public static final int DragSortListView_collapsed_height = 1;
        public static final int DragSortListView_drag_enabled = 2;
        public static final int DragSortListView_drag_handle_id = 3;
        public static final int DragSortListView_drag_scroll_start = 4;
        public static final int DragSortListView_drag_start_mode = 5;
        public static final int DragSortListView_drop_animation_duration = 6;
        public static final int DragSortListView_fling_handle_id = 7;
        public static final int DragSortListView_float_alpha = 8;
        public static final int DragSortListView_float_background_color = 9;
        public static final int DragSortListView_max_drag_scroll_speed = 10;
        public static final int DragSortListView_remove_animation_duration = 11;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 13;
        public static final int DragSortListView_slide_shuffle_speed = 14;
        public static final int DragSortListView_sort_enabled = 15;
        public static final int DragSortListView_track_drag_sort = 16;
        public static final int DragSortListView_use_default_controller = 17;
        public static final int[] FontFamily = {
                0x1d030058, 0x1d030059, 0x1d03005a, 0x1d03005b,
                0x1d03005c, 0x1d03005d
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
                android.support.v7.recyclerview.R.attr.font, android.support.v7.recyclerview.R.attr.fontWeight, android.support.v7.recyclerview.R.attr.fontStyle,
                android.support.v7.recyclerview.R.attr.ttcIndex, android.support.v7.recyclerview.R.attr.fontVariationSettings, 0x1d030057,
                0x1d03005e, 0x1d03005f, 0x1d030060, 0x1d03009c
        };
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
        public static final int[] GifView = {
                0x1d030061, 0x1d030072
        };
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int[] GradientColor = {
                android.support.v7.recyclerview.R.attr.startColor, android.support.v7.recyclerview.R.attr.endColor, android.support.v7.recyclerview.R.attr.type,
                android.support.v7.recyclerview.R.attr.centerX, android.support.v7.recyclerview.R.attr.centerY, android.support.v7.recyclerview.R.attr.gradientRadius,
                android.support.v7.recyclerview.R.attr.tileMode, android.support.v7.recyclerview.R.attr.centerColor, android.support.v7.recyclerview.R.attr.startX,
                android.support.v7.recyclerview.R.attr.startY, android.support.v7.recyclerview.R.attr.endX, android.support.v7.recyclerview.R.attr.endY
        };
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
        public static final int[] GradientColorItem = {
                android.support.v7.recyclerview.R.attr.color, android.support.v7.recyclerview.R.attr.offset
        };
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] LoadingImageView = {
                0x1d03003a, 0x1d030063, 0x1d030064
        };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        /**
         * <p>
         * Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #RecyclerView_android_orientation android:orientation}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_android_descendantFocusability android:descendantFocusability}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollEnabled fastScrollEnabled}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollHorizontalThumbDrawable fastScrollHorizontalThumbDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollHorizontalTrackDrawable fastScrollHorizontalTrackDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollVerticalThumbDrawable fastScrollVerticalThumbDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollVerticalTrackDrawable fastScrollVerticalTrackDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_layoutManager layoutManager}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_reverseLayout reverseLayout}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_spanCount spanCount}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_stackFromEnd stackFromEnd}</code></td><td></td></tr>
         * </table>
         *
         * @see #RecyclerView_android_orientation
         * @see #RecyclerView_android_descendantFocusability
         * @see #RecyclerView_fastScrollEnabled
         * @see #RecyclerView_fastScrollHorizontalThumbDrawable
         * @see #RecyclerView_fastScrollHorizontalTrackDrawable
         * @see #RecyclerView_fastScrollVerticalThumbDrawable
         * @see #RecyclerView_fastScrollVerticalTrackDrawable
         * @see #RecyclerView_layoutManager
         * @see #RecyclerView_reverseLayout
         * @see #RecyclerView_spanCount
         * @see #RecyclerView_stackFromEnd
         */
        public static final int[] RecyclerView = {
                android.support.v7.recyclerview.R.attr.orientation, android.support.v7.recyclerview.R.attr.descendantFocusability, 0x1d03004f,
                0x1d030050, 0x1d030051, 0x1d030052,
                0x1d030053, 0x1d030068, 0x1d030077, 0x1d03008b,
                0x1d030099
        };
        /**
         * This symbol is the offset where the <code>{@link android.support.v7.recyclerview.R.attr#descendantFocusability}</code>
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:descendantFocusability
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        /**
         * This symbol is the offset where the <code>{@link android.support.v7.recyclerview.R.attr#orientation}</code>
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:orientation
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#fastScrollEnabled}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_fastScrollEnabled = 2;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#fastScrollHorizontalThumbDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#fastScrollHorizontalTrackDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#fastScrollVerticalThumbDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#fastScrollVerticalTrackDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#layoutManager}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_layoutManager = 7;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#reverseLayout}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_reverseLayout = 8;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#spanCount}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_spanCount = 9;
        /**
         * <p>This symbol is the offset where the {@link android.support.v7.recyclerview.R.attr#stackFromEnd}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RedDotWrapper = {
                0x1d030043, 0x1d030044, 0x1d030045, 0x1d030046,
                0x1d030047
        };
        public static final int RedDotWrapper_dotColor = 0;
        public static final int RedDotWrapper_dotCorner = 1;
        public static final int RedDotWrapper_dotOffsetX = 2;
        public static final int RedDotWrapper_dotOffsetY = 3;
        public static final int RedDotWrapper_dotRadius = 4;
        public static final int[] RoundImageView = {
                0x1d030038, 0x1d03009d
        };
        public static final int RoundImageView_borderRadius = 0;
        public static final int RoundImageView_type = 1;
        public static final int[] RoundedImageView = {
                android.support.v7.recyclerview.R.attr.scaleType, 0x1d030079, 0x1d03007a, 0x1d03007b,
                0x1d03007c, 0x1d03007d, 0x1d03007e, 0x1d03007f,
                0x1d030080, 0x1d030081, 0x1d030082, 0x1d030083,
                0x1d030084
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 1;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 6;
        public static final int RoundedImageView_riv_corner_radius_top_right = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int[] SignInButton = {
                0x1d030039, 0x1d030041, 0x1d030085
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SwipeBackLayout = {
                0x1d03004d, 0x1d03004e, 0x1d030086, 0x1d030087,
                0x1d030088
        };
        public static final int SwipeBackLayout_edge_flag = 0;
        public static final int SwipeBackLayout_edge_size = 1;
        public static final int SwipeBackLayout_shadow_bottom = 2;
        public static final int SwipeBackLayout_shadow_left = 3;
        public static final int SwipeBackLayout_shadow_right = 4;
        public static final int[] UltraViewPager = {
                0x1d03009e, 0x1d03009f, 0x1d0300a0, 0x1d0300a1,
                0x1d0300a2, 0x1d0300a3, 0x1d0300a4, 0x1d0300a5
        };
        public static final int UltraViewPager_upv_automeasure = 0;
        public static final int UltraViewPager_upv_autoscroll = 1;
        public static final int UltraViewPager_upv_disablescroll = 2;
        public static final int UltraViewPager_upv_infiniteloop = 3;
        public static final int UltraViewPager_upv_itemratio = 4;
        public static final int UltraViewPager_upv_multiscreen = 5;
        public static final int UltraViewPager_upv_ratio = 6;
        public static final int UltraViewPager_upv_scrollmode = 7;
        public static final int[] alipay_BoxInput = {
                0x1d030007, 0x1d030008, 0x1d030014, 0x1d030026
        };
        public static final int alipay_BoxInput_alipay_boxCount = 0;
        public static final int alipay_BoxInput_alipay_boxSize = 1;
        public static final int alipay_BoxInput_alipay_highlightBg = 2;
        public static final int alipay_BoxInput_alipay_normalBg = 3;
        public static final int[] alipay_FlowTipView = {
                0x1d030011, 0x1d030021
        };
        public static final int alipay_FlowTipView_alipay_flow_tip_view_type = 0;
        public static final int alipay_FlowTipView_alipay_isSimpleMode = 1;
        public static final int[] alipay_RoundAngleImageView = {
                0x1d03000b, 0x1d03000c, 0x1d030029, 0x1d03002a,
                0x1d03002e
        };
        public static final int alipay_RoundAngleImageView_alipay_circleBackground = 0;
        public static final int alipay_RoundAngleImageView_alipay_circlePadding = 1;
        public static final int alipay_RoundAngleImageView_alipay_roundHeight = 2;
        public static final int alipay_RoundAngleImageView_alipay_roundWidth = 3;
        public static final int alipay_RoundAngleImageView_alipay_showRound = 4;
        public static final int[] alipay_checkboxWithLinkText = {
                0x1d030009, 0x1d03000a, 0x1d030010, 0x1d030024
        };
        public static final int alipay_checkboxWithLinkText_alipay_checkBoxText = 0;
        public static final int alipay_checkboxWithLinkText_alipay_checked = 1;
        public static final int alipay_checkboxWithLinkText_alipay_enabled = 2;
        public static final int alipay_checkboxWithLinkText_alipay_linkText = 3;
        public static final int[] alipay_emojiAttr = {
                0x1d03000d, 0x1d03000e, 0x1d03000f, 0x1d030031,
                0x1d030032
        };
        public static final int alipay_emojiAttr_alipay_dynamicTextSize = 0;
        public static final int alipay_emojiAttr_alipay_emojiMaxRenderLength = 1;
        public static final int alipay_emojiAttr_alipay_emojiSize = 2;
        public static final int alipay_emojiAttr_alipay_supportEmoji = 3;
        public static final int alipay_emojiAttr_alipay_supportEmotion = 4;
        public static final int[] alipay_genericInputBox = {
                0x1d030005, 0x1d030006, 0x1d030015, 0x1d030016,
                0x1d030017, 0x1d030018, 0x1d030019, 0x1d03001a,
                0x1d03001b, 0x1d03001c, 0x1d03001d, 0x1d03001e,
                0x1d03001f, 0x1d030020, 0x1d030025, 0x1d03002b,
                0x1d030030
        };
        public static final int alipay_genericInputBox_alipay_bgGroup = 0;
        public static final int alipay_genericInputBox_alipay_bgType = 1;
        public static final int alipay_genericInputBox_alipay_inputHint = 2;
        public static final int alipay_genericInputBox_alipay_inputHintSize = 3;
        public static final int alipay_genericInputBox_alipay_inputHintTextColor = 4;
        public static final int alipay_genericInputBox_alipay_inputName = 5;
        public static final int alipay_genericInputBox_alipay_inputNameImage = 6;
        public static final int alipay_genericInputBox_alipay_inputNameTextSize = 7;
        public static final int alipay_genericInputBox_alipay_inputTextColor = 8;
        public static final int alipay_genericInputBox_alipay_inputTextSize = 9;
        public static final int alipay_genericInputBox_alipay_inputType = 10;
        public static final int alipay_genericInputBox_alipay_inputUnit = 11;
        public static final int alipay_genericInputBox_alipay_isAlipayMoney = 12;
        public static final int alipay_genericInputBox_alipay_isBold = 13;
        public static final int alipay_genericInputBox_alipay_maxLength = 14;
        public static final int alipay_genericInputBox_alipay_separateList = 15;
        public static final int alipay_genericInputBox_alipay_specialFuncImg = 16;
        public static final int[] alipay_sixCharInputBox = {
                0x1d030005, 0x1d030036
        };
        public static final int alipay_sixCharInputBox_alipay_bgGroup = 0;
        public static final int alipay_sixCharInputBox_alipay_withKeyboard = 1;
        public static final int[] alipay_titleBar = {
                0x1d030004, 0x1d030012, 0x1d030013, 0x1d030022,
                0x1d030023, 0x1d030027, 0x1d030028, 0x1d03002c,
                0x1d03002d, 0x1d03002f, 0x1d030033, 0x1d030034,
                0x1d030035
        };
        public static final int alipay_titleBar_alipay_backButtonIcon = 0;
        public static final int alipay_titleBar_alipay_genericButtonIcon = 1;
        public static final int alipay_titleBar_alipay_genericButtonText = 2;
        public static final int alipay_titleBar_alipay_leftButtonIcon = 3;
        public static final int alipay_titleBar_alipay_leftText = 4;
        public static final int alipay_titleBar_alipay_rightButtonIcon = 5;
        public static final int alipay_titleBar_alipay_rightText = 6;
        public static final int alipay_titleBar_alipay_showBackButton = 7;
        public static final int alipay_titleBar_alipay_showGenericButton = 8;
        public static final int alipay_titleBar_alipay_showSwitch = 9;
        public static final int alipay_titleBar_alipay_titleText = 10;
        public static final int alipay_titleBar_alipay_titleTextColor = 11;
        public static final int alipay_titleBar_alipay_titleType = 12;
        public static final int[] labelInput = {
                0x1d030065, 0x1d030067, 0x1d03006f, 0x1d030071,
                0x1d030078
        };
        public static final int labelInput_isPassword = 0;
        public static final int labelInput_labelName = 1;
        public static final int labelInput_maxInputLength = 2;
        public static final int labelInput_miniInputHint = 3;
        public static final int labelInput_rightIcon = 4;
    }

    public static final class xml {
        public static final int accessibility = 0x1d110000;
        public static final int miui_manifest = 0x1d110001;
        public static final int placexml = 0x1d110002;
        public static final int recognition_service = 0x1d110003;
        public static final int remote_config_defaults = 0x1d110004;
        public static final int sdkaccessibility = 0x1d110005;
    }

}
