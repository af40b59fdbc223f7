package com.ixtevex.beauty.activity;

public final class R {
	public static final class anim {
		public static final int anim_alpha = 0x7f040000;

		public static final int anim_message_notice_window_close = 0x7f040001;

		public static final int anim_message_notice_window_open = 0x7f040002;

		public static final int anim_picture_preview_window_close = 0x7f040003;

		public static final int anim_picture_preview_window_open = 0x7f040004;

		public static final int anim_popup_hide = 0x7f040005;

		public static final int anim_popup_show = 0x7f040006;

		public static final int anim_select_area_window_close = 0x7f040007;

		public static final int anim_select_area_window_open = 0x7f040008;

		public static final int anim_shake_dialog = 0x7f040009;

		public static final int anim_shake_mian_light = 0x7f04000a;

		public static final int anim_window_hide = 0x7f04000b;

		public static final int anim_window_show = 0x7f04000c;

		public static final int base_slide_bottom_in = 0x7f04000d;

		public static final int base_slide_bottom_out = 0x7f04000e;

		public static final int base_slide_left_in = 0x7f04000f;

		public static final int base_slide_left_out = 0x7f040010;

		public static final int base_slide_right_in = 0x7f040011;

		public static final int base_slide_right_out = 0x7f040012;

		public static final int base_slide_up_in = 0x7f040013;

		public static final int base_slide_up_out = 0x7f040014;

		public static final int pop_popup_close = 0x7f040015;

		public static final int pop_popup_open = 0x7f040016;

		public static final int rotate_index_plus_close = 0x7f040017;

		public static final int rotate_index_plus_open = 0x7f040018;

		public static final int rotate_one = 0x7f040019;

		public static final int rotate_three_fast = 0x7f04001a;

		public static final int rotate_three_slow = 0x7f04001b;

		public static final int rotate_two_fast = 0x7f04001c;

		public static final int rotate_two_slow = 0x7f04001d;
	}

	public static final class array {
		public static final int question_type_icon_array = 0x7f060006;

		public static final int question_type_id_array = 0x7f060004;

		public static final int question_type_name_array = 0x7f060005;

		public static final int share_icon_array = 0x7f060001;

		public static final int share_name_array = 0x7f060000;

		public static final int share_wechat_icon_array = 0x7f060003;

		public static final int share_wechat_name_array = 0x7f060002;
	}

	public static final class attr {
		public static final int absListViewStyle = 0x7f010016;

		public static final int accessibilityFocusable = 0x7f01005e;

		public static final int addStatesFromChildren = 0x7f010066;

		public static final int alpha = 0x7f01004e;

		public static final int alwaysDrawnWithCache = 0x7f010065;

		public static final int animateLayoutChanges = 0x7f01005f;

		public static final int animationCache = 0x7f010063;

		public static final int behindOffset = 0x7f01000b;

		public static final int behindScrollScale = 0x7f01000d;

		public static final int behindWidth = 0x7f01000c;

		public static final int border_color = 0x7f01007c;

		public static final int border_width = 0x7f01007b;

		public static final int cacheColorHint = 0x7f01006f;

		public static final int choiceMode = 0x7f010072;

		public static final int clickable = 0x7f010040;

		public static final int clipChildren = 0x7f010060;

		public static final int clipToPadding = 0x7f010061;

		public static final int contentDescription = 0x7f01004b;

		public static final int descendantFocusability = 0x7f010067;

		public static final int dividerHeight = 0x7f010074;

		public static final int drawSelectorOnTop = 0x7f01006a;

		public static final int drawingCacheQuality = 0x7f010044;

		public static final int duplicateParentState = 0x7f010046;

		public static final int fadeDegree = 0x7f010013;

		public static final int fadeEnabled = 0x7f010012;

		public static final int fadeScrollbars = 0x7f01002e;

		public static final int fadingEdge = 0x7f010038;

		public static final int fadingEdgeLength = 0x7f01003a;

		public static final int fastScrollAlwaysVisible = 0x7f010073;

		public static final int fastScrollEnabled = 0x7f010070;

		public static final int filterTouchesWhenObscured = 0x7f010043;

		public static final int fitsSystemWindows = 0x7f01002a;

		public static final int focusable = 0x7f010027;

		public static final int focusableInTouchMode = 0x7f010028;

		public static final int footerDividersEnabled = 0x7f010076;

