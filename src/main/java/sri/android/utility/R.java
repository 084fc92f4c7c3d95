package sri.android.utility;

public final class R {
	public static final class color {
		public static final int tmpl_actionbar_bg_color = 2131165208;
		public static final int tmpl_actionbar_title_color = 2131165207;
		public static final int tmpl_menu_pressed = 2131165212;
		public static final int tmpl_menu_stroke = 2131165211;
		public static final int tmpl_tabbar_bg_color = 2131165210;
		public static final int tmpl_tabbar_title_color = 2131165209;
	}
	public static final class dimen {
		public static final int tmpl_actionbar_button_width = 2131427340;
		public static final int tmpl_actionbar_compat_button_home_width = 2131427330;
		public static final int tmpl_actionbar_compat_button_width = 2131427329;
		public static final int tmpl_actionbar_compat_height = 2131427328;
		public static final int tmpl_actionbar_compat_icon_height = 2131427332;
		public static final int tmpl_actionbar_compat_icon_width = 2131427331;
		public static final int tmpl_actionbar_height = 2131427339;
		public static final int tmpl_actionbar_icon = 2131427341;
		public static final int tmpl_icon_l = 2131427348;
		public static final int tmpl_icon_m = 2131427347;
		public static final int tmpl_icon_s = 2131427346;
		public static final int tmpl_icon_ss = 2131427345;
		public static final int tmpl_itemSpacing = 2131427344;
		public static final int tmpl_menu_minHight = 2131427349;
		public static final int tmpl_minUnit = 2131427343;
		public static final int tmpl_searchbox_height = 2131427342;
		public static final int tmpl_tabbar_button_width = 2131427334;
		public static final int tmpl_tabbar_height = 2131427333;
		public static final int tmpl_tabbar_item_img_height = 2131427336;
		public static final int tmpl_tabbar_item_img_width = 2131427335;
		public static final int tmpl_tabbar_item_padding = 2131427338;
		public static final int tmpl_tabbar_item_txt_height = 2131427337;
		public static final int tmpl_text_l = 2131427353;
		public static final int tmpl_text_m = 2131427352;
		public static final int tmpl_text_s = 2131427351;
		public static final int tmpl_text_ss = 2131427350;
	}
	public static final class drawable {
		public static final int tmpl_actionbar_compat_base = 2130837657;
		public static final int tmpl_actionbar_compat_item = 2130837658;
		public static final int tmpl_actionbar_compat_item_focused = 2130837659;
		public static final int tmpl_actionbar_compat_item_pressed = 2130837660;
		public static final int tmpl_bg_shadow_down = 2130837661;
		public static final int tmpl_dot_8000 = 2130837662;
		public static final int tmpl_dot_8fff = 2130837663;
		public static final int tmpl_dot_black = 2130837664;
		public static final int tmpl_dot_f888 = 2130837665;
		public static final int tmpl_dot_transparent = 2130837666;
		public static final int tmpl_dot_white = 2130837667;
		public static final int tmpl_frame_black = 2130837668;
		public static final int tmpl_frame_gray = 2130837669;
		public static final int tmpl_frame_white = 2130837670;
		public static final int tmpl_ic_actionbar_up_black = 2130837671;
		public static final int tmpl_ic_actionbar_up_white = 2130837672;
		public static final int tmpl_ic_dummy = 2130837673;
		public static final int tmpl_ic_menu_more_right_black = 2130837674;
		public static final int tmpl_ic_menu_more_right_white = 2130837675;
		public static final int tmpl_listselector_transparent_selector = 2130837676;
		public static final int tmpl_menu_base_bottom = 2130837677;
		public static final int tmpl_menu_base_bottom_normal = 2130837678;
		public static final int tmpl_menu_base_bottom_pressed = 2130837679;
		public static final int tmpl_menu_base_middle = 2130837680;
		public static final int tmpl_menu_base_middle_normal = 2130837681;
		public static final int tmpl_menu_base_middle_pressed = 2130837682;
		public static final int tmpl_menu_base_single = 2130837683;
		public static final int tmpl_menu_base_single_normal = 2130837684;
		public static final int tmpl_menu_base_single_pressed = 2130837685;
		public static final int tmpl_menu_base_top = 2130837686;
		public static final int tmpl_menu_base_top_normal = 2130837687;
		public static final int tmpl_menu_base_top_pressed = 2130837688;
		public static final int tmpl_rect_round_white = 2130837689;
		public static final int tmpl_selector_barbutton_8000 = 2130837690;
		public static final int tmpl_selector_barbutton_8fff = 2130837691;
		public static final int tmpl_tabbar_base_glare = 2130837692;
		public static final int tmpl_tabbar_item = 2130837693;
		public static final int tmpl_tabbar_item_pressed = 2130837694;
		public static final int tmpl_tabbar_item_selected = 2130837695;
	}
	public static final class id {
		public static final int adView = 2131231200;
		public static final int btn_actionbar_btn = 2131231198;
		public static final int imageView1 = 2131230905;
		public static final int pane_tabbar_activelayer = 2131231180;
		public static final int progressBar1 = 2131231199;
		public static final int tmpl_btn_actionbar_btn = 2131231194;
		public static final int tmpl_btn_actionbar_progress = 2131231191;
		public static final int tmpl_btn_actionbar_up = 2131231184;
		public static final int tmpl_img_actionbar_btn = 2131231195;
		public static final int tmpl_img_actionbar_up_arrow = 2131231185;
		public static final int tmpl_img_actionbar_up_icon = 2131231186;
		public static final int tmpl_img_tabbar_item = 2131231203;
		public static final int tmpl_img_tabbar_selected = 2131231202;
		public static final int tmpl_pane_actionbar_btn = 2131231192;
		public static final int tmpl_pane_actionbar_menu = 2131231193;
		public static final int tmpl_pane_actionbar_progress = 2131231190;
		public static final int tmpl_pane_actionbar_root = 2131231183;
		public static final int tmpl_pane_actionbar_widget = 2131231189;
		public static final int tmpl_pane_tab_header = 2131231201;
		public static final int tmpl_pane_tabbar_activelayer = 2131231205;
		public static final int tmpl_progress_actionbar = 2131231196;
		public static final int tmpl_txt_actionbar_btn = 2131231197;
		public static final int tmpl_txt_actionbar_title = 2131231188;
		public static final int tmpl_txt_actionbar_up_title = 2131231187;
		public static final int tmpl_txt_tabbar_item = 2131231204;
	}
	public static final class layout {
		public static final int tmpl_fragment_actionbar = 2130903130;
		public static final int tmpl_parts_actionbar_btn_icon = 2130903131;
		public static final int tmpl_parts_actionbar_btn_text = 2130903132;
		public static final int tmpl_parts_actionbar_progress = 2130903133;
		public static final int tmpl_parts_ads_adlantis = 2130903134;
		public static final int tmpl_parts_ads_appc = 2130903135;
		public static final int tmpl_tabbar = 2130903136;
		public static final int tmpl_tabbar_ios = 2130903137;
		public static final int tmpl_tabbar_ios_item = 2130903138;
		public static final int tmpl_tabbar_item = 2130903139;
	}
	public static final class string {
		public static final int tmpl_add = 2131296390;
		public static final int tmpl_agree = 2131296408;
		public static final int tmpl_back = 2131296382;
		public static final int tmpl_cancel = 2131296381;
		public static final int tmpl_close = 2131296384;
		public static final int tmpl_complete = 2131296398;
		public static final int tmpl_copy = 2131296392;
		public static final int tmpl_delete = 2131296391;
		public static final int tmpl_download = 2131296409;
		public static final int tmpl_edit = 2131296389;
		public static final int tmpl_expired = 2131296400;
		public static final int tmpl_history = 2131296402;
		public static final int tmpl_incomplete = 2131296399;
		public static final int tmpl_later = 2131296412;
		public static final int tmpl_loading = 2131296411;
		public static final int tmpl_login = 2131296407;
		public static final int tmpl_mail = 2131296403;
		public static final int tmpl_modify = 2131296396;
		public static final int tmpl_move = 2131296388;
		public static final int tmpl_msg_sent = 2131296413;
		public static final int tmpl_next = 2131296383;
		public static final int tmpl_no = 2131296386;
		public static final int tmpl_ok = 2131296379;
		public static final int tmpl_open = 2131296394;
		public static final int tmpl_option = 2131296387;
		public static final int tmpl_password = 2131296404;
		public static final int tmpl_register = 2131296395;
		public static final int tmpl_retry = 2131296393;
		public static final int tmpl_send = 2131296397;
		public static final int tmpl_share = 2131296401;
		public static final int tmpl_submit = 2131296380;
		public static final int tmpl_title = 2131296405;
		public static final int tmpl_update = 2131296410;
		public static final int tmpl_url = 2131296406;
		public static final int tmpl_yes = 2131296385;
	}
	public static final class style {
		public static final int ActionBarCompatBase = 2131361794;
		public static final int ActionBarCompatHome = 2131361795;
		public static final int ActionBarCompatIcon = 2131361796;
		public static final int ActionBarCompatItemBase = 2131361798;
		public static final int ActionBarCompatItemImg = 2131361800;
		public static final int ActionBarCompatItemText = 2131361801;
		public static final int ActionBarCompatItemTextBase = 2131361799;
		public static final int ActionBarCompatTitle = 2131361797;
		public static final int TabbarBase = 2131361802;
		public static final int TabbarItemActiveLayer = 2131361805;
		public static final int TabbarItemBase = 2131361803;
		public static final int TabbarItemImg = 2131361804;
		public static final int TabbarItemTitle = 2131361806;
		public static final int TmplBtn = 2131361811;
		public static final int TmplMenuBottomBase = 2131361810;
		public static final int TmplMenuMiddleBase = 2131361809;
		public static final int TmplMenuSingleBase = 2131361807;
		public static final int TmplMenuTopBase = 2131361808;
	}
}
