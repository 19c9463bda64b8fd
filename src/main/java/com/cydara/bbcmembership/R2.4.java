package com.cydara.bbcmembership;

import androidx.annotation.IdRes;
import androidx.annotation.IntegerRes;

/**
 * Resource identifier constants: integer resources and view identifiers.
 */
public final class R2 {
  /**
   * View identifier constants with consecutive values from 846 (accessibility_actions) to 1113
   * (wrap_content), which makes 1113 - 846 + 1 = 268 entries, each value used once. Each field is
   * a static final int set from a literal, so it is a compile-time constant. That lets it serve as
   * a switch case label or an annotation argument. It also means javac copies the value into every
   * class that reads it. If a value here changes, those classes must be recompiled, or they keep
   * the old number. Two fields with the same value would not compile as labels in one switch, and
   * a lookup by value could not tell them apart.
   */
  public static final class id_2 {
    @IdRes
    public static final int accessibility_actions = 846;
    @IdRes
    public static final int accessibility_hint = 847;
    @IdRes
    public static final int accessibility_label = 848;
    @IdRes
    public static final int accessibility_role = 849;
    @IdRes
    public static final int accessibility_state = 850;
    @IdRes
    public static final int accessibility_states = 851;
    @IdRes
    public static final int action0 = 852;
    @IdRes
    public static final int action_bar = 853;
    @IdRes
    public static final int action_bar_activity_content = 854;
    @IdRes
    public static final int action_bar_container = 855;
    @IdRes
    public static final int action_bar_root = 856;
    @IdRes
    public static final int action_bar_spinner = 857;
    @IdRes
    public static final int action_bar_subtitle = 858;
    @IdRes
    public static final int action_bar_title = 859;
    @IdRes
    public static final int action_container = 860;
    @IdRes
    public static final int action_context_bar = 861;
    @IdRes
    public static final int action_divider = 862;
    @IdRes
    public static final int action_image = 863;
    @IdRes
    public static final int action_menu_divider = 864;
    @IdRes
    public static final int action_menu_presenter = 865;
    @IdRes
    public static final int action_mode_bar = 866;
    @IdRes
    public static final int action_mode_bar_stub = 867;
    @IdRes
    public static final int action_mode_close_button = 868;
    @IdRes
    public static final int action_text = 869;
    @IdRes
    public static final int actions = 870;
    @IdRes
    public static final int activity_chooser_view_content = 871;
    @IdRes
    public static final int add = 872;
    @IdRes
    public static final int alertTitle = 873;
    @IdRes
    public static final int always = 874;
    @IdRes
    public static final int async = 875;
    @IdRes
    public static final int automatic = 876;
    @IdRes
    public static final int backgroundImageView = 877;
    /**
     * The bbcl_ ids run in one unbroken block from 878 to 915, in name order. Code that loops over
     * this range to collect them depends on no other id being given a value inside it.
     */
    @IdRes
    public static final int bbcl_btnBack = 878;
    @IdRes
    public static final int bbcl_btnClear = 879;
    @IdRes
    public static final int bbcl_btnDownload = 880;
    @IdRes
    public static final int bbcl_btnFB = 881;
    @IdRes
    public static final int bbcl_btnForgot = 882;
    @IdRes
    public static final int bbcl_btnFull = 883;
    @IdRes
    public static final int bbcl_btnInfo = 884;
    @IdRes
    public static final int bbcl_btnLINE = 885;
    @IdRes
    public static final int bbcl_btnLogin = 886;
    @IdRes
    public static final int bbcl_btnLogout = 887;
    @IdRes
    public static final int bbcl_btnMoreinfo = 888;
    @IdRes
    public static final int bbcl_btnMyTVSuper = 889;
    @IdRes
    public static final int bbcl_btnNo = 890;
    @IdRes
    public static final int bbcl_btnOverview = 891;
    @IdRes
    public static final int bbcl_btnRegister = 892;
    @IdRes
    public static final int bbcl_btnSkip = 893;
    @IdRes
    public static final int bbcl_btnSubmit = 894;
    @IdRes
    public static final int bbcl_btnYes = 895;
    @IdRes
    public static final int bbcl_imgLogo = 896;
    @IdRes
    public static final int bbcl_layoutFragment = 897;
    @IdRes
    public static final int bbcl_layoutLoading = 898;
    @IdRes
    public static final int bbcl_layoutParent = 899;
    @IdRes
    public static final int bbcl_layoutSocialLogin = 900;
    @IdRes
    public static final int bbcl_textBirth_Month = 901;
    @IdRes
    public static final int bbcl_textBirth_Year = 902;
    @IdRes
    public static final int bbcl_textConfirmPassword = 903;
    @IdRes
    public static final int bbcl_textCountry = 904;
    @IdRes
    public static final int bbcl_textEmail = 905;
    @IdRes
    public static final int bbcl_textFirstName = 906;
    @IdRes
    public static final int bbcl_textGender = 907;
    @IdRes
    public static final int bbcl_textLastName = 908;
    @IdRes
    public static final int bbcl_textMobilePhone = 909;
    @IdRes
    public static final int bbcl_textNickName = 910;
    @IdRes
    public static final int bbcl_textPass = 911;
    @IdRes
    public static final int bbcl_textPassword = 912;
    @IdRes
    public static final int bbcl_textPhone = 913;
    @IdRes
    public static final int bbcl_tncNews = 914;
    @IdRes
    public static final int bbcl_tncTerm = 915;
    @IdRes
    public static final int beginning = 916;
    @IdRes
    public static final int blocking = 917;
    @IdRes
    public static final int bottom = 918;
    @IdRes
    public static final int box_count = 919;
    @IdRes
    public static final int browser_actions_header_text = 920;
    @IdRes
    public static final int browser_actions_menu_item_icon = 921;
    @IdRes
    public static final int browser_actions_menu_item_text = 922;
    @IdRes
    public static final int browser_actions_menu_items = 923;
    @IdRes
    public static final int browser_actions_menu_view = 924;
    @IdRes
    public static final int btnCancel = 925;
    @IdRes
    public static final int btnConfirm = 926;
    @IdRes
    public static final int button = 927;
    @IdRes
    public static final int buttonPanel = 928;
    @IdRes
    public static final int cancel_action = 929;
    @IdRes
    public static final int cancel_button = 930;
    @IdRes
    public static final int catalyst_redbox_title = 931;
    @IdRes
    public static final int center = 932;
    @IdRes
    public static final int centerCrop = 933;
    @IdRes
    public static final int centerInside = 934;
    @IdRes
    public static final int checkbox = 935;
    @IdRes
    public static final int chronometer = 936;
    @IdRes
    public static final int close_mytv_button = 937;
    @IdRes
    public static final int collapseActionView = 938;
    @IdRes
    public static final int com_facebook_body_frame = 939;
    @IdRes
    public static final int com_facebook_button_xout = 940;
    @IdRes
    public static final int com_facebook_device_auth_instructions = 941;
    @IdRes
    public static final int com_facebook_fragment_container = 942;
    @IdRes
    public static final int com_facebook_login_fragment_progress_bar = 943;
    @IdRes
    public static final int com_facebook_smart_instructions_0 = 944;
    @IdRes
    public static final int com_facebook_smart_instructions_or = 945;
    @IdRes
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 946;
    @IdRes
    public static final int com_facebook_tooltip_bubble_view_text_body = 947;
    @IdRes
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 948;
    @IdRes
    public static final int confirmation_code = 949;
    @IdRes
    public static final int content = 950;
    @IdRes
    public static final int contentPanel = 951;
    @IdRes
    public static final int custom = 952;
    @IdRes
    public static final int customPanel = 953;
    @IdRes
    public static final int decor_content_parent = 954;
    @IdRes
    public static final int default_activity_button = 955;
    @IdRes
    public static final int disableHome = 956;
    @IdRes
    public static final int display_always = 957;
    @IdRes
    public static final int edit_query = 958;
    @IdRes
    public static final int end = 959;
    @IdRes
    public static final int end_padder = 960;
    @IdRes
    public static final int expand_activities_button = 961;
    @IdRes
    public static final int expanded_menu = 962;
    @IdRes
    public static final int fitBottomStart = 963;
    @IdRes
    public static final int fitCenter = 964;
    @IdRes
    public static final int fitEnd = 965;
    @IdRes
    public static final int fitStart = 966;
    @IdRes
    public static final int fitXY = 967;
    @IdRes
    public static final int focusCrop = 968;
    @IdRes
    public static final int forever = 969;
    @IdRes
    public static final int fps_text = 970;
    @IdRes
    public static final int group_divider = 971;
    @IdRes
    public static final int helpBtn = 972;
    @IdRes
    public static final int hideButton = 973;
    @IdRes
    public static final int hierarchy = 974;
    @IdRes
    public static final int home = 975;
    @IdRes
    public static final int homeAsUp = 976;
    @IdRes
    public static final int icon = 977;
    @IdRes
    public static final int icon_group = 978;
    @IdRes
    public static final int ifRoom = 979;
    @IdRes
    public static final int image = 980;
    @IdRes
    public static final int info = 981;
    @IdRes
    public static final int inline = 982;
    @IdRes
    public static final int isexpand = 983;
    @IdRes
    public static final int italic = 984;
    @IdRes
    public static final int large = 985;
    @IdRes
    public static final int layoutButton = 986;
    @IdRes
    public static final int layoutControl = 987;
    @IdRes
    public static final int layoutText = 988;
    @IdRes
    public static final int layoutWebview = 989;
    @IdRes
    public static final int layoutframe = 990;
    @IdRes
    public static final int left = 991;
    @IdRes
    public static final int line = 992;
    @IdRes
    public static final int line1 = 993;
    @IdRes
    public static final int line3 = 994;
    @IdRes
    public static final int linear = 995;
    @IdRes
    public static final int listMode = 996;
    @IdRes
    public static final int list_item = 997;
    @IdRes
    public static final int match_parent = 998;
    @IdRes
    public static final int media_actions = 999;
    @IdRes
    public static final int message = 1000;
    @IdRes
    public static final int middle = 1001;
    @IdRes
    public static final int multiply = 1002;
    @IdRes
    public static final int mytvWebView = 1003;
    @IdRes
    public static final int never = 1004;
    @IdRes
    public static final int never_display = 1005;
    @IdRes
    public static final int none = 1006;
    @IdRes
    public static final int normal = 1007;
    @IdRes
    public static final int notification_background = 1008;
    @IdRes
    public static final int notification_main_column = 1009;
    @IdRes
    public static final int notification_main_column_container = 1010;
    @IdRes
    public static final int open_graph = 1011;
    @IdRes
    public static final int oval = 1012;
    @IdRes
    public static final int page = 1013;
    @IdRes
    public static final int parentPanel = 1014;
    @IdRes
    public static final int personal_data_title = 1015;
    @IdRes
    public static final int personal_title_icon = 1016;
    @IdRes
    public static final int progress_bar = 1017;
    @IdRes
    public static final int progress_circular = 1018;
    @IdRes
    public static final int progress_horizontal = 1019;
    @IdRes
    public static final int radial = 1020;
    @IdRes
    public static final int radio = 1021;
    @IdRes
    public static final int react_test_id = 1022;
    @IdRes
    public static final int rectangle = 1023;
    @IdRes
    public static final int registerText = 1024;
    @IdRes
    public static final int registerTextLine1 = 1025;
    @IdRes
    public static final int registerTextLine2 = 1026;
    @IdRes
    public static final int right = 1027;
    @IdRes
    public static final int right_icon = 1028;
    @IdRes
    public static final int right_side = 1029;
    @IdRes
    public static final int ring = 1030;
    @IdRes
    public static final int rn_frame_file = 1031;
    @IdRes
    public static final int rn_frame_method = 1032;
    @IdRes
    public static final int rn_redbox_dismiss_button = 1033;
    @IdRes
    public static final int rn_redbox_line_separator = 1034;
    @IdRes
    public static final int rn_redbox_loading_indicator = 1035;
    @IdRes
    public static final int rn_redbox_reload_button = 1036;
    @IdRes
    public static final int rn_redbox_report_button = 1037;
    @IdRes
    public static final int rn_redbox_report_label = 1038;
    @IdRes
    public static final int rn_redbox_stack = 1039;
    @IdRes
    public static final int screen = 1040;
    @IdRes
    public static final int scrollIndicatorDown = 1041;
    @IdRes
    public static final int scrollIndicatorUp = 1042;
    @IdRes
    public static final int scrollView = 1043;
    @IdRes
    public static final int search_badge = 1044;
    @IdRes
    public static final int search_bar = 1045;
    @IdRes
    public static final int search_button = 1046;
    @IdRes
    public static final int search_close_btn = 1047;
    @IdRes
    public static final int search_edit_frame = 1048;
    @IdRes
    public static final int search_go_btn = 1049;
    @IdRes
    public static final int search_mag_icon = 1050;
    @IdRes
    public static final int search_plate = 1051;
    @IdRes
    public static final int search_src_text = 1052;
    @IdRes
    public static final int search_voice_btn = 1053;
    @IdRes
    public static final int select_dialog_listview = 1054;
    @IdRes
    public static final int shortcut = 1055;
    @IdRes
    public static final int showCustom = 1056;
    @IdRes
    public static final int showHome = 1057;
    @IdRes
    public static final int showTitle = 1058;
    @IdRes
    public static final int small = 1059;
    @IdRes
    public static final int spacer = 1060;
    @IdRes
    public static final int split_action_bar = 1061;
    @IdRes
    public static final int src_atop = 1062;
    @IdRes
    public static final int src_in = 1063;
    @IdRes
    public static final int src_over = 1064;
    @IdRes
    public static final int standard = 1065;
    @IdRes
    public static final int start = 1066;
    @IdRes
    public static final int status_bar_latest_event_content = 1067;
    @IdRes
    public static final int submenuarrow = 1068;
    @IdRes
    public static final int submit_area = 1069;
    @IdRes
    public static final int sweep = 1070;
    @IdRes
    public static final int tabMode = 1071;
    @IdRes
    public static final int tag_transition_group = 1072;
    @IdRes
    public static final int tag_unhandled_key_event_manager = 1073;
    @IdRes
    public static final int tag_unhandled_key_listeners = 1074;
    @IdRes
    public static final int text = 1075;
    @IdRes
    public static final int text1 = 1076;
    /**
     * Names are ordered as plain strings, so text10 (1077) sits between text1 (1076) and text2
     * (1078). The numeric suffix does not follow value order, and no textN id can be worked out
     * from text1 by adding an offset.
     */
    @IdRes
    public static final int text10 = 1077;
    @IdRes
    public static final int text2 = 1078;
    @IdRes
    public static final int text3 = 1079;
    @IdRes
    public static final int text4 = 1080;
    @IdRes
    public static final int text5 = 1081;
    @IdRes
    public static final int text6 = 1082;
    @IdRes
    public static final int text7 = 1083;
    @IdRes
    public static final int text8 = 1084;
    @IdRes
    public static final int text9 = 1085;
    @IdRes
    public static final int textContent = 1086;
    @IdRes
    public static final int textError = 1087;
    @IdRes
    public static final int textHint = 1088;
    @IdRes
    public static final int textSpacerNoButtons = 1089;
    @IdRes
    public static final int textSpacerNoTitle = 1090;
    @IdRes
    public static final int textTitle = 1091;
    @IdRes
    public static final int textView = 1092;
    @IdRes
    public static final int textView2 = 1093;
    @IdRes
    public static final int textView3 = 1094;
    @IdRes
    public static final int textView4 = 1095;
    @IdRes
    public static final int textline = 1096;
    @IdRes
    public static final int time = 1097;
    @IdRes
    public static final int title = 1098;
    @IdRes
    public static final int titleDividerNoCustom = 1099;
    @IdRes
    public static final int titleText = 1100;
    @IdRes
    public static final int title_template = 1101;
    @IdRes
    public static final int top = 1102;
    @IdRes
    public static final int topPanel = 1103;
    @IdRes
    public static final int uniform = 1104;
    @IdRes
    public static final int unknown = 1105;
    @IdRes
    public static final int up = 1106;
    @IdRes
    public static final int useLogo = 1107;
    @IdRes
    public static final int view_tag_instance_handle = 1108;
    @IdRes
    public static final int view_tag_native_id = 1109;
    @IdRes
    public static final int webView = 1110;
    @IdRes
    public static final int webView_Frame = 1111;
    @IdRes
    public static final int withText = 1112;
    /**
     * This is the last view id (1113). The first integer resource id (1114) comes right after it,
     * so adding an entry here means moving every value in the integer class along by one.
     */
    @IdRes
    public static final int wrap_content = 1113;
  }

