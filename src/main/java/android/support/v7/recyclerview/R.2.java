package android.support.v7.recyclerview;

public final class R {

	public static final class style {
        public static final int ActionBar_Root=487522304;
        public static final int AlipayCodeTransparent=487522305;
        public static final int AllScoresTheme=487522306;
        public static final int AuthorizationRevokeTheme=487522307;
        public static final int BallCardRankIndex=487522308;
        public static final int BallCardRankName=487522309;
        public static final int BallCardRankParent=487522310;
        public static final int BallCardRankScore=487522311;
        public static final int BallCardRankScoreBig=487522312;
        public static final int BallCardRecentTeam=487522313;
        public static final int BallCardRecentTitle=487522314;
        public static final int BlueCardBtn=487522315;
        public static final int CardBtn=487522316;
        public static final int CardBtn2=487522317;
        public static final int CardEmptyTitle=487522318;
        public static final int CardMapLoadingTxt=487522319;
        public static final int CardSettingBg=487522320;
        public static final int CardView=487522321;
        public static final int CricketCountDownLabel=487522322;
        public static final int CricketCountDownTitle=487522323;
        public static final int CricketCountDownValue=487522324;
        public static final int CtaBtnLeft=487522325;
        public static final int CtaBtnRight=487522326;
        public static final int CustomCheckboxTheme=487522327;
        public static final int DialogDoNotDim=487522328;
        public static final int Fav_NavigationLayout=487522329;
        public static final int Fav_main=487522330;
        public static final int FlybirdAppTheme=487522331;
        public static final int GroupSetting=487522332;
        public static final int GroupText=487522333;
        public static final int HeaderDetailText=487522334;
        public static final int IPLTheme=487522335;
        public static final int LaunchAppName=487522336;
        public static final int LaunchTitle=487522337;
        public static final int MiniAppPayTheme=487522338;
        public static final int MspAppBaseTheme=487522339;
        public static final int MspAppPayTheme=487522340;
        public static final int MspAppTheme=487522341;
        public static final int MspTransparent=487522342;
        public static final int NDialog=487522343;
        public static final int NavigationLayout=487522344;
        public static final int NewsFlowSearchBottomView=487522345;
        public static final int NewsFlowSearchTopView=487522346;
        public static final int NoteDialogView=487522347;
        public static final int NoteFinish=487522348;
        public static final int PlaceTheme=487522349;
        public static final int ProgressDialog=487522350;
        public static final int SearchText=487522351;
        public static final int SearchView=487522352;
        public static final int SettingDialog=487522353;
        public static final int SettingRelativeLayoutTitle=487522354;
        public static final int SettingTextViewTitle=487522355;
        public static final int SingleLaunchBtnMore=487522356;
        public static final int SlidingLayout=487522357;
        public static final int StockAddTextStyle=487522358;
        public static final int StockCardButtonTextStyle=487522359;
        public static final int StockCardView=487522360;
        public static final int StockHomeItemNameTextStyle=487522361;
        public static final int StockItemChangeExtTextStyle=487522362;
        public static final int StockItemChangeTextStyle=487522363;
        public static final int StockItemCodeTextStyle=487522364;
        public static final int StockItemExchangeTextStyle=487522365;
        public static final int StockItemMarketTextStyle=487522366;
        public static final int StockItemNameTextStyle=487522367;
        public static final int StockItemPriceTextStyle=487522368;
        public static final int StockItemPriceTextStyle_ext=487522369;
        public static final int StockItemSymbolTextStyle=487522370;
        public static final int StockItemTitleTextStyle=487522371;
        public static final int StockListEmptyTextStyle=487522372;
        public static final int StockListItemPrimaryTextStyle=487522373;
        public static final int StockListItemSecondaryTextStyle=487522374;
        public static final int StockSearchTheme=487522375;
        public static final int StockSuggestionsText=487522376;
        public static final int StockWebBtnTextStyle=487522377;
        public static final int StockWebDesTextStyle=487522378;
        public static final int SuggestionIcon1=487522379;
        public static final int SwipeBackLayout=487522380;
        public static final int TextAppearance=487522381;
        public static final int TextAppearance_Card=487522382;
        public static final int TextAppearance_Card_Button=487522383;
        public static final int TextAppearance_Card_Button_Blue=487522384;
        public static final int TextAppearance_Card_Empty=487522385;
        public static final int TextAppearance_Card_Empty_Content=487522386;
        public static final int TextAppearance_Card_Empty_Hint=487522387;
        public static final int TextAppearance_Card_Express=487522388;
        public static final int TextAppearance_Card_Express_Title=487522389;
        public static final int TextAppearance_Card_Express_Title_Orange=487522390;
        public static final int TextAppearance_Card_Item=487522391;
        public static final int TextAppearance_Card_Item_Content=487522392;
        public static final int TextAppearance_Card_Item_Content_Grey=487522393;
        public static final int TextAppearance_Card_Item_Content_Light=487522394;
        public static final int TextAppearance_Card_Item_SecondaryContent=487522395;
        public static final int TextAppearance_Card_Item_Title=487522396;
        public static final int TextAppearance_Card_Payment=487522397;
        public static final int TextAppearance_Card_Payment_Number=487522398;
        public static final int TextAppearance_Card_Payment_Unit=487522399;
        public static final int TextAppearance_Card_ShortCuts=487522400;
        public static final int TextAppearance_Card_ShortCuts_AppName=487522401;
        public static final int TextAppearance_Card_ShortCuts_AppName_Expand=487522402;
        public static final int TextAppearance_Card_ShortCuts_Expand=487522403;
        public static final int TextAppearance_Card_ShortCuts_Expand_Headline=487522404;
        public static final int TextAppearance_Card_ShortCuts_FuncName=487522405;
        public static final int TextAppearance_Card_ShortCuts_FuncName_Expand=487522406;
        public static final int TextAppearance_Card_ShortCuts_Shrink=487522407;
        public static final int TextAppearance_Card_ShortCuts_Shrink_Title=487522408;
        public static final int TextAppearance_Card_Title=487522409;
        public static final int TextAppearance_Card_Title_Dark=487522410;
        public static final int TextAppearance_Card_Title_Orange=487522411;
        public static final int TextAppearance_Compat_Notification=487522412;
        public static final int TextAppearance_Compat_Notification_Info=487522413;
        public static final int TextAppearance_Compat_Notification_Line2=487522414;
        public static final int TextAppearance_Compat_Notification_Time=487522415;
        public static final int TextAppearance_Compat_Notification_Title=487522416;
        public static final int Theme=487522417;
        public static final int Theme_BottomDialog=487522418;
        public static final int Theme_Dialog=487522419;
        public static final int Theme_DialogActivity=487522420;
        public static final int Theme_EditModeTitle=487522421;
        public static final int Theme_IAPTheme=487522422;
        public static final int Theme_Light_TransparentDark=487522423;
        public static final int Theme_PersonalAssistant=487522424;
        public static final int Theme_PersonalAssistant_Home=487522425;
        public static final int ThemeSelectTeam=487522426;
        public static final int UtilityCategoryTheme=487522427;
        public static final int Widget_Compat_NotificationActionContainer=487522428;
        public static final int Widget_Compat_NotificationActionText=487522429;
        public static final int Widget_GifView=487522430;
        public static final int Widget_Support_CoordinatorLayout=487522431;
        public static final int alipay_AppThemeNew=487522432;
        public static final int alipay_TranslucentTheme=487522433;
        public static final int alipay_TransparentNoAnimationTheme=487522434;
        public static final int alipay_dialog_with_no_title_style=487522435;
        public static final int alipay_dialog_with_no_title_style_trans_bg=487522436;
        public static final int ball_line_style=487522437;
        public static final int ball_score_style=487522438;
        public static final int ball_select_item_text_style=487522439;
        public static final int ball_select_your_team_text_style=487522440;
        public static final int ball_tab_text_style=487522441;
        public static final int dialogStyle=487522442;
        public static final int dialog_anim=487522443;
        public static final int mini_safty_dialog=487522444;
        public static final int news_flow_item_img_bg_style=487522445;
        public static final int news_flow_item_img_style=487522446;
        public static final int news_flow_item_label_style=487522447;
        public static final int news_flow_item_source_style=487522448;
        public static final int news_flow_item_style=487522449;
        public static final int news_flow_item_title_style=487522450;
        public static final int security_center_button=487522451;
        public static final int security_center_icon_title=487522452;
        public static final int security_center_message=487522453;
        public static final int security_center_title=487522454;
        public static final int shop_item_title=487522455;
        public static final int shop_new_price=487522456;
        public static final int shop_old_price=487522457;
        public static final int stockUserIdTextStyle=487522458;
        public static final int style_notification_button=487522459;
        public static final int style_notification_message=487522460;
        public static final int style_notification_title=487522461;
        public static final int today_apps_item_title=487522462;
        public static final int train_pnr_body_style=487522463;
        public static final int train_pnr_history_item_style=487522464;
    }
	
