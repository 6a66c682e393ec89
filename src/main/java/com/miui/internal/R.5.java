package com.miui.internal;

public final class R {
    public final static class drawable {

        public static final int ic_recommended_deals=0x1d06011d;

        public static final int ic_recommended_deals_brief=0x1d06011e;

        public static final int ic_red_dot=0x1d06011f;

        public static final int ic_remote_main=0x1d060120;

        public static final int ic_search_engine_google=0x1d060121;

        public static final int ic_search_icon=0x1d060122;

        public static final int ic_second_games_card_brief=0x1d060123;

        public static final int ic_security_bingdu=0x1d060124;

        public static final int ic_security_garbage=0x1d060125;

        public static final int ic_series_not_selected=0x1d060126;

        public static final int ic_series_selected=0x1d060127;

        public static final int ic_setting=0x1d060128;

        public static final int ic_setting_black=0x1d060129;

        public static final int ic_settings_card_brief_shortcuts=0x1d06012a;

        public static final int ic_settings_card_brief_train_pnr=0x1d06012b;

        public static final int ic_settings_card_brief_utilities=0x1d06012c;

        public static final int ic_shop_plus=0x1d06012d;

        public static final int ic_shopping_category_accessories=0x1d06012e;

        public static final int ic_shopping_category_deals=0x1d06012f;

        public static final int ic_shopping_category_health=0x1d060130;

        public static final int ic_shopping_category_home=0x1d060131;

        public static final int ic_shopping_category_recharge=0x1d060132;

        public static final int ic_shortcuts_expand_indicator=0x1d060133;

        public static final int ic_stock_delete=0x1d060134;

        public static final int ic_third_games_card_brief=0x1d060135;

        public static final int ic_title_card_recommend=0x1d060136;

        public static final int ic_title_card_utilities=0x1d060137;

        public static final int ic_title_news_flow=0x1d060138;

        public static final int ic_toolkit=0x1d060139;

        public static final int ic_toolkit_brief=0x1d06013a;

        public static final int ic_uber=0x1d06013b;

        public static final int ic_weather_sunny=0x1d06013c;

        public static final int ic_whatsapp_cleaner=0x1d06013d;

        public static final int icon_assistant=0x1d06013e;

        public static final int icon_birthday=0x1d06013f;

        public static final int icon_cricket_empty=0x1d060140;

        public static final int icon_expand_note_more=0x1d060141;

        public static final int icon_football_empty=0x1d060142;

        public static final int icon_get_apps=0x1d060143;

        public static final int icon_get_apps_must_have=0x1d060144;

        public static final int icon_get_apps_search=0x1d060145;

        public static final int icon_launch_add=0x1d060146;

        public static final int icon_map=0x1d060147;

        public static final int icon_ola_fyp=0x1d060148;

        public static final int icon_privacy_logo=0x1d060149;

        public static final int icon_privacy_night_logo=0x1d06014a;

        public static final int icon_search=0x1d06014b;

        public static final int icon_search_blue=0x1d06014c;

        public static final int icon_select_team_bg_n=0x1d06014d;

        public static final int icon_select_team_bg_p=0x1d06014e;

        public static final int icon_twitter_ad_close=0x1d06014f;

        public static final int icon_yandex_taxi=0x1d060150;

        public static final int img_loading=0x1d060151;

        public static final int ipl_ball_criclytics=0x1d060152;

        public static final int ipl_ball_live=0x1d060153;

        public static final int ipl_ball_mitu=0x1d060154;

        public static final int ipl_ball_news=0x1d060155;

        public static final int ipl_ball_preview=0x1d060156;

        public static final int ipl_ball_schedule=0x1d060157;

        public static final int ipl_banner_bg=0x1d060158;

        public static final int ipl_banner_button_bg=0x1d060159;

        public static final int ipl_banner_ic_live=0x1d06015a;

        public static final int item_bg_bottom_curved=0x1d06015b;

