package com.cydara.bbcmembership;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * Holds int constants for layouts and strings, used wherever a value must be a compile-time
 * constant, such as annotation arguments or switch case labels. Because each field is static final
 * with a literal initializer, the compiler copies the number into every class that reads it.
 * Changing a value here therefore does nothing for callers until they are recompiled too.
 */
public final class R2 {
  /**
   * Layout constants cover the range 1122 to 1206, which is 85 entries. The names are in
   * alphabetical order and the values rise by exactly one per entry. Inserting a name in the
   * middle shifts every later number, including all of the string constants that follow.
   */
  public static final class layout {
    @LayoutRes
    public static final int abc_action_bar_title_item=1122;
    @LayoutRes
    public static final int abc_action_bar_up_container=1123;
    @LayoutRes
    public static final int abc_action_bar_view_list_nav_layout=1124;
    @LayoutRes
    public static final int abc_action_menu_item_layout=1125;
    @LayoutRes
    public static final int abc_action_menu_layout=1126;
    @LayoutRes
    public static final int abc_action_mode_bar=1127;
    @LayoutRes
    public static final int abc_action_mode_close_item_material=1128;
    @LayoutRes
    public static final int abc_activity_chooser_view=1129;
    @LayoutRes
    public static final int abc_activity_chooser_view_list_item=1130;
    @LayoutRes
    public static final int abc_alert_dialog_button_bar_material=1131;
    @LayoutRes
    public static final int abc_alert_dialog_material=1132;
    @LayoutRes
    public static final int abc_alert_dialog_title_material=1133;
    @LayoutRes
    public static final int abc_cascading_menu_item_layout=1134;
    @LayoutRes
    public static final int abc_dialog_title_material=1135;
    @LayoutRes
    public static final int abc_expanded_menu_layout=1136;
    @LayoutRes
    public static final int abc_list_menu_item_checkbox=1137;
    @LayoutRes
    public static final int abc_list_menu_item_icon=1138;
    @LayoutRes
    public static final int abc_list_menu_item_layout=1139;
    @LayoutRes
    public static final int abc_list_menu_item_radio=1140;
    @LayoutRes
    public static final int abc_popup_menu_header_item_layout=1141;
    @LayoutRes
    public static final int abc_popup_menu_item_layout=1142;
    @LayoutRes
    public static final int abc_screen_content_include=1143;
    @LayoutRes
    public static final int abc_screen_simple=1144;
    @LayoutRes
    public static final int abc_screen_simple_overlay_action_mode=1145;
    @LayoutRes
    public static final int abc_screen_toolbar=1146;
    @LayoutRes
    public static final int abc_search_dropdown_item_icons_2line=1147;
    @LayoutRes
    public static final int abc_search_view=1148;
    @LayoutRes
    public static final int abc_select_dialog_material=1149;
    @LayoutRes
    public static final int abc_tooltip=1150;
    /**
     * Entries with this prefix continue the same numbering without a gap. They run from 1151 to
     * 1172, and the order stays alphabetical across the prefix change.
     */
    @LayoutRes
    public static final int bbcl_activity_membership=1151;
    @LayoutRes
    public static final int bbcl_forgot_done_fragment=1152;
    @LayoutRes
    public static final int bbcl_forgot_fragment=1153;
    @LayoutRes
    public static final int bbcl_login_fragment=1154;
    @LayoutRes
    public static final int bbcl_register_done_fragment=1155;
    @LayoutRes
    public static final int bbcl_register_edittext=1156;
    @LayoutRes
    public static final int bbcl_register_edittext2=1157;
    @LayoutRes
    public static final int bbcl_register_edittext_withhint=1158;
    @LayoutRes
    public static final int bbcl_register_edittext_withhint2=1159;
    @LayoutRes
    public static final int bbcl_register_fragment=1160;
    @LayoutRes
    public static final int bbcl_register_preview_fragment=1161;
    @LayoutRes
    public static final int bbcl_register_selection=1162;
    @LayoutRes
    public static final int bbcl_register_selection2=1163;
    @LayoutRes
    public static final int bbcl_register_tnc=1164;
    @LayoutRes
    public static final int bbcl_register_tnc_popup=1165;
    @LayoutRes
    public static final int bbcl_tnc_cookie_policy_fragment=1166;
    @LayoutRes
    public static final int bbcl_tnc_eu_fragment=1167;
    @LayoutRes
    public static final int bbcl_tnc_eu_fragment2=1168;
    @LayoutRes
    public static final int bbcl_tnc_fragment=1169;
    @LayoutRes
    public static final int bbcl_tnc_fragment2=1170;
    @LayoutRes
    public static final int bbcl_tnc_tvbid_fragment=1171;
    @LayoutRes
    public static final int bbcl_tnc_tvbid_popup_fragment=1172;
    @LayoutRes
    public static final int browser_actions_context_menu_page=1173;
    @LayoutRes
    public static final int browser_actions_context_menu_row=1174;
    @LayoutRes
    public static final int com_facebook_activity_layout=1175;
    @LayoutRes
    public static final int com_facebook_device_auth_dialog_fragment=1176;
    @LayoutRes
    public static final int com_facebook_login_fragment=1177;
    @LayoutRes
    public static final int com_facebook_smart_device_dialog_fragment=1178;
    @LayoutRes
    public static final int com_facebook_tooltip_bubble=1179;
    @LayoutRes
    public static final int dev_loading_view=1180;
    @LayoutRes
    public static final int fps_view=1181;
    @LayoutRes
    public static final int linesdk_activity_lineauthentication=1182;
    @LayoutRes
    public static final int notification_action=1183;
    @LayoutRes
    public static final int notification_action_tombstone=1184;
    @LayoutRes
    public static final int notification_media_action=1185;
    @LayoutRes
    public static final int notification_media_cancel_action=1186;
    @LayoutRes
    public static final int notification_template_big_media=1187;
    @LayoutRes
    public static final int notification_template_big_media_custom=1188;
    @LayoutRes
    public static final int notification_template_big_media_narrow=1189;
    @LayoutRes
    public static final int notification_template_big_media_narrow_custom=1190;
    @LayoutRes
    public static final int notification_template_custom_big=1191;
    @LayoutRes
    public static final int notification_template_icon_group=1192;
    @LayoutRes
    public static final int notification_template_lines=1193;
    @LayoutRes
    public static final int notification_template_lines_media=1194;
    @LayoutRes
    public static final int notification_template_media=1195;
    @LayoutRes
    public static final int notification_template_media_custom=1196;
    @LayoutRes
    public static final int notification_template_part_chronometer=1197;
    @LayoutRes
    public static final int notification_template_part_time=1198;
    @LayoutRes
    public static final int redbox_item_frame=1199;
    @LayoutRes
    public static final int redbox_item_title=1200;
    @LayoutRes
    public static final int redbox_view=1201;
    @LayoutRes
    public static final int select_dialog_item_material=1202;
    @LayoutRes
    public static final int select_dialog_multichoice_material=1203;
    @LayoutRes
    public static final int select_dialog_singlechoice_material=1204;
    @LayoutRes
    public static final int support_simple_spinner_dropdown_item=1205;
    /**
     * This is the last layout value, 1206. The string block starts at 1207, so the two nested
     * classes share one sequence with no overlap. If a layout is added here, every string value
     * has to move up by one. Otherwise two names in different classes end up with the same number.
     * A switch that used both as case labels would then fail to compile with a duplicate label.
     * Any lookup keyed by the number would also mix up a layout and a string.
     */
    @LayoutRes
    public static final int tooltip=1206;
  }
  /**
   * String constants cover the range 1207 to 1415, which is 209 entries. They follow the same
   * rules as the layout block: alphabetical names, values one apart, and no number shared with the
   * layout class. Keeping the ranges apart means one int is enough to tell which class a constant
   * came from. Here that is any value of 1207 or above.
   */
  public static final class string {
    @StringRes
    public static final int abc_action_bar_home_description=1207;
    @StringRes
    public static final int abc_action_bar_home_description_format=1208;
    @StringRes
    public static final int abc_action_bar_home_subtitle_description_format=1209;
    @StringRes
    public static final int abc_action_bar_up_description=1210;
    @StringRes
    public static final int abc_action_menu_overflow_description=1211;
    @StringRes
    public static final int abc_action_mode_done=1212;
    @StringRes
    public static final int abc_activity_chooser_view_see_all=1213;
    @StringRes
    public static final int abc_activitychooserview_choose_application=1214;
    @StringRes
    public static final int abc_capital_off=1215;
    @StringRes
    public static final int abc_capital_on=1216;
    @StringRes
    public static final int abc_font_family_body_1_material=1217;
    @StringRes
    public static final int abc_font_family_body_2_material=1218;
    @StringRes
    public static final int abc_font_family_button_material=1219;
    @StringRes
    public static final int abc_font_family_caption_material=1220;
    @StringRes
    public static final int abc_font_family_display_1_material=1221;
    @StringRes
    public static final int abc_font_family_display_2_material=1222;
    @StringRes
    public static final int abc_font_family_display_3_material=1223;
    @StringRes
    public static final int abc_font_family_display_4_material=1224;
    @StringRes
    public static final int abc_font_family_headline_material=1225;
    @StringRes
    public static final int abc_font_family_menu_material=1226;
    @StringRes
    public static final int abc_font_family_subhead_material=1227;
    @StringRes
    public static final int abc_font_family_title_material=1228;
    @StringRes
    public static final int abc_menu_alt_shortcut_label=1229;
    @StringRes
    public static final int abc_menu_ctrl_shortcut_label=1230;
    @StringRes
    public static final int abc_menu_delete_shortcut_label=1231;
    @StringRes
    public static final int abc_menu_enter_shortcut_label=1232;
    @StringRes
    public static final int abc_menu_function_shortcut_label=1233;
    @StringRes
    public static final int abc_menu_meta_shortcut_label=1234;
    @StringRes
    public static final int abc_menu_shift_shortcut_label=1235;
    @StringRes
    public static final int abc_menu_space_shortcut_label=1236;
    @StringRes
    public static final int abc_menu_sym_shortcut_label=1237;
    @StringRes
    public static final int abc_prepend_shortcut_label=1238;
    @StringRes
    public static final int abc_search_hint=1239;
    @StringRes
    public static final int abc_searchview_description_clear=1240;
    @StringRes
    public static final int abc_searchview_description_query=1241;
    @StringRes
    public static final int abc_searchview_description_search=1242;
    @StringRes
    public static final int abc_searchview_description_submit=1243;
    @StringRes
    public static final int abc_searchview_description_voice=1244;
    @StringRes
    public static final int abc_shareactionprovider_share_with=1245;
    @StringRes
    public static final int abc_shareactionprovider_share_with_application=1246;
    @StringRes
    public static final int abc_toolbar_collapse_description=1247;
    @StringRes
    public static final int alert_description=1248;
    /**
     * Names with this prefix run from 1249 to 1336. The entries are spelled exactly as they are
     * referenced elsewhere, so renaming one here breaks every reference that uses the old name.
     */
    @StringRes
    public static final int bbcl_error_login_forgot=1249;
    @StringRes
    public static final int bbcl_error_network=1250;
    @StringRes
    public static final int bbcl_error_register_already_register=1251;
    @StringRes
    public static final int bbcl_eu=1252;
    @StringRes
    public static final int bbcl_forget_button_send=1253;
    @StringRes
    public static final int bbcl_forget_done_label_description=1254;
    @StringRes
    public static final int bbcl_forget_done_label_title=1255;
    @StringRes
    public static final int bbcl_forget_error_email=1256;
    @StringRes
    public static final int bbcl_forget_label_description=1257;
    @StringRes
    public static final int bbcl_forget_label_help=1258;
    @StringRes
    public static final int bbcl_forget_label_help2=1259;
    @StringRes
    public static final int bbcl_forget_label_title=1260;
    @StringRes
    public static final int bbcl_label_ok=1261;
    @StringRes
    public static final int bbcl_login_button_forget=1262;
    @StringRes
    public static final int bbcl_login_button_login=1263;
    @StringRes
    public static final int bbcl_login_button_register=1264;
    @StringRes
    public static final int bbcl_login_button_reset_email=1265;
    @StringRes
    public static final int bbcl_login_button_skip=1266;
    @StringRes
    public static final int bbcl_login_error_empty=1267;
    @StringRes
    public static final int bbcl_login_error_empty_button=1268;
    @StringRes
    public static final int bbcl_login_error_mobile_not_supported_yet=1269;
    @StringRes
    public static final int bbcl_login_label_email=1270;
    @StringRes
    public static final int bbcl_login_label_password=1271;
    @StringRes
    public static final int bbcl_login_label_reset_email=1272;
    @StringRes
    public static final int bbcl_login_label_reset_email_title=1273;
    @StringRes
    public static final int bbcl_login_label_select_other_login=1274;
    @StringRes
    public static final int bbcl_login_label_title=1275;
    @StringRes
    public static final int bbcl_logout=1276;
    @StringRes
    public static final int bbcl_password_hide=1277;
    @StringRes
    public static final int bbcl_password_show=1278;
    @StringRes
    public static final int bbcl_register_button_submit=1279;
    @StringRes
    public static final int bbcl_register_done_button_submit=1280;
    @StringRes
    public static final int bbcl_register_error_agree_terms_message=1281;
    @StringRes
    public static final int bbcl_register_error_data_blank=1282;
    @StringRes
    public static final int bbcl_register_error_email_pattern=1283;
    @StringRes
    public static final int bbcl_register_error_password_notmatch=1284;
    @StringRes
    public static final int bbcl_register_error_password_pattern=1285;
    @StringRes
    public static final int bbcl_register_label_agree_terms=1286;
    @StringRes
    public static final int bbcl_register_label_agree_terms2=1287;
    @StringRes
    public static final int bbcl_register_label_agree_terms3=1288;
    @StringRes
    public static final int bbcl_register_label_agree_terms4=1289;
    @StringRes
    public static final int bbcl_register_label_agree_terms5=1290;
    @StringRes
    public static final int bbcl_register_label_birth_month=1291;
    @StringRes
    public static final int bbcl_register_label_birth_year=1292;
    @StringRes
    public static final int bbcl_register_label_confirm_password=1293;
    @StringRes
    public static final int bbcl_register_label_country=1294;
    @StringRes
    public static final int bbcl_register_label_email=1295;
    @StringRes
    public static final int bbcl_register_label_gender=1296;
    @StringRes
    public static final int bbcl_register_label_gender_female=1297;
    @StringRes
    public static final int bbcl_register_label_gender_male=1298;
    @StringRes
    public static final int bbcl_register_label_gender_other=1299;
    @StringRes
    public static final int bbcl_register_label_given_name=1300;
    @StringRes
    public static final int bbcl_register_label_mobile_number=1301;
    @StringRes
    public static final int bbcl_register_label_nick_name=1302;
    @StringRes
    public static final int bbcl_register_label_nick_name2=1303;
    @StringRes
    public static final int bbcl_register_label_password=1304;
    @StringRes
    public static final int bbcl_register_label_password2=1305;
    @StringRes
    public static final int bbcl_register_label_surname=1306;
    @StringRes
    public static final int bbcl_register_label_title=1307;
    @StringRes
    public static final int bbcl_register_label_title2=1308;
    @StringRes
    public static final int bbcl_register_label_tnc_agree=1309;
    @StringRes
    public static final int bbcl_register_label_tnc_cancel=1310;
    @StringRes
    public static final int bbcl_register_label_tnc_title=1311;
    @StringRes
    public static final int bbcl_register_preview_button_submit=1312;
    @StringRes
    public static final int bbcl_register_preview_label_description=1313;
    @StringRes
    public static final int bbcl_register_preview_label_title=1314;
    @StringRes
    public static final int bbcl_reigster_done_label_description=1315;
    @StringRes
    public static final int bbcl_reigster_done_label_title=1316;
    @StringRes
    public static final int bbcl_tnc_agree_and_next=1317;
    @StringRes
    public static final int bbcl_tnc_cookiepolicy_description=1318;
    @StringRes
    public static final int bbcl_tnc_cookiepolicy_moreinfo=1319;
    @StringRes
    public static final int bbcl_tnc_cookiepolicy_title=1320;
    @StringRes
    public static final int bbcl_tnc_cookiepolicy_title2=1321;
    @StringRes
    public static final int bbcl_tnc_download=1322;
    @StringRes
    public static final int bbcl_tnc_eu2_title=1323;
    @StringRes
    public static final int bbcl_tnc_eu_no=1324;
    @StringRes
    public static final int bbcl_tnc_eu_title=1325;
    @StringRes
    public static final int bbcl_tnc_eu_yes=1326;
    @StringRes
    public static final int bbcl_tnc_full=1327;
    @StringRes
    public static final int bbcl_tnc_later=1328;
    @StringRes
    public static final int bbcl_tnc_next=1329;
    @StringRes
    public static final int bbcl_tnc_overview=1330;
    @StringRes
    public static final int bbcl_tnc_pics_title=1331;
    @StringRes
    public static final int bbcl_tnc_privacy_notice_title=1332;
    @StringRes
    public static final int bbcl_tnc_title=1333;
    @StringRes
    public static final int bbcl_tnc_whatistvbid=1334;
    @StringRes
    public static final int bbcl_tnc_whatistvbid_moreinfo=1335;
    @StringRes
    public static final int bbcl_tnc_whatistvbid_title=1336;
    /**
     * This group runs from 1337 to 1364 and keeps the alphabetical order of the whole block. A new
     * name that sorts into this range takes the next number in sequence, and everything after it
     * moves up.
     */
    @StringRes
    public static final int catalyst_change_bundle_location=1337;
    @StringRes
    public static final int catalyst_copy_button=1338;
    @StringRes
    public static final int catalyst_debug=1339;
    @StringRes
    public static final int catalyst_debug_chrome=1340;
    @StringRes
    public static final int catalyst_debug_chrome_stop=1341;
    @StringRes
    public static final int catalyst_debug_connecting=1342;
    @StringRes
    public static final int catalyst_debug_error=1343;
    @StringRes
    public static final int catalyst_debug_nuclide=1344;
    @StringRes
    public static final int catalyst_debug_nuclide_error=1345;
    @StringRes
    public static final int catalyst_debug_stop=1346;
    @StringRes
    public static final int catalyst_dismiss_button=1347;
    @StringRes
    public static final int catalyst_heap_capture=1348;
    @StringRes
    public static final int catalyst_hot_reloading=1349;
    @StringRes
    public static final int catalyst_hot_reloading_auto_disable=1350;
    @StringRes
    public static final int catalyst_hot_reloading_auto_enable=1351;
    @StringRes
    public static final int catalyst_hot_reloading_stop=1352;
    @StringRes
    public static final int catalyst_inspector=1353;
    @StringRes
    public static final int catalyst_loading_from_url=1354;
    @StringRes
    public static final int catalyst_perf_monitor=1355;
    @StringRes
    public static final int catalyst_perf_monitor_stop=1356;
    @StringRes
    public static final int catalyst_reload=1357;
    @StringRes
    public static final int catalyst_reload_button=1358;
    @StringRes
    public static final int catalyst_reload_error=1359;
    @StringRes
    public static final int catalyst_report_button=1360;
    @StringRes
    public static final int catalyst_sample_profiler_disable=1361;
    @StringRes
    public static final int catalyst_sample_profiler_enable=1362;
    @StringRes
    public static final int catalyst_settings=1363;
    @StringRes
    public static final int catalyst_settings_title=1364;
    @StringRes
    public static final int com_facebook_device_auth_instructions=1365;
    @StringRes
    public static final int com_facebook_image_download_unknown_error=1366;
    @StringRes
    public static final int com_facebook_internet_permission_error_message=1367;
    @StringRes
    public static final int com_facebook_internet_permission_error_title=1368;
    @StringRes
    public static final int com_facebook_like_button_liked=1369;
    @StringRes
    public static final int com_facebook_like_button_not_liked=1370;
    @StringRes
    public static final int com_facebook_loading=1371;
    @StringRes
    public static final int com_facebook_loginview_cancel_action=1372;
    @StringRes
    public static final int com_facebook_loginview_log_in_button=1373;
    @StringRes
    public static final int com_facebook_loginview_log_in_button_continue=1374;
    @StringRes
    public static final int com_facebook_loginview_log_in_button_long=1375;
    @StringRes
    public static final int com_facebook_loginview_log_out_action=1376;
    @StringRes
    public static final int com_facebook_loginview_log_out_button=1377;
    @StringRes
    public static final int com_facebook_loginview_logged_in_as=1378;
    @StringRes
    public static final int com_facebook_loginview_logged_in_using_facebook=1379;
    @StringRes
    public static final int com_facebook_send_button_text=1380;
    @StringRes
    public static final int com_facebook_share_button_text=1381;
    @StringRes
    public static final int com_facebook_smart_device_instructions=1382;
    @StringRes
    public static final int com_facebook_smart_device_instructions_or=1383;
    @StringRes
    public static final int com_facebook_smart_login_confirmation_cancel=1384;
    @StringRes
    public static final int com_facebook_smart_login_confirmation_continue_as=1385;
    @StringRes
    public static final int com_facebook_smart_login_confirmation_title=1386;
    @StringRes
    public static final int com_facebook_tooltip_default=1387;
    @StringRes
    public static final int combobox_description=1388;
    @StringRes
    public static final int fragmentation_stack_help=1389;
    @StringRes
    public static final int fragmentation_stack_view=1390;
    @StringRes
    public static final int header_description=1391;
    @StringRes
    public static final int image_description=1392;
    @StringRes
    public static final int imagebutton_description=1393;
    @StringRes
    public static final int link_description=1394;
    @StringRes
    public static final int menu_description=1395;
    @StringRes
    public static final int menubar_description=1396;
    @StringRes
    public static final int menuitem_description=1397;
    @StringRes
    public static final int progressbar_description=1398;
    @StringRes
    public static final int radiogroup_description=1399;
    @StringRes
    public static final int rn_tab_description=1400;
    @StringRes
    public static final int scrollbar_description=1401;
    @StringRes
    public static final int search_description=1402;
    @StringRes
    public static final int search_menu_title=1403;
    @StringRes
    public static final int spinbutton_description=1404;
    @StringRes
    public static final int state_busy_description=1405;
    @StringRes
    public static final int state_collapsed_description=1406;
    @StringRes
    public static final int state_expanded_description=1407;
    @StringRes
    public static final int state_mixed_description=1408;
    @StringRes
    public static final int state_off_description=1409;
    @StringRes
    public static final int state_on_description=1410;
    @StringRes
    public static final int status_bar_notification_info_overflow=1411;
    @StringRes
    public static final int summary_description=1412;
    @StringRes
    public static final int tablist_description=1413;
    @StringRes
    public static final int timer_description=1414;
    /**
     * This is the last value, 1415. A constant added after it takes 1416. No other constant in
     * this class has a value above 1415, so 1416 collides with nothing shown here.
     */
    @StringRes
    public static final int toolbar_description=1415;
  }
}