	public static final class string {

		public static final int Clock_main = 487456768;

		public static final int Clock_parent = 487456769;

		public static final int MiDrop_main = 487456770;

		public static final int MiDrop_parent = 487456771;

		public static final int Paytm_main = 487456772;

		public static final int Paytm_parent = 487456773;

		public static final int Whatsapp_main = 487456774;

		public static final int Whatsapp_parent = 487456775;

		public static final int accessibility_title = 487456776;

		public static final int accordingto_position = 487456777;

		public static final int add = 487456778;

		public static final int add_home_and_work = 487456779;

		public static final int add_stock = 487456780;

		public static final int address_name_spell = 487456781;

		public static final int agenda_assistant = 487456782;

		public static final int agenda_assistant_add = 487456783;

		public static final int agenda_assistant_allday = 487456784;

		public static final int agenda_assistant_empty = 487456785;

		public static final int agenda_assistant_finish = 487456786;

		public static final int agenda_assistant_more = 487456787;

		public static final int agenda_no_title = 487456788;

		public static final int agenda_permission_ok = 487456789;

		public static final int agenda_permission_subtitle = 487456790;

		public static final int agenda_permission_title = 487456791;

		public static final int agenda_setting_brief = 487456792;

		public static final int agenda_setting_brief_detail = 487456793;