        public static final int item_bg_no_curve=0x1d06015c;

        public static final int item_bg_top_curved=0x1d06015d;

        public static final int item_corner_background=0x1d06015e;

        public static final int iv_setting_card_brief_calendar=0x1d06015f;

        public static final int iv_setting_card_brief_cricket=0x1d060160;

        public static final int iv_setting_card_brief_map=0x1d060161;

        public static final int iv_setting_card_brief_new_recommend=0x1d060162;

        public static final int iv_setting_card_brief_note=0x1d060163;

        public static final int iv_setting_card_brief_ola=0x1d060164;

        public static final int iv_setting_card_brief_shop=0x1d060165;

        public static final int iv_setting_card_brief_stock_green=0x1d060166;

        public static final int iv_setting_card_brief_stock_red=0x1d060167;

        public static final int iv_setting_card_brief_today_apps=0x1d060168;

        public static final int iv_setting_card_brief_uber=0x1d060169;

        public static final int iv_setting_card_brief_wordcup=0x1d06016a;

        public static final int l_calendar=0x1d06016b;

        public static final int l_cricket=0x1d06016c;

        public static final int l_football=0x1d06016d;

        public static final int l_launch=0x1d06016e;

        public static final int l_map=0x1d06016f;

        public static final int l_note=0x1d060170;

        public static final int l_ola=0x1d060171;

        public static final int l_stock_green=0x1d060172;

        public static final int l_stock_red=0x1d060173;

        public static final int l_uber=0x1d060174;

        public static final int launch_item_title_bg=0x1d060175;

        public static final int launch_type_text_selector=0x1d060176;

        public static final int like_facebook_bg=0x1d060177;

        public static final int list_divider=0x1d060178;

        public static final int list_empty=0x1d060179;

        public static final int loading_progress=0x1d06017a;

        public static final int loading_select_team=0x1d06017b;

        public static final int loading_stock_news=0x1d06017c;

        public static final int loading_view_bg=0x1d06017d;

        public static final int m_calendar_normal=0x1d06017e;

        public static final int m_cricket=0x1d06017f;

        public static final int m_map=0x1d060180;

        public static final int m_note=0x1d060181;

        public static final int m_ola=0x1d060182;

        public static final int m_uber=0x1d060183;

        public static final int map_taxi_bg=0x1d060184;

        public static final int map_taxi_bg_n=0x1d060185;

        public static final int map_taxi_bg_p=0x1d060186;

        public static final int market_upgrade_notification_bg=0x1d060187;

        public static final int menu_edit=0x1d060188;

        public static final int menu_setting=0x1d060189;

        public static final int mi_send_express=0x1d06018a;

        public static final int midrop_send=0x1d06018b;

        public static final int mifare_card=0x1d06018c;

        public static final int network_error=0x1d06018d;

        public static final int news_first_img_default=0x1d06018e;

        public static final int news_flow_hint_page_bg=0x1d06018f;

        public static final int news_flow_loading_icon=0x1d060190;

        public static final int news_flow_unconnect=0x1d060191;

        public static final int news_flow_unconnect_icon=0x1d060192;

        public static final int news_img_bg=0x1d060193;

        public static final int news_img_default=0x1d060194;

        public static final int news_img_fg=0x1d060195;

        public static final int news_img_fg_first=0x1d060196;

        public static final int news_img_fg_last=0x1d060197;

        public static final int news_img_more_fg=0x1d060198;

        public static final int no_curve=0x1d060199;

        public static final int no_curve_selected=0x1d06019a;

        public static final int no_network=0x1d06019b;

        public static final int note_new=0x1d06019c;

        public static final int notes_aciton_clear=0x1d06019d;

        public static final int notes_aciton_more_n=0x1d06019e;

        public static final int notes_aciton_more_p=0x1d06019f;

        public static final int notes_aciton_save2notes=0x1d0601a0;

        public static final int notes_aciton_share=0x1d0601a1;