		public static final int hapticFeedbackEnabled = 0x7f01004a;

		public static final int headerDividersEnabled = 0x7f010075;

		public static final int id = 0x7f01001c;

		public static final int importantForAccessibility = 0x7f01005d;

		public static final int isScrollContainer = 0x7f01002d;

		public static final int keepScreenOn = 0x7f010045;

		public static final int layerType = 0x7f010059;

		public static final int layoutAnimation = 0x7f010062;

		public static final int layoutDirection = 0x7f01005a;

		public static final int listSelector = 0x7f010069;

		public static final int listViewStyle = 0x7f010017;

		public static final int longClickable = 0x7f010041;

		public static final int max = 0x7f010005;

		public static final int minHeight = 0x7f010047;

		public static final int minWidth = 0x7f010048;

		public static final int mode = 0x7f010008;

		public static final int nextFocusDown = 0x7f01003e;

		public static final int nextFocusForward = 0x7f01003f;

		public static final int nextFocusLeft = 0x7f01003b;

		public static final int nextFocusRight = 0x7f01003c;

		public static final int nextFocusUp = 0x7f01003d;

		public static final int onClick = 0x7f01004c;

		public static final int overScrollFooter = 0x7f010078;

		public static final int overScrollHeader = 0x7f010077;

		public static final int overScrollMode = 0x7f01004d;

		public static final int padding = 0x7f010020;

		public static final int paddingBottom = 0x7f010024;

		public static final int paddingEnd = 0x7f010026;

		public static final int paddingLeft = 0x7f010021;

		public static final int paddingRight = 0x7f010023;

		public static final int paddingStart = 0x7f010025;

		public static final int paddingTop = 0x7f010022;

		public static final int persistentDrawingCache = 0x7f010064;

		public static final int plaColumnNumber = 0x7f010018;

		public static final int plaColumnPaddingLeft = 0x7f01001a;

		public static final int plaColumnPaddingRight = 0x7f01001b;

		public static final int plaLandscapeColumnNumber = 0x7f010019;

		public static final int requiresFadingEdge = 0x7f010039;

		public static final int rotation = 0x7f010053;

		public static final int rotationX = 0x7f010054;

		public static final int rotationY = 0x7f010055;

		public static final int roundColor = 0x7f010000;

		public static final int roundProgressColor = 0x7f010001;

		public static final int roundWidth = 0x7f010002;

		public static final int saveEnabled = 0x7f010042;

		public static final int scaleX = 0x7f010056;

		public static final int scaleY = 0x7f010057;

		public static final int scrollX = 0x7f01001e;

		public static final int scrollY = 0x7f01001f;

		public static final int scrollbarAlwaysDrawHorizontalTrack = 0x7f010036;

		public static final int scrollbarAlwaysDrawVerticalTrack = 0x7f010037;

		public static final int scrollbarDefaultDelayBeforeFade = 0x7f010030;

		public static final int scrollbarFadeDuration = 0x7f01002f;

		public static final int scrollbarSize = 0x7f010031;

		public static final int scrollbarStyle = 0x7f01002c;

		public static final int scrollbarThumbHorizontal = 0x7f010032;

		public static final int scrollbarThumbVertical = 0x7f010033;

		public static final int scrollbarTrackHorizontal = 0x7f010034;

		public static final int scrollbarTrackVertical = 0x7f010035;

		public static final int scrollbars = 0x7f01002b;

		public static final int scrollingCache = 0x7f01006c;

		public static final int selectorDrawable = 0x7f010015;

		public static final int selectorEnabled = 0x7f010014;

		public static final int shadowDrawable = 0x7f010010;

		public static final int shadowWidth = 0x7f010011;

		public static final int smoothScrollbar = 0x7f010071;

		public static final int soundEffectsEnabled = 0x7f010049;

		public static final int splitMotionEvents = 0x7f010068;

		public static final int stackFromBottom = 0x7f01006b;

		public static final int stuckShadowDrawable = 0x7f01007a;

		public static final int stuckShadowHeight = 0x7f010079;

		public static final int style = 0x7f010007;

		public static final int tag = 0x7f01001d;

		public static final int textAlignment = 0x7f01005c;

		public static final int textColor = 0x7f010003;

		public static final int textDirection = 0x7f01005b;

		public static final int textFilterEnabled = 0x7f01006d;