		public static final int agenda_settings_account = 487456794;

		public static final int agenda_settings_birthday = 487456795;

		public static final int all_function_title = 487456796;

		public static final int app_label = 487456797;

		public static final int app_lock = 487456798;

		public static final int app_name = 487456799;

		public static final int app_recommend_add_more = 487456800;

		public static final int app_recommend_install = 487456801;

		public static final int app_setting_dialog_cancel = 487456802;

		public static final int apps_label = 487456803;

		public static final int assistant = 487456804;

		public static final int assistant_place = 487456805;

		public static final int authorize_ola = 487456806;

		public static final int ball_CricketMatch_title = 487456807;

		public static final int ball_add_fav_team = 487456808;

		public static final int ball_dialog_confirm = 487456809;

		public static final int ball_dialog_content = 487456810;

		public static final int ball_dialog_tip = 487456811;

		public static final int ball_dialog_title = 487456812;

		public static final int ball_football_brief = 487456813;

		public static final int ball_football_brief_detail = 487456814;

		public static final int ball_football_check_full_schedule = 487456815;

		public static final int ball_football_final = 487456816;

		public static final int ball_football_full_schedule = 487456817;

		public static final int ball_football_group_competition = 487456818;

		public static final int ball_football_news = 487456819;

		public static final int ball_football_quarter_finals = 487456820;

		public static final int ball_football_rank_drawn = 487456821;

		public static final int ball_football_rank_goal_difference = 487456822;

		public static final int ball_football_rank_lost = 487456823;

		public static final int ball_football_rank_played = 487456824;

		public static final int ball_football_rank_points = 487456825;

		public static final int ball_football_rank_team = 487456826;

		public static final int ball_football_rank_won = 487456827;

		public static final int ball_football_recent = 487456828;

		public static final int ball_football_recent_finished = 487456829;

		public static final int ball_football_recent_middle = 487456830;