        public static final int notes_action_check=0x1d0601a2;

        public static final int notes_action_check_n=0x1d0601a3;

        public static final int notes_action_check_p=0x1d0601a4;

        public static final int notification_action_background=0x1d0601a5;

        public static final int notification_bg=0x1d0601a6;

        public static final int notification_bg_low=0x1d0601a7;

        public static final int notification_bg_low_normal=0x1d0601a8;

        public static final int notification_bg_low_pressed=0x1d0601a9;

        public static final int notification_bg_normal=0x1d0601aa;

        public static final int notification_bg_normal_pressed=0x1d0601ab;

        public static final int notification_icon_background=0x1d0601ac;

        public static final int notification_template_icon_bg=0x1d0601ad;

        public static final int notification_template_icon_low_bg=0x1d0601ae;

        public static final int notification_tile_bg=0x1d0601af;

        public static final int notify_panel_notification_icon_bg=0x1d0601b0;

        public static final int num_0=0x1d0601b1;

        public static final int num_1=0x1d0601b2;

        public static final int num_2=0x1d0601b3;

        public static final int num_3=0x1d0601b4;

        public static final int num_4=0x1d0601b5;

        public static final int num_5=0x1d0601b6;

        public static final int num_6=0x1d0601b7;

        public static final int num_7=0x1d0601b8;

        public static final int num_8=0x1d0601b9;

        public static final int num_9=0x1d0601ba;

        public static final int offer_closed=0x1d0601bb;

        public static final int ola_favourite_addr_guide=0x1d0601bc;

        public static final int ola_loading_icon=0x1d0601bd;

        public static final int ola_no_signal=0x1d0601be;

        public static final int ola_notify_icon=0x1d0601bf;

        public static final int ola_progressbar=0x1d0601c0;

        public static final int ola_refresh=0x1d0601c1;

        public static final int ola_setting_icon=0x1d0601c2;

        public static final int pay_card_pack=0x1d0601c3;

        public static final int paytm_scan=0x1d0601c4;

        public static final int pic_guide_bar=0x1d0601c5;

        public static final int preference_first_item_bg_normal=0x1d0601c6;

        public static final int preference_last_item_bg_normal=0x1d0601c7;

        public static final int preference_last_item_bg_pressed=0x1d0601c8;

        public static final int preference_middle_item_bg_normal=0x1d0601c9;

        public static final int preference_middle_item_bg_pressed=0x1d0601ca;

        public static final int preference_single_item=0x1d0601cb;

        public static final int preference_single_item_bg_normal=0x1d0601cc;

        public static final int preference_single_item_bg_pressed=0x1d0601cd;

        public static final int privacy_bottom_bg=0x1d0601ce;

        public static final int privacy_bottom_night_bg=0x1d0601cf;

        public static final int product_img=0x1d0601d0;

        public static final int progress_determinate=0x1d0601d1;

        public static final int progressbar_determinate=0x1d0601d2;

        public static final int progressbar_indeterminate_small_light=0x1d0601d3;

        public static final int qzone_shuoshuo=0x1d0601d4;

        public static final int recomm_deal_buy_button=0x1d0601d5;

        public static final int recomm_deals_loading_image=0x1d0601d6;

        public static final int record_record=0x1d0601d7;

        public static final int recorder_start=0x1d0601d8;

        public static final int red_circular_bg=0x1d0601d9;

        public static final int refresh_arrow=0x1d0601da;

        public static final int refresh_progress=0x1d0601db;

        public static final int refresh_progress_load=0x1d0601dc;

        public static final int s_calendar=0x1d0601dd;

        public static final int s_cricket=0x1d0601de;

        public static final int s_launch=0x1d0601df;

        public static final int s_map=0x1d0601e0;

        public static final int s_map_google=0x1d0601e1;

        public static final int s_note=0x1d0601e2;

        public static final int scanner_card=0x1d0601e3;

        public static final int scanner_code=0x1d0601e4;