		public static final int textIsDisplayable = 0x7f010006;

		public static final int textSize = 0x7f010004;

		public static final int touchModeAbove = 0x7f01000e;

		public static final int touchModeBehind = 0x7f01000f;

		public static final int transcriptMode = 0x7f01006e;

		public static final int transformPivotX = 0x7f010051;

		public static final int transformPivotY = 0x7f010052;

		public static final int translationX = 0x7f01004f;

		public static final int translationY = 0x7f010050;

		public static final int verticalScrollbarPosition = 0x7f010058;

		public static final int viewAbove = 0x7f010009;

		public static final int viewBehind = 0x7f01000a;

		public static final int visibility = 0x7f010029;
	}

	public static final class color {
		public static final int action_detail_information_look = 0x7f08008e;

		public static final int activity_time_orange = 0x7f080060;

		public static final int backgroud_colour = 0x7f08002c;

		public static final int background = 0x7f08000a;

		public static final int background_dark = 0x7f08000b;

		public static final int base_chat_text_color = 0x7f080069;

		public static final int black = 0x7f080047;

		public static final int black_50 = 0x7f080004;

		public static final int black_bg = 0x7f080003;

		public static final int blue = 0x7f080046;

		public static final int blue_morelight = 0x7f08003d;

		public static final int blue_selected = 0x7f080039;

		public static final int bluedeep = 0x7f08000e;

		public static final int bluelight = 0x7f08000d;

		public static final int btn_pre = 0x7f080040;

		public static final int btn_select = 0x7f080041;

		public static final int cancel_blue = 0x7f08002f;

		public static final int change_green = 0x7f080061;

		public static final int choose_area_item_press_color = 0x7f080054;

		public static final int city_controller = 0x7f08001a;

		public static final int contacts_grid_select = 0x7f080019;

		public static final int create_travel_hint_color = 0x7f08007f;

		public static final int dark_gray = 0x7f080049;

		public static final int dark_yellow_tab = 0x7f08003b;

		public static final int darkblue = 0x7f08000f;

		public static final int darkgray = 0x7f080010;

		public static final int default_bg = 0x7f080044;

		public static final int delete_btn_color = 0x7f080043;

		public static final int descript_color = 0x7f08003e;

		public static final int dialog_btn_normal = 0x7f080020;

		public static final int dialog_btn_press = 0x7f08001f;

		public static final int dialog_mask = 0x7f080030;

		public static final int dialog_text = 0x7f080052;

		public static final int divider_line = 0x7f080055;

		public static final int doctor_list_area_gray = 0x7f08008c;

		public static final int facelift_friends_circle_name = 0x7f08007e;

		public static final int gray = 0x7f080009;

		public static final int gray_deep = 0x7f080034;

		public static final int gray_light = 0x7f080036;

		public static final int gray_mid = 0x7f080035;

		public static final int gray_morelight = 0x7f080037;

		public static final int group_bg = 0x7f080033;

		public static final int group_blue = 0x7f080032;

		public static final int hobby_card_pink = 0x7f08008b;

		public static final int image_detail_bg = 0x7f080017;

		public static final int improve_info_change_nickname_cancel = 0x7f080077;

		public static final int improve_info_change_nickname_finish = 0x7f080078;

		public static final int improve_info_skip_tv_color = 0x7f080076;

		public static final int index_bg_color = 0x7f080079;

		public static final int index_color = 0x7f080021;

		public static final int index_privilege_hospital_name_color = 0x7f08007b;

		public static final int index_privilege_original_price_color = 0x7f08007c;

		public static final int index_privilege_price_color = 0x7f08007a;

		public static final int info_list_selector_color = 0x7f080018;

		public static final int input_color = 0x7f080023;

		public static final int input_hint_color = 0x7f080024;

		public static final int input_text_color = 0x7f080013;

		public static final int item_event = 0x7f080026;

		public static final int label_color = 0x7f080016;

		public static final int light_gray = 0x7f080048;

		public static final int lightblue = 0x7f08002d;

		public static final int lightblue2 = 0x7f08002e;

		public static final int like_window_bg = 0x7f080057;

		public static final int listview_nor_bg = 0x7f08001d;

		public static final int listview_selected_bg = 0x7f08001c;

		public static final int login_main_bg_color = 0x7f080074;

		public static final int login_register_send_code_btn_gray = 0x7f080075;