		public static final int ball_football_recent_next_game = 487456831;

		public static final int ball_football_recent_playing = 487456832;

		public static final int ball_football_recent_starting_time = 487456833;

		public static final int ball_football_recent_time = 487456834;

		public static final int ball_football_round_of_16 = 487456835;

		public static final int ball_football_round_one = 487456836;

		public static final int ball_football_round_three = 487456837;

		public static final int ball_football_round_two = 487456838;

		public static final int ball_football_semi_finals = 487456839;

		public static final int ball_football_tab_GroupA = 487456840;

		public static final int ball_football_tab_GroupB = 487456841;

		public static final int ball_football_tab_GroupC = 487456842;

		public static final int ball_football_tab_GroupD = 487456843;

		public static final int ball_football_tab_GroupE = 487456844;

		public static final int ball_football_tab_GroupF = 487456845;

		public static final int ball_football_tab_GroupG = 487456846;

		public static final int ball_football_tab_GroupH = 487456847;

		public static final int ball_football_tab_hot = 487456848;

		public static final int ball_football_third_place_playoff = 487456849;

		public static final int ball_football_word_cup = 487456850;

		public static final int ball_football_your_teams = 487456851;

		public static final int ball_net_errot = 487456852;

		public static final int ball_recent_no_data = 487456853;

		public static final int bicycle = 487456854;

		public static final int btn_back = 487456855;

		public static final int btn_more = 487456856;

		public static final int calc_currency = 487456857;

		public static final int calc_name = 487456858;

		public static final int calc_parent = 487456859;

		public static final int calendar_name = 487456860;

		public static final int calendar_parent = 487456861;

		public static final int call_a_cab_name = 487456862;

		public static final int call_a_cab_parent = 487456863;

		public static final int card_expand_note_add_checkbox = 487456864;

		public static final int card_expand_note_clear_all = 487456865;

		public static final int card_expand_note_dialog_button = 487456866;

		public static final int card_expand_note_dialog_message = 487456867;

		public static final int card_expand_note_dialog_title = 487456868;

		public static final int card_expand_note_sure_clear_all = 487456869;

		public static final int card_expand_note_toast_clear_null = 487456870;

		public static final int card_expand_note_toast_save_done = 487456871;

		public static final int card_expand_note_toast_save_dup = 487456872;

		public static final int card_hint_noteboard = 487456873;

		public static final int card_menu_edit = 487456874;

		public static final int card_menu_setting = 487456875;

		public static final int card_note_finish = 487456876;

		public static final int card_setting_btn = 487456877;

		public static final int card_settings = 487456878;

		public static final int card_settings_rule = 487456879;

		public static final int card_title_empty_note = 487456880;

		public static final int card_title_funclaunch = 487456881;

		public static final int card_title_noteboard = 487456882;

		public static final int card_title_recommend_games = 487456883;

		public static final int card_title_shortcuts = 487456884;

		public static final int card_title_utilities = 487456885;

		public static final int check_network = 487456886;

		public static final int check_network_retry = 487456887;

		public static final int clean_grabage = 487456888;

		public static final int clean_now = 487456889;

		public static final int cleanup_garbage = 487456890;

		public static final int cleanup_memory = 487456891;

		public static final int cleanup_power = 487456892;

		public static final int com_crashlytics_android_build_id = 487456893;

		public static final int common_google_play_services_enable_button = 487456894;

		public static final int common_google_play_services_enable_text = 487456895;

		public static final int common_google_play_services_enable_title = 487456896;

		public static final int common_google_play_services_install_button = 487456897;

		public static final int common_google_play_services_install_text = 487456898;

		public static final int common_google_play_services_install_title = 487456899;

		public static final int common_google_play_services_notification_channel_name = 487456900;

		public static final int common_google_play_services_notification_ticker = 487456901;

		public static final int common_google_play_services_unknown_issue = 487456902;

		public static final int common_google_play_services_unsupported_text = 487456903;

		public static final int common_google_play_services_update_button = 487456904;

		public static final int common_google_play_services_update_text = 487456905;

		public static final int common_google_play_services_update_title = 487456906;