        public static final int scanner_document=0x1d0601e5;

        public static final int scanner_exercise=0x1d0601e6;

        public static final int scanner_translate=0x1d0601e7;

        public static final int school=0x1d0601e8;

        public static final int search_bar_bg=0x1d0601e9;

        public static final int search_bar_parent_bg=0x1d0601ea;

        public static final int search_bg_w=0x1d0601eb;

        public static final int search_content=0x1d0601ec;

        public static final int security_center_button=0x1d0601ed;

        public static final int security_ico=0x1d0601ee;

        public static final int select_ball_whether_last=0x1d0601ef;

        public static final int select_ball_whether_last_score=0x1d0601f0;

        public static final int select_team_tabs=0x1d0601f1;

        public static final int selector_bg_team_item=0x1d0601f2;

        public static final int selector_btn_single=0x1d0601f3;

        public static final int selector_checkbox=0x1d0601f4;

        public static final int selector_item_bg_last=0x1d0601f5;

        public static final int selector_launch_setting_op=0x1d0601f6;

        public static final int selector_new_shopping_bg=0x1d0601f7;

        public static final int selector_new_shopping_bg_left=0x1d0601f8;

        public static final int selector_new_shopping_bg_right=0x1d0601f9;

        public static final int selector_news_flow_foreground=0x1d0601fa;

        public static final int selector_news_flow_foreground_first=0x1d0601fb;

        public static final int selector_news_flow_foreground_last=0x1d0601fc;

        public static final int selector_news_flow_more_foreground=0x1d0601fd;

        public static final int selector_note_bg=0x1d0601fe;

        public static final int selector_quick_start_chile_name=0x1d0601ff;

        public static final int selector_setting_btn_color=0x1d060200;

        public static final int selector_setting_launch_btn_more=0x1d060201;

        public static final int selector_setting_place_next=0x1d060202;

        public static final int selector_setting_title_color=0x1d060203;

        public static final int selector_shape_radius_bottom=0x1d060204;

        public static final int selector_shape_radius_middle=0x1d060205;

        public static final int selector_shape_radius_top=0x1d060206;

        public static final int selector_team_rank_name=0x1d060207;

        public static final int selector_teams_name=0x1d060208;

        public static final int selector_teams_tab=0x1d060209;

        public static final int setting_bg_manage=0x1d06020a;

        public static final int setting_guide=0x1d06020b;

        public static final int setting_icon=0x1d06020c;

        public static final int setting_icon_n=0x1d06020d;

        public static final int setting_icon_p=0x1d06020e;

        public static final int setting_launch_add_icon=0x1d06020f;

        public static final int setting_launch_button_more_bg_n=0x1d060210;

        public static final int setting_launch_button_more_bg_p=0x1d060211;

        public static final int setting_launch_grid_empty_bg_night=0x1d060212;

        public static final int setting_launch_remove_icon=0x1d060213;

        public static final int setting_list_add_icon=0x1d060214;

        public static final int setting_list_first=0x1d060215;

        public static final int setting_list_first_n=0x1d060216;

        public static final int setting_list_first_p=0x1d060217;

        public static final int setting_list_icon_bg=0x1d060218;

        public static final int setting_list_last=0x1d060219;

        public static final int setting_list_last_n=0x1d06021a;

        public static final int setting_list_last_p=0x1d06021b;

        public static final int setting_list_remove_icon=0x1d06021c;

        public static final int setting_menu_list_background=0x1d06021d;

        public static final int shadow_bottom=0x1d06021e;

        public static final int shadow_left=0x1d06021f;

        public static final int shadow_right=0x1d060220;

        public static final int shape_bg_card_content=0x1d060221;

        public static final int shape_new_shopping_buy=0x1d060222;

        public static final int shape_new_shopping_buy_loading=0x1d060223;

        public static final int shape_notes_action_pop_bg=0x1d060224;

        public static final int shape_shortcuts_expand_indicator=0x1d060225;