		public static final int login_with_other_plat_text_color = 0x7f080002;

		public static final int logo_text_color = 0x7f080001;

		public static final int look_more_text = 0x7f08005d;

		public static final int main_word_colour = 0x7f080028;

		public static final int my_collect_tab_line_n = 0x7f080070;

		public static final int my_collect_tab_line_p = 0x7f080071;

		public static final int my_qask_detail_item_content = 0x7f080090;

		public static final int my_qask_item_bottom = 0x7f08008f;

		public static final int my_qask_item_status_p = 0x7f080092;

		public static final int my_reservation_list_item_five = 0x7f080089;

		public static final int my_reservation_list_item_four = 0x7f080088;

		public static final int my_reservation_list_item_one = 0x7f080085;

		public static final int my_reservation_list_item_seven = 0x7f08008a;

		public static final int my_reservation_list_item_three = 0x7f080087;

		public static final int my_reservation_list_item_two = 0x7f080086;

		public static final int my_reservation_list_item_zero = 0x7f080084;

		public static final int nearby_hospital_n = 0x7f08005b;

		public static final int nearby_hospital_p = 0x7f08005c;

		public static final int orange = 0x7f080007;

		public static final int orange_light = 0x7f080038;

		public static final int page_back = 0x7f080000;

		public static final int paper_content = 0x7f080005;

		public static final int paper_date = 0x7f080006;

		public static final int pink = 0x7f080056;

		public static final int plus_window_bg_color = 0x7f08007d;

		public static final int price_colour = 0x7f08002b;

		public static final int public_button_pink_n = 0x7f080082;

		public static final int public_button_pink_p = 0x7f080083;

		public static final int public_tab_pink = 0x7f080080;

		public static final int public_tab_pink_light = 0x7f080081;

		public static final int qask_close_hint = 0x7f080058;

		public static final int qask_close_text = 0x7f080059;

		public static final int qask_close_top_asscss = 0x7f080091;

		public static final int qask_close_top_hint_bg_color = 0x7f080072;

		public static final int qask_close_top_hint_tv_color = 0x7f080073;

		public static final int qask_details_close_dialogue_n = 0x7f08006d;

		public static final int qask_details_close_dialogue_p = 0x7f08006e;

		public static final int qask_details_close_dialogue_text_color = 0x7f08006f;

		public static final int reback = 0x7f08003f;

		public static final int red = 0x7f08005a;

		public static final int relay_content_color = 0x7f080014;

		public static final int relay_content_hint = 0x7f080015;

		public static final int remind_title_color = 0x7f080025;

		public static final int remind_txt_color = 0x7f080022;

		public static final int reply_btn_color = 0x7f080042;

		public static final int second_colour_drak = 0x7f080029;

		public static final int second_colour_light = 0x7f08002a;

		public static final int select_action_area_list_item_bg = 0x7f08008d;

		public static final int select_background_dark = 0x7f08000c;

		public static final int set_color = 0x7f08001e;

		public static final int sex_man = 0x7f08005e;

		public static final int sex_woman = 0x7f08005f;

		public static final int shake_big_prize = 0x7f080066;

		public static final int shake_cash_details_gray = 0x7f080064;

		public static final int shake_cash_details_pink = 0x7f080063;

		public static final int shake_main_bottom_layout_bg = 0x7f080067;

		public static final int shake_main_cash_detials_hint = 0x7f080068;

		public static final int shake_main_hint_color = 0x7f080065;

		public static final int shake_record_list_item_pink = 0x7f080062;

		public static final int slide_backgroud = 0x7f080011;

		public static final int slide_menu_text_color = 0x7f080012;

		public static final int tag_blue = 0x7f080027;

		public static final int task_center_bg_false_color = 0x7f08006a;

		public static final int task_center_gift_flow_line_gray_color = 0x7f08006c;

		public static final int task_center_gift_flow_text_color = 0x7f08006b;

		public static final int text_default = 0x7f08004d;

		public static final int text_gray = 0x7f08004e;

		public static final int text_green = 0x7f080051;

		public static final int text_hint_gray = 0x7f080050;

		public static final int text_light_gray = 0x7f08004f;

		public static final int text_tip = 0x7f080053;

		public static final int title_bar_bg = 0x7f08004c;

		public static final int translucent = 0x7f08004b;

		public static final int transparent = 0x7f08004a;