		public static final int common_google_play_services_updating_text = 487456907;

		public static final int common_google_play_services_wear_update_text = 487456908;

		public static final int common_open_on_phone = 487456909;

		public static final int common_signin_button_text = 487456910;

		public static final int common_signin_button_text_long = 487456911;

		public static final int company = 487456912;

		public static final int company_or_school = 487456913;

		public static final int cricket_all_scores = 487456914;

		public static final int cricket_content_provider = 487456915;

		public static final int cricket_details = 487456916;

		public static final int cricket_fixtures_label = 487456917;

		public static final int cricket_news_label = 487456918;

		public static final int cricket_select_series = 487456919;

		public static final int cta_desc = 487456920;

		public static final int cta_dialog_negative = 487456921;

		public static final int cta_dialog_positive = 487456922;

		public static final int cta_dialog_title = 487456928;

		public static final int cta_negative = 487456929;

		public static final int cta_positive = 487456930;

		public static final int cta_title = 487456931;

		public static final int current_optimization_value = 487456932;

		public static final int data_error = 487456933;

		public static final int data_error_show = 487456934;

		public static final int default_web_client_id = 487456935;

		public static final int detail_text_collapse = 487456936;

		public static final int detail_text_showmore = 487456937;

		public static final int display_temperature_default = 487456938;

		public static final int donnot_ask = 487456939;

		public static final int drive = 487456940;

		public static final int dual_apps = 487456941;

		public static final int empty_fav_card_btn = 487456942;

		public static final int empty_fav_card_tip = 487456943;

		public static final int enter_address = 487456944;

		public static final int facebook_cleaner = 487456945;

		public static final int facebook_create_post = 487456946;

		public static final int facebook_create_story = 487456947;

		public static final int facebook_messenger_discover = 487456948;

		public static final int facebook_messenger_message = 487456949;

		public static final int facebook_parent = 487456950;

		public static final int facebook_post = 487456951;

		public static final int firebase_database_url = 487456952;

		public static final int focus_stocks = 487456953;

		public static final int function_not_support = 487456954;

		public static final int function_open_error_content = 487456955;

		public static final int function_open_error_content_app = 487456956;

		public static final int function_open_error_content_app_xspace = 487456957;

		public static final int function_open_error_content_xspace = 487456958;

		public static final int function_open_error_title = 487456959;

		public static final int garbage_size = 487456960;

		public static final int gcm_defaultSenderId = 487456961;

		public static final int gdpr_about_app_vault = 487456962;

		public static final int gdpr_agree_go_on = 487456963;

		public static final int gdpr_app_vault_welcome = 487456964;

		public static final int gdpr_btn_cancel = 487456966;

		public static final int gdpr_btn_revert = 487456967;

		public static final int gdpr_click_show_privacy = 487456968;

		public static final int gdpr_guide_hint = 487456969;

		public static final int gdpr_personal_recommend_ad = 487456971;

		public static final int gdpr_personal_recommend_hint = 487456972;

		public static final int gdpr_privacy_policy = 487456973;

		public static final int gdpr_revert_fail = 487456974;

		public static final int gdpr_revert_grant_permission_hint = 487456975;

		public static final int gdpr_revert_grant_permission_title = 487456976;

		public static final int gdpr_revert_privacy_hint = 487456977;

		public static final int gdpr_revert_success = 487456978;

		public static final int gdpr_reverting = 487456979;

		public static final int gdpr_second = 487456981;

		public static final int gdpr_user_agreement = 487456982;

		public static final int get_apps_name = 487456983;

		public static final int get_apps_parent_title = 487456984;

		public static final int get_apps_search = 487456985;

		public static final int gmail_compose = 487456986;

		public static final int gmail_parent = 487456987;

		public static final int go_to_like = 487456988;

		public static final int google = 487456989;

		public static final int google_api_key = 487456990;

		public static final int google_app_id = 487456991;

		public static final int google_crash_reporting_api_key = 487456992;

		public static final int google_drive_scan_pdf = 487456993;

		public static final int google_drive_upload = 487456994;
	}
	
}