        public static final int shape_timeline_header=0x1d060226;

        public static final int shop_icon_bg=0x1d060227;

        public static final int shortcut_indicator_shrink=0x1d060228;

        public static final int stock_added_icon=0x1d060229;

        public static final int stock_blue_down_icon=0x1d06022a;

        public static final int stock_blue_grow_icon=0x1d06022b;

        public static final int stock_card_icon_blue=0x1d06022c;

        public static final int stock_card_icon_green=0x1d06022d;

        public static final int stock_card_icon_red=0x1d06022e;

        public static final int stock_data_source_logo=0x1d06022f;

        public static final int stock_delete_red=0x1d060230;

        public static final int stock_dialog_bg=0x1d060231;

        public static final int stock_first_middle_item_bg_normal=0x1d060232;

        public static final int stock_first_middle_item_bg_pressed=0x1d060233;

        public static final int stock_green_down_icon=0x1d060234;

        public static final int stock_green_grow_icon=0x1d060235;

        public static final int stock_icon_add=0x1d060236;

        public static final int stock_item_drag=0x1d060237;

        public static final int stock_last_item_bg_normal=0x1d060238;

        public static final int stock_last_item_bg_pressed=0x1d060239;

        public static final int stock_list_bg=0x1d06023a;

        public static final int stock_list_item_bg=0x1d06023b;

        public static final int stock_market_bg=0x1d06023c;

        public static final int stock_move=0x1d06023d;

        public static final int stock_news_error_bg=0x1d06023e;

        public static final int stock_red_down_icon=0x1d06023f;

        public static final int stock_red_grow_icon=0x1d060240;

        public static final int stock_search_item_bg_normal=0x1d060241;

        public static final int stock_search_item_bg_pressed=0x1d060242;

        public static final int stock_search_list_item_bg=0x1d060243;

        public static final int third_games_empty_bg=0x1d060244;

        public static final int today_apps_loading=0x1d060245;

        public static final int toolkit_applock_icon=0x1d060246;

        public static final int toolkit_bg=0x1d060247;

        public static final int toolkit_bg_left=0x1d060248;

        public static final int toolkit_bg_left_n=0x1d060249;

        public static final int toolkit_bg_left_p=0x1d06024a;

        public static final int toolkit_bg_n=0x1d06024b;

        public static final int toolkit_bg_p=0x1d06024c;

        public static final int toolkit_bg_right=0x1d06024d;

        public static final int toolkit_bg_right_n=0x1d06024e;

        public static final int toolkit_bg_right_p=0x1d06024f;

        public static final int toolkit_clean_up=0x1d060250;

        public static final int toolkit_facebook_icon=0x1d060251;

        public static final int toolkit_facebook_item=0x1d060252;

        public static final int toolkit_optimize_icon=0x1d060253;

        public static final int toolkit_scan_icon=0x1d060254;

        public static final int toolkit_whatsapp_icon=0x1d060255;

        public static final int top_curved=0x1d060256;

        public static final int top_curved_selected=0x1d060257;

        public static final int trans_card=0x1d060258;

        public static final int twitter_small_icon_gp=0x1d060259;

        public static final int unknown_image=0x1d06025a;

        public static final int utilities_offline_icon=0x1d06025b;

        public static final int utility_card_more_button_single=0x1d06025c;

        public static final int utility_card_more_button_single_n_w=0x1d06025d;

        public static final int utility_card_more_button_single_p_w=0x1d06025e;

        public static final int utility_category_list_loading_icons=0x1d06025f;

        public static final int utility_loading_icon=0x1d060260;

        public static final int utility_similar_category_dialog_curved=0x1d060261;

        public static final int utility_top_banner_loading=0x1d060262;

        public static final int video_start=0x1d060263;

        public static final int weather_0=0x1d060264;

        public static final int weather_1=0x1d060265;

        public static final int weather_12=0x1d060266;

        public static final int weather_13=0x1d060267;