		public static final int travel_top_bg = 0x7f080031;

		public static final int user_info_subtitle = 0x7f08001b;

		public static final int weather_time = 0x7f080008;

		public static final int white = 0x7f080045;

		public static final int yellow_tab = 0x7f08003a;

		public static final int yellow_tab_40 = 0x7f08003c;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f090008;

		public static final int activity_vertical_margin = 0x7f090009;

		public static final int page_loading_textview_textsize = 0x7f09000a;

		public static final int plastic_title_padding_left = 0x7f090007;

		public static final int text_large = 0x7f090005;

		public static final int text_maxlarge = 0x7f090006;

		public static final int text_middle = 0x7f090004;

		public static final int text_minimum = 0x7f090001;

		public static final int text_normal = 0x7f090003;

		public static final int text_small = 0x7f090002;

		public static final int text_superMinimum = 0x7f090000;
	}

	public static final class drawable {
		public static final int auth_follow_cb_chd = 0x7f020000;

		public static final int auth_follow_cb_unc = 0x7f020001;

		public static final int auth_title_back = 0x7f020002;

		public static final int bg_action_detail_information_look_shape = 0x7f020003;

		public static final int bg_action_detail_tag_shape = 0x7f020004;

		public static final int bg_diary_record_detail_comment_cancel_shape = 0x7f020005;

		public static final int bg_diary_record_detail_comment_comment_shape = 0x7f020006;

		public static final int bg_message_notice_window = 0x7f020007;

		public static final int bottom = 0x7f020008;

		public static final int btn_action_apply_contact_selector = 0x7f020009;

		public static final int btn_action_apply_sex_selector = 0x7f02000a;

		public static final int btn_action_comment_n = 0x7f02000b;

		public static final int btn_action_comment_p = 0x7f02000c;

		public static final int btn_action_comment_selector = 0x7f02000d;

		public static final int btn_action_details_item_selector = 0x7f02000e;

		public static final int btn_action_unable_bg = 0x7f02000f;

		public static final int btn_action_validate_code_bg_selector = 0x7f020010;

		public static final int btn_add_picture_gray = 0x7f020011;

		public static final int btn_add_picture_pink = 0x7f020012;

		public static final int btn_area_tab_selector = 0x7f020013;

		public static final int btn_back_nor = 0x7f020014;

		public static final int btn_back_top = 0x7f020015;

		public static final int btn_base_chat_send_selector = 0x7f020016;

		public static final int btn_beauty_details_apply = 0x7f020017;

		public static final int btn_beauty_details_apply_false = 0x7f020018;

		public static final int btn_beauty_details_check_image = 0x7f020019;

		public static final int btn_cancel_back = 0x7f02001a;

		public static final int btn_case_detail_close_n = 0x7f02001b;

		public static final int btn_case_detail_close_p = 0x7f02001c;

		public static final int btn_case_detail_comment_n = 0x7f02001d;

		public static final int btn_case_detail_comment_p = 0x7f02001e;

		public static final int btn_case_detail_like_n = 0x7f02001f;

		public static final int btn_case_detail_like_p = 0x7f020020;

		public static final int btn_case_details_close_selector = 0x7f020021;

		public static final int btn_case_details_comment_selector = 0x7f020022;

		public static final int btn_case_details_like_selector = 0x7f020023;

		public static final int btn_change_nickname_cancel = 0x7f020024;

		public static final int btn_change_nickname_confirm = 0x7f020025;

		public static final int btn_comment_reply = 0x7f020026;

		public static final int btn_copy_bg_selector = 0x7f020027;

		public static final int btn_default_bg_selector = 0x7f020028;

		public static final int btn_dialog_negative_selector = 0x7f020029;

		public static final int btn_dialog_ok_selector = 0x7f02002a;

		public static final int btn_dialog_positive_selector = 0x7f02002b;

		public static final int btn_diary_record_detail_send = 0x7f02002c;

		public static final int btn_enter_bg_selector = 0x7f02002d;

		public static final int btn_exchange_n = 0x7f02002e;

		public static final int btn_exchange_no = 0x7f02002f;

		public static final int btn_exchange_p = 0x7f020030;

		public static final int btn_exchange_selector = 0x7f020031;

		public static final int btn_female_normal_bg = 0x7f020032;

		public static final int btn_female_selected_bg = 0x7f020033;