  /**
   * Integer resource identifier constants. Their values continue straight on from id_2, from 1114
   * to 1121, which makes 8 entries. No value appears in both nested classes, so an id can be
   * matched against either set without clashing. Any entry added to either class must take a value
   * outside 846 to 1121 already in use, or it must renumber both classes together.
   */
  public static final class integer {
    @IntegerRes
    public static final int abc_config_activityDefaultDur = 1114;
    @IntegerRes
    public static final int abc_config_activityShortDur = 1115;
    @IntegerRes
    public static final int abc_max_action_buttons = 1116;
    @IntegerRes
    public static final int cancel_button_image_alpha = 1117;
    @IntegerRes
    public static final int config_tooltipAnimTime = 1118;
    /**
     * This holds the identifier of an integer resource, not the port number itself. The port comes
     * from resolving this id through the Android resources API. Using 1119 directly as a port
     * would be wrong.
     */
    @IntegerRes
    public static final int react_native_dev_server_port = 1119;
    /**
     * This follows the same rule as react_native_dev_server_port. The constant 1120 names the
     * resource, and the port value is whatever that resource resolves to at run time.
     */
    @IntegerRes
    public static final int react_native_inspector_proxy_port = 1120;
    @IntegerRes
    public static final int status_bar_notification_info_maxnum = 1121;
  }
}