        public static final int weather_18=0x1d060268;

        public static final int weather_2=0x1d060269;

        public static final int weather_22=0x1d06026a;

        public static final int weather_24=0x1d06026b;

        public static final int weather_3=0x1d06026c;

        public static final int weather_4=0x1d06026d;

        public static final int weather_7=0x1d06026e;

        public static final int welcome=0x1d06026f;

        public static final int whatsapp_photo=0x1d060270;

        public static final int white_rounded_btn_bg_normal=0x1d060271;

    }

    public final static class dimen {

        public static final int assist_bg_header_height=0x1d050000;

        public static final int assist_bg_top_mask_height=0x1d050001;

        public static final int assist_content_padding=0x1d050002;

        public static final int assist_list_padding_bottom=0x1d050003;

        public static final int blank_page_err_info_page_padding=0x1d050004;

        public static final int bottom_search_divider_height=0x1d050005;

        public static final int bottom_search_icon_margin_start=0x1d050006;

        public static final int bottom_search_icon_margin_top=0x1d050007;

        public static final int bottom_search_icon_size=0x1d050008;

        public static final int bottom_search_icon_xiaoai_size=0x1d050009;

        public static final int bottom_search_mask_height=0x1d05000a;

        public static final int bottom_search_xiaoai_margin_end=0x1d05000b;

        public static final int bottom_search_xiaoai_margin_start=0x1d05000c;

        public static final int browser_actions_context_menu_max_width=0x1d05000d;

        public static final int browser_actions_context_menu_min_padding=0x1d05000e;

        public static final int button_height=0x1d05000f;

        public static final int button_text_size_n=0x1d050010;

        public static final int card_app_title_size=0x1d050011;

        public static final int card_bg_radius=0x1d050012;

        public static final int card_bg_sticky_length=0x1d050013;

        public static final int card_body_left=0x1d050014;

        public static final int card_bottom_button_layout_height=0x1d050015;

        public static final int card_bottom_button_txt=0x1d050016;

        public static final int card_conent_space=0x1d050017;

        public static final int card_content_margin_bottom=0x1d050018;

        public static final int card_content_margin_end=0x1d050019;

        public static final int card_content_margin_start=0x1d05001a;

        public static final int card_divider_height=0x1d05001b;

        public static final int card_divider_width=0x1d05001c;

        public static final int card_empty_item_padding_top=0x1d05001d;

        public static final int card_header_close_margin=0x1d05001e;

        public static final int card_header_parent_height=0x1d05001f;

        public static final int card_item_padding_horizontal=0x1d050020;

        public static final int card_item_padding_lr=0x1d050021;

        public static final int card_item_padding_lr_20=0x1d050022;

        public static final int card_item_padding_middle=0x1d050023;

        public static final int card_item_padding_vertical_top_or_bottom=0x1d050024;

        public static final int card_primary_txt_size=0x1d050025;

        public static final int card_radius=0x1d050026;

        public static final int card_secondary_txt_size=0x1d050027;

        public static final int card_setting_icon_margin_right=0x1d050028;

        public static final int card_setting_icon_size=0x1d050029;

        public static final int card_setting_pop_extra_padding_mid=0x1d05002a;

        public static final int card_setting_pop_extra_padding_top=0x1d05002b;

        public static final int card_setting_pop_extra_txt=0x1d05002c;

        public static final int card_setting_pop_padding_lr=0x1d05002d;

        public static final int card_setting_pop_padding_mid=0x1d05002e;

        public static final int card_setting_pop_padding_tb=0x1d05002f;

        public static final int card_setting_pop_primary_txt=0x1d050030;

        public static final int card_setting_pop_radius=0x1d050031;

        public static final int card_setting_pop_width=0x1d050032;

        public static final int card_stroke_width=0x1d050033;

        public static final int card_timeline_footer_icon=0x1d050034;

        public static final int card_timeline_footer_icon_stroke=0x1d050035;

    }

}