		public static final int btn_fragment_plastic_project_details_nearby_hospital = 0x7f020034;

		public static final int btn_fragment_plastic_project_details_online_consult = 0x7f020035;

		public static final int btn_free_phone_call = 0x7f020036;

		public static final int btn_free_phone_waive_selector = 0x7f020037;

		public static final int btn_guide_into = 0x7f020038;

		public static final int btn_hospital_call_consult_bg_selector = 0x7f020039;

		public static final int btn_hospital_correlation_case_item_bg = 0x7f02003a;

		public static final int btn_hospital_correlation_tab_selector = 0x7f02003b;

		public static final int btn_hospitals_details_bottom_menu_selector = 0x7f02003c;

		public static final int btn_list_item_selector = 0x7f02003d;

		public static final int btn_login_or_register_code_selector = 0x7f02003e;

		public static final int btn_login_or_register_finish_selector = 0x7f02003f;

		public static final int btn_look_selector = 0x7f020040;

		public static final int btn_male_normal_bg = 0x7f020041;

		public static final int btn_male_selected_bg = 0x7f020042;

		public static final int btn_minus_n = 0x7f020043;

		public static final int btn_minus_p = 0x7f020044;

		public static final int btn_multi_consult_bg_selector = 0x7f020045;

		public static final int btn_my_qask_details_spitslot_selector = 0x7f020046;

		public static final int btn_my_reservation_list_item_selector = 0x7f020047;

		public static final int btn_phone_consult_bg_selector = 0x7f020048;

		public static final int btn_phone_consult_false_selector = 0x7f020049;

		public static final int btn_pink_circle_selector = 0x7f02004a;

		public static final int btn_plastic_project_details_item_selector = 0x7f02004b;

		public static final int btn_plastic_project_selector_list_item_selector = 0x7f02004c;

		public static final int btn_plus_n = 0x7f02004d;

		public static final int btn_plus_p = 0x7f02004e;

		public static final int btn_post_message = 0x7f02004f;

		public static final int btn_present_detail_exchange = 0x7f020050;

		public static final int btn_present_exchange_minus_selector = 0x7f020051;

		public static final int btn_present_exchange_plus_selector = 0x7f020052;

		public static final int btn_present_exchange_window_selector = 0x7f020053;

		public static final int btn_pressed = 0x7f020054;

		public static final int btn_qask_close_bg_n_selector = 0x7f020055;

		public static final int btn_qask_close_bg_p_selector = 0x7f020056;

		public static final int btn_qask_detail_close_n = 0x7f020057;

		public static final int btn_qask_detail_close_p = 0x7f020058;

		public static final int btn_qask_detail_close_selector = 0x7f020059;

		public static final int btn_refresh_bg_selector = 0x7f02005a;

		public static final int btn_remind_window_button_selector = 0x7f02005b;

		public static final int btn_reply_bg_selector = 0x7f02005c;

		public static final int btn_report_error_bg_selector = 0x7f02005d;

		public static final int btn_right_bg_selector = 0x7f02005e;

		public static final int btn_route_bg_selector = 0x7f02005f;

		public static final int btn_screen = 0x7f020060;

		public static final int btn_search_bg_selector = 0x7f020061;

		public static final int btn_select_area_bg_selector = 0x7f020062;

		public static final int btn_send_bg_selector = 0x7f020063;

		public static final int btn_shake_details_get_service = 0x7f020064;

		public static final int btn_shake_dialog_close = 0x7f020065;

		public static final int btn_shake_dialog_n = 0x7f020066;

		public static final int btn_shake_dialog_p = 0x7f020067;

		public static final int btn_shake_dialog_selector = 0x7f020068;

		public static final int btn_shake_entity_details_look_selector = 0x7f020069;

		public static final int btn_shake_main_back = 0x7f02006a;

		public static final int btn_shake_main_bottom_selector = 0x7f02006b;

		public static final int btn_shake_main_lucency = 0x7f02006c;

		public static final int btn_shake_main_n = 0x7f02006d;

		public static final int btn_shake_main_p = 0x7f02006e;

		public static final int btn_shake_main_rule = 0x7f02006f;

		public static final int btn_shake_main_rule_bg = 0x7f020070;

		public static final int btn_shake_main_selector = 0x7f020071;

		public static final int btn_shake_my_prize_number = 0x7f020072;
	}
}
