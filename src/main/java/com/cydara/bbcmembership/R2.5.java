package com.cydara.bbcmembership;

import androidx.annotation.AttrRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;

// This file is an excerpt of the R2 class. It holds the resource identifier constants
// for dimensions, colours, booleans and attributes.
public final class R2 {
    /**
     * Every field in R2 is a static final int set from a literal, so javac copies the number into
     * each class that reads it. A changed value reaches a caller only after that caller is
     * recompiled as well. Because they are constants, these fields can also be used as switch case
     * labels and annotation arguments. The attribute ids run from 33 to 66 in alphabetical name
     * order, one apart, which makes 34 entries.
     */
    public static final class attr {
        @AttrRes
        public static final int actionBarDivider = 33;
        @AttrRes
        public static final int actionBarItemBackground = 34;
        @AttrRes
        public static final int actionBarPopupTheme = 35;
        /**
         * 工具条高度
         */
        @AttrRes
        public static final int actionBarSize = 36;
        @AttrRes
        public static final int actionBarSplitStyle = 37;
        @AttrRes
        public static final int actionBarStyle = 38;
        @AttrRes
        public static final int actionBarTabBarStyle = 39;
        @AttrRes
        public static final int actionBarTabStyle = 40;
        @AttrRes
        public static final int actionBarTabTextStyle = 41;
        @AttrRes
        public static final int actionBarTheme = 42;
        @AttrRes
        public static final int actionBarWidgetTheme = 43;
        /**
         * 按钮样式
         */
        @AttrRes
        public static final int actionButtonStyle = 44;
        @AttrRes
        public static final int actionDropDownStyle = 45;
        /**
         * 动作布局
         */
        @AttrRes
        public static final int actionLayout = 46;
        @AttrRes
        public static final int actionMenuTextAppearance = 47;
        @AttrRes
        public static final int actionMenuTextColor = 48;
        @AttrRes
        public static final int actionModeBackground = 49;
        @AttrRes
        public static final int actionModeCloseButtonStyle = 50;
        @AttrRes
        public static final int actionModeCloseDrawable = 51;
        @AttrRes
        public static final int actionModeCopyDrawable = 52;
        @AttrRes
        public static final int actionModeCutDrawable = 53;
        @AttrRes
        public static final int actionModeFindDrawable = 54;
        @AttrRes
        public static final int actionModePasteDrawable = 55;
        @AttrRes
        public static final int actionModePopupWindowStyle = 56;
        @AttrRes
        public static final int actionModeSelectAllDrawable = 57;
        @AttrRes
        public static final int actionModeShareDrawable = 58;
        @AttrRes
        public static final int actionModeSplitBackground = 59;
        @AttrRes
        public static final int actionModeStyle = 60;
        @AttrRes
        public static final int actionModeWebSearchDrawable = 61;
        @AttrRes
        public static final int actionOverflowButtonStyle = 62;
        @AttrRes
        public static final int actionOverflowMenuStyle = 63;
        @AttrRes
        public static final int actionProviderClass = 64;
        /**
         * 动作视图类
         */
        @AttrRes
        public static final int actionViewClass = 65;
        @AttrRes
        public static final int activityChooserViewStyle = 66;
    }
    /**
     * Dimension ids run from 539 to 680, one per name in alphabetical order, which gives 680 - 539
     * + 1 = 142 entries. The range starts one above the last color id, 538, so no number here is
     * shared with the color, bool or attr classes.
     */
    public static final class dimen {
        /**
         * 工具栏水平边缘填充量
         */
        @DimenRes
        public static final int abc_action_bar_content_inset_material = 539;
        /**
         * 带导航时的工具栏水平边缘填充量
         */
        @DimenRes
        public static final int abc_action_bar_content_inset_with_nav = 540;
        /**
         * 工具栏高度
         */
        @DimenRes
        public static final int abc_action_bar_default_height_material = 541;
        /**
         * 工具栏结束端的填充量
         */
        @DimenRes
        public static final int abc_action_bar_default_padding_end_material = 542;
        /**
         * 工具栏起始端的填充量
         */
        @DimenRes
        public static final int abc_action_bar_default_padding_start_material = 543;
        /**
         * 工具条默认高程
         */
        @DimenRes
        public static final int abc_action_bar_elevation_material = 544;
        @DimenRes
        public static final int abc_action_bar_icon_vertical_padding_material = 545;
        /**
         * 溢出菜单项的结束填充量
         */
        @DimenRes
        public static final int abc_action_bar_overflow_padding_end_material = 546;
        /**
         * 溢出菜单项的起始填充量
         */
        @DimenRes
        public static final int abc_action_bar_overflow_padding_start_material = 547;
        @DimenRes
        public static final int abc_action_bar_progress_bar_size = 548;
        /**
         * 堆叠工具栏的最大高度
         */
        @DimenRes
        public static final int abc_action_bar_stacked_max_height = 549;
        /**
         * 工具条的堆叠标签的最大宽度
         */
        @DimenRes
        public static final int abc_action_bar_stacked_tab_max_width = 550;
        @DimenRes
        public static final int abc_action_bar_subtitle_bottom_margin_material = 551;
        @DimenRes
        public static final int abc_action_bar_subtitle_top_margin_material = 552;
        /**
         * 动作按钮的最小高度
         */
        @DimenRes
        public static final int abc_action_button_min_height_material = 553;
        /**
         * 动作按钮的最小宽度
         */
        @DimenRes
        public static final int abc_action_button_min_width_material = 554;
        /**
         * 溢出按钮的最小宽度
         */
        @DimenRes
        public static final int abc_action_button_min_width_overflow_material = 555;
        @DimenRes
        public static final int abc_alert_dialog_button_bar_height = 556;
        @DimenRes
        public static final int abc_alert_dialog_button_dimen = 557;
        /**
         * 按钮水平间距
         */
        @DimenRes
        public static final int abc_button_inset_horizontal_material = 558;
        /**
         * 按钮垂直间距
         */
        @DimenRes
        public static final int abc_button_inset_vertical_material = 559;
        /**
         * 按钮水平内边距
         */
        @DimenRes
        public static final int abc_button_padding_horizontal_material = 560;
        /**
         * 按钮垂直内边距
         */
        @DimenRes
        public static final int abc_button_padding_vertical_material = 561;
        @DimenRes
        public static final int abc_cascading_menus_min_smallest_width = 562;
        @DimenRes
        public static final int abc_config_prefDialogWidth = 563;
        /**
         * 控件圆角半径
         */
        @DimenRes
        public static final int abc_control_corner_material = 564;
        /**
         * 控件水平间距
         */
        @DimenRes
        public static final int abc_control_inset_material = 565;
        /**
         * 控件内边距
         */
        @DimenRes
        public static final int abc_control_padding_material = 566;
        /**
         * 对话框中使用的默认圆角半径
         */
        @DimenRes
        public static final int abc_dialog_corner_radius_material = 567;
        /**
         * The four fixed dialog sizes are separate ids: height major 568, height minor 569, width
         * major 570 and width minor 571. Reading a width needs its own constant and cannot be
         * derived from the matching height id.
         */
        @DimenRes
        public static final int abc_dialog_fixed_height_major = 568;
        @DimenRes
        public static final int abc_dialog_fixed_height_minor = 569;
        @DimenRes
        public static final int abc_dialog_fixed_width_major = 570;
        @DimenRes
        public static final int abc_dialog_fixed_width_minor = 571;
        @DimenRes
        public static final int abc_dialog_list_padding_bottom_no_buttons = 572;
        @DimenRes
        public static final int abc_dialog_list_padding_top_no_title = 573;
        @DimenRes
        public static final int abc_dialog_list_padding_vertical_material = 574;
        @DimenRes
        public static final int abc_dialog_min_width_major = 575;
        @DimenRes
        public static final int abc_dialog_min_width_minor = 576;
        @DimenRes
        public static final int abc_dialog_padding_material = 577;
        @DimenRes
        public static final int abc_dialog_padding_top_material = 578;
        @DimenRes
        public static final int abc_dialog_title_divider_material = 579;
        @DimenRes
        public static final int abc_disabled_alpha_material_dark = 580;
        @DimenRes
        public static final int abc_disabled_alpha_material_light = 581;
        @DimenRes
        public static final int abc_dropdownitem_icon_width = 582;
        /**
         * 下拉列表项内文本左侧的填充
         */
        @DimenRes
        public static final int abc_dropdownitem_text_padding_left = 583;
        /**
         * 下拉列表项内文本右侧的填充
         */
        @DimenRes
        public static final int abc_dropdownitem_text_padding_right = 584;
        /**
         * EditText控件背景底部的空间
         */
        @DimenRes
        public static final int abc_edit_text_inset_bottom_material = 585;
        /**
         * EditText控件背景周围的水平空间
         */
        @DimenRes
        public static final int abc_edit_text_inset_horizontal_material = 586;
        /**
         * EditText控件背景周围的顶部空间
         */
        @DimenRes
        public static final int abc_edit_text_inset_top_material = 587;
        /**
         * 浮动窗口的z-axis定位。
         */
        @DimenRes
        public static final int abc_floating_window_z = 588;
        /**
         * 列表项水平填充
         */
        @DimenRes
        public static final int abc_list_item_padding_horizontal_material = 589;
        @DimenRes
        public static final int abc_panel_menu_list_width = 590;
        /**
         * 进度条默认高度。
         */
        @DimenRes
        public static final int abc_progress_bar_height_material = 591;
        @DimenRes
        public static final int abc_search_view_preferred_height = 592;
        @DimenRes
        public static final int abc_search_view_preferred_width = 593;
        @DimenRes
        public static final int abc_search_view_text_min_width = 594;
        /**
         * 拖动条轨道背景的高度
         */
        @DimenRes
        public static final int abc_seekbar_track_background_height_material = 595;
        /**
         * 拖动条轨道进度的高度
         */
        @DimenRes
        public static final int abc_seekbar_track_progress_height_material = 596;
        @DimenRes
        public static final int abc_select_dialog_padding_start_material = 597;
        @DimenRes
        public static final int abc_switch_padding = 598;
        /**
         * 正文1文字大小
         */
        @DimenRes
        public static final int abc_text_size_body_1_material = 599;
        /**
         * 正文2文字大小
         */
        @DimenRes
        public static final int abc_text_size_body_2_material = 600;
        /**
         * 按钮文字大小
         */
        @DimenRes
        public static final int abc_text_size_button_material = 601;
        /**
         * 说明文字大小
         */
        @DimenRes
        public static final int abc_text_size_caption_material = 602;
        /**
         * Display 1 文字大小
         */
        @DimenRes
        public static final int abc_text_size_display_1_material = 603;
        /**
         * Display 2 文字大小
         */
        @DimenRes
        public static final int abc_text_size_display_2_material = 604;
        /**
         * Display 3 文字大小
         */
        @DimenRes
        public static final int abc_text_size_display_3_material = 605;
        /**
         * Display 4 文字大小
         */
        @DimenRes
        public static final int abc_text_size_display_4_material = 606;
        /**
         * 大标题文字大小
         */
        @DimenRes
        public static final int abc_text_size_headline_material = 607;
        /**
         * 大号文字大小
         */
        @DimenRes
        public static final int abc_text_size_large_material = 608;
        /**
         * 中号文字大小
         */
        @DimenRes
        public static final int abc_text_size_medium_material = 609;
        /**
         * 菜单标题文字大小
         */
        @DimenRes
        public static final int abc_text_size_menu_header_material = 610;
        /**
         * 菜单文字大小
         */
        @DimenRes
        public static final int abc_text_size_menu_material = 611;
        /**
         * 小号文字大小
         */
        @DimenRes
        public static final int abc_text_size_small_material = 612;
        /**
         * 副标题文字大小
         */
        @DimenRes
        public static final int abc_text_size_subhead_material = 613;
        /**
         * 工具栏副标题文字大小
         */
        @DimenRes
        public static final int abc_text_size_subtitle_material_toolbar = 614;
        /**
         * 标题文字大小
         */
        @DimenRes
        public static final int abc_text_size_title_material = 615;
        /**
         * 工具栏标题文字大小
         */
        @DimenRes
        public static final int abc_text_size_title_material_toolbar = 616;
        /**
         * 浏览器操作菜单的最大宽度
         */
        @DimenRes
        public static final int browser_actions_context_menu_max_width = 617;
        /**
         * 浏览器操作菜单文本视图周围的最小填充
         */
        @DimenRes
        public static final int browser_actions_context_menu_min_padding = 618;
        @DimenRes
        public static final int cardview_compat_inset_shadow = 619;
        @DimenRes
        public static final int cardview_default_elevation = 620;
        @DimenRes
        public static final int cardview_default_radius = 621;
        /**
         * Facebook登录对话框圆角
         */
        @DimenRes
        public static final int com_facebook_auth_dialog_corner_radius = 622;
        /**
         * The oversized corner radius, 623, is a separate resource from the regular one, 622. Each
         * call site has to choose one of the two explicitly.
         */
        @DimenRes
        public static final int com_facebook_auth_dialog_corner_radius_oversized = 623;
        @DimenRes
        public static final int com_facebook_button_corner_radius = 624;
        @DimenRes
        public static final int com_facebook_button_login_corner_radius = 625;
        @DimenRes
        public static final int com_facebook_likeboxcountview_border_radius = 626;
        @DimenRes
        public static final int com_facebook_likeboxcountview_border_width = 627;
        @DimenRes
        public static final int com_facebook_likeboxcountview_caret_height = 628;
        @DimenRes
        public static final int com_facebook_likeboxcountview_caret_width = 629;
        @DimenRes
        public static final int com_facebook_likeboxcountview_text_padding = 630;
        @DimenRes
        public static final int com_facebook_likeboxcountview_text_size = 631;
        @DimenRes
        public static final int com_facebook_likeview_edge_padding = 632;
        @DimenRes
        public static final int com_facebook_likeview_internal_padding = 633;
        @DimenRes
        public static final int com_facebook_likeview_text_size = 634;
        /**
         * The three preset sizes take ids in name order: large is 635, normal is 636 and small is
         * 637. The id order says nothing about which size is bigger, so code should pick the
         * constant by name and not by id arithmetic.
         */
        @DimenRes
        public static final int com_facebook_profilepictureview_preset_size_large = 635;
        @DimenRes
        public static final int com_facebook_profilepictureview_preset_size_normal = 636;
        @DimenRes
        public static final int com_facebook_profilepictureview_preset_size_small = 637;
        /**
         * 按钮水平间距
         */
        @DimenRes
        public static final int compat_button_inset_horizontal_material = 638;
        /**
         * 按钮垂直间距
         */
        @DimenRes
        public static final int compat_button_inset_vertical_material = 639;
        /**
         * 按钮水平内边距
         */
        @DimenRes
        public static final int compat_button_padding_horizontal_material = 640;
        /**
         * 按钮垂直内边距
         */
        @DimenRes
        public static final int compat_button_padding_vertical_material = 641;
        /**
         * 控件圆角半径
         */
        @DimenRes
        public static final int compat_control_corner_material = 642;
        /**
         * The compat_ button and control entries just above repeat the descriptions of the abc_
         * entries at 558 to 561 and 564, but they are distinct ids from 638 to 642. Passing one in
         * place of the other loads a different resource.
         */
        @DimenRes
        public static final int compat_notification_large_icon_max_height = 643;
        @DimenRes
        public static final int compat_notification_large_icon_max_width = 644;
        @DimenRes
        public static final int disabled_alpha_material_dark = 645;
        @DimenRes
        public static final int disabled_alpha_material_light = 646;
        @DimenRes
        public static final int highlight_alpha_material_colored = 647;
        @DimenRes
        public static final int highlight_alpha_material_dark = 648;
        @DimenRes
        public static final int highlight_alpha_material_light = 649;
        @DimenRes
        public static final int hint_alpha_material_dark = 650;
        @DimenRes
        public static final int hint_alpha_material_light = 651;
        @DimenRes
        public static final int hint_pressed_alpha_material_dark = 652;
        @DimenRes
        public static final int hint_pressed_alpha_material_light = 653;
        @DimenRes
        public static final int notification_action_icon_size = 654;
        @DimenRes
        public static final int notification_action_text_size = 655;
        @DimenRes
        public static final int notification_big_circle_margin = 656;
        @DimenRes
        public static final int notification_content_margin_start = 657;
        @DimenRes
        public static final int notification_large_icon_height = 658;
        @DimenRes
        public static final int notification_large_icon_width = 659;
        @DimenRes
        public static final int notification_main_column_padding_top = 660;
        @DimenRes
        public static final int notification_media_narrow_margin = 661;
        @DimenRes
        public static final int notification_right_icon_size = 662;
        @DimenRes
        public static final int notification_right_side_padding_top = 663;
        @DimenRes
        public static final int notification_small_icon_background_padding = 664;
        @DimenRes
        public static final int notification_small_icon_size_as_large = 665;
        @DimenRes
        public static final int notification_subtext_size = 666;
        @DimenRes
        public static final int notification_top_pad = 667;
        @DimenRes
        public static final int notification_top_pad_large_text = 668;
        /**
         * 字幕圆角半径
         */
        @DimenRes
        public static final int subtitle_corner_radius = 669;
        /**
         * 字幕轮廓的宽度
         */
        @DimenRes
        public static final int subtitle_outline_width = 670;
        /**
         * 字幕阴影偏移量
         */
        @DimenRes
        public static final int subtitle_shadow_offset = 671;
        @DimenRes
        public static final int subtitle_shadow_radius = 672;
        /**
         * 工具提示圆角半径。
         */
        @DimenRes
        public static final int tooltip_corner_radius = 673;
        /**
         * 工具提示水平内边距。
         */
        @DimenRes
        public static final int tooltip_horizontal_padding = 674;
        /**
         * 工具提示窗口与屏幕边缘之间的空间。
         */
        @DimenRes
        public static final int tooltip_margin = 675;
        /**
         * 精确锚定时工具提示的额外偏移量。
         */
        @DimenRes
        public static final int tooltip_precise_anchor_extra_offset = 676;
        /**
         * 精确锚定的锚点尺寸阈值。
         */
        @DimenRes
        public static final int tooltip_precise_anchor_threshold = 677;
        /**
         * 工具提示垂直内边距。
         */
        @DimenRes
        public static final int tooltip_vertical_padding = 678;
        /**
         * 非触摸时工具提示的 y 偏移量。
         */
        @DimenRes
        public static final int tooltip_y_offset_non_touch = 679;
        /**
         * 触摸时工具提示的 y 偏移量。
         */
        @DimenRes
        public static final int tooltip_y_offset_touch = 680;
    }

    /**
     * 颜色资源
     */
    public static final class color {
        /**
         * Color ids run from 429 to 538, which gives 110 entries. The range starts one above the
         * last bool id, 428, and ends one below the first dimension id, 539. Names ending in _dark
         * and _light sit on adjacent numbers, for example 457 and 458 for the background colors.
         * The two members of a pair are separate resources, so code that needs both variants must
         * reference both ids.
         */
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_dark = 429;
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_light = 430;
        @ColorRes
        public static final int abc_btn_colored_borderless_text_material = 431;
        @ColorRes
        public static final int abc_btn_colored_text_material = 432;
        @ColorRes
        public static final int abc_color_highlight_material = 433;
        @ColorRes
        public static final int abc_hint_foreground_material_dark = 434;
        @ColorRes
        public static final int abc_hint_foreground_material_light = 435;
        @ColorRes
        public static final int abc_input_method_navigation_guard = 436;
        @ColorRes
        public static final int abc_primary_text_disable_only_material_dark = 437;
        @ColorRes
        public static final int abc_primary_text_disable_only_material_light = 438;
        @ColorRes
        public static final int abc_primary_text_material_dark = 439;
        @ColorRes
        public static final int abc_primary_text_material_light = 440;
        @ColorRes
        public static final int abc_search_url_text = 441;
        @ColorRes
        public static final int abc_search_url_text_normal = 442;
        @ColorRes
        public static final int abc_search_url_text_pressed = 443;
        @ColorRes
        public static final int abc_search_url_text_selected = 444;
        @ColorRes
        public static final int abc_secondary_text_material_dark = 445;
        @ColorRes
        public static final int abc_secondary_text_material_light = 446;
        @ColorRes
        public static final int abc_tint_btn_checkable = 447;
        @ColorRes
        public static final int abc_tint_default = 448;
        @ColorRes
        public static final int abc_tint_edittext = 449;
        @ColorRes
        public static final int abc_tint_seek_thumb = 450;
        @ColorRes
        public static final int abc_tint_spinner = 451;
        @ColorRes
        public static final int abc_tint_switch_track = 452;
        @ColorRes
        public static final int accent_material_dark = 453;
        @ColorRes
        public static final int accent_material_light = 454;
        /**
         * 浮动背景颜色
         */
        @ColorRes
        public static final int background_floating_material_dark = 455;
        /**
         * 浮动背景颜色
         */
        @ColorRes
        public static final int background_floating_material_light = 456;
        /**
         * 背景颜色
         */
        @ColorRes
        public static final int background_material_dark = 457;
        /**
         * 背景颜色
         */
        @ColorRes
        public static final int background_material_light = 458;
        @ColorRes
        public static final int bright_foreground_disabled_material_dark = 459;
        @ColorRes
        public static final int bright_foreground_disabled_material_light = 460;
        @ColorRes
        public static final int bright_foreground_inverse_material_dark = 461;
        @ColorRes
        public static final int bright_foreground_inverse_material_light = 462;
        @ColorRes
        public static final int bright_foreground_material_dark = 463;
        @ColorRes
        public static final int bright_foreground_material_light = 464;
        @ColorRes
        public static final int browser_actions_bg_grey = 465;
        @ColorRes
        public static final int browser_actions_divider_color = 466;
        @ColorRes
        public static final int browser_actions_text_color = 467;
        @ColorRes
        public static final int browser_actions_title_color = 468;
        @ColorRes
        public static final int button_material_dark = 469;
        @ColorRes
        public static final int button_material_light = 470;
        @ColorRes
        public static final int cardview_dark_background = 471;
        @ColorRes
        public static final int cardview_light_background = 472;
        @ColorRes
        public static final int cardview_shadow_end_color = 473;
        @ColorRes
        public static final int cardview_shadow_start_color = 474;
        @ColorRes
        public static final int catalyst_redbox_background = 475;
        @ColorRes
        public static final int com_facebook_blue = 476;
        @ColorRes
        public static final int com_facebook_button_background_color = 477;
        @ColorRes
        public static final int com_facebook_button_background_color_disabled = 478;
        @ColorRes
        public static final int com_facebook_button_background_color_pressed = 479;
        @ColorRes
        public static final int com_facebook_button_text_color = 480;
        @ColorRes
        public static final int com_facebook_device_auth_text = 481;
        @ColorRes
        public static final int com_facebook_likeboxcountview_border_color = 482;
        @ColorRes
        public static final int com_facebook_likeboxcountview_text_color = 483;
        @ColorRes
        public static final int com_facebook_likeview_text_color = 484;
        @ColorRes
        public static final int com_facebook_primary_button_disabled_text_color = 485;
        @ColorRes
        public static final int com_facebook_primary_button_pressed_text_color = 486;
        @ColorRes
        public static final int com_facebook_primary_button_text_color = 487;
        @ColorRes
        public static final int com_smart_login_code = 488;
        @ColorRes
        public static final int dim_foreground_disabled_material_dark = 489;
        @ColorRes
        public static final int dim_foreground_disabled_material_light = 490;
        @ColorRes
        public static final int dim_foreground_material_dark = 491;
        @ColorRes
        public static final int dim_foreground_material_light = 492;
        @ColorRes
        public static final int error_color_material = 493;
        @ColorRes
        public static final int error_color_material_dark = 494;
        @ColorRes
        public static final int error_color_material_light = 495;
        @ColorRes
        public static final int foreground_material_dark = 496;
        @ColorRes
        public static final int foreground_material_light = 497;
        @ColorRes
        public static final int highlighted_text_material_dark = 498;
        @ColorRes
        public static final int highlighted_text_material_light = 499;
        @ColorRes
        public static final int hint_foreground_material_dark = 500;
        @ColorRes
        public static final int hint_foreground_material_light = 501;
        /**
         * Ids follow the text order of the names, not the shade number. For example,
         * material_grey_100 is 507, material_grey_300 is 508, material_grey_50 is 509 and
         * material_grey_600 is 510. So a shade's id cannot be worked out from its number.
         */
        @ColorRes
        public static final int material_blue_grey_800 = 502;
        @ColorRes
        public static final int material_blue_grey_900 = 503;
        @ColorRes
        public static final int material_blue_grey_950 = 504;
        @ColorRes
        public static final int material_deep_teal_200 = 505;
        @ColorRes
        public static final int material_deep_teal_500 = 506;
        @ColorRes
        public static final int material_grey_100 = 507;
        @ColorRes
        public static final int material_grey_300 = 508;
        @ColorRes
        public static final int material_grey_50 = 509;
        @ColorRes
        public static final int material_grey_600 = 510;
        @ColorRes
        public static final int material_grey_800 = 511;
        @ColorRes
        public static final int material_grey_850 = 512;
        @ColorRes
        public static final int material_grey_900 = 513;
        @ColorRes
        public static final int notification_action_color_filter = 514;
        @ColorRes
        public static final int notification_icon_bg_color = 515;
        /**
         * 媒体通知的默认背景颜色。
         */
        @ColorRes
        public static final int notification_material_background_media_default_color = 516;
        @ColorRes
        public static final int primary_dark_material_dark = 517;
        @ColorRes
        public static final int primary_dark_material_light = 518;
        @ColorRes
        public static final int primary_material_dark = 519;
        @ColorRes
        public static final int primary_material_light = 520;
        @ColorRes
        public static final int primary_text_default_material_dark = 521;
        @ColorRes
        public static final int primary_text_default_material_light = 522;
        @ColorRes
        public static final int primary_text_disabled_material_dark = 523;
        @ColorRes
        public static final int primary_text_disabled_material_light = 524;
        @ColorRes
        public static final int ripple_material_dark = 525;
        @ColorRes
        public static final int ripple_material_light = 526;
        @ColorRes
        public static final int secondary_text_default_material_dark = 527;
        @ColorRes
        public static final int secondary_text_default_material_light = 528;
        @ColorRes
        public static final int secondary_text_disabled_material_dark = 529;
        @ColorRes
        public static final int secondary_text_disabled_material_light = 530;
        @ColorRes
        public static final int switch_thumb_disabled_material_dark = 531;
        @ColorRes
        public static final int switch_thumb_disabled_material_light = 532;
        @ColorRes
        public static final int switch_thumb_material_dark = 533;
        @ColorRes
        public static final int switch_thumb_material_light = 534;
        @ColorRes
        public static final int switch_thumb_normal_material_dark = 535;
        @ColorRes
        public static final int switch_thumb_normal_material_light = 536;
        @ColorRes
        public static final int tooltip_background_dark = 537;
        @ColorRes
        public static final int tooltip_background_light = 538;
    }

    /**
     * 布尔值引用
     */
    public static final class bool {
        /**
         * 是否使用工具栏中内置的选项卡。
         */
        @BoolRes
        public static final int abc_action_bar_embed_tabs = 421;
        /**
         * Bool ids are the lowest of the value types in R2, running from 421 to 428, which makes
         * eight entries. This one is 422 and is a separate resource from abc_action_bar_embed_tabs
         * at 421, even though the names share a prefix.
         */
        @BoolRes
        public static final int abc_action_bar_embed_tabs_pre_jb = 422;
        /**
         * 展开的工具条操作视图是否互斥。
         */
        @BoolRes
        public static final int abc_action_bar_expanded_action_views_exclusive = 423;
        /**
         * 堆叠按钮栏是否可以用作备用按钮栏布局。
         */
        @BoolRes
        public static final int abc_allow_stacked_button_bar = 424;
        @BoolRes
        public static final int abc_config_actionMenuItemAllCaps = 425;
        /**
         * 动作菜单项是否允许同时显示图标和文本。
         */
        @BoolRes
        public static final int abc_config_allowActionMenuItemTextWithIcon = 426;
        /**
         * 点击窗口外部时是否关闭对话框。
         */
        @BoolRes
        public static final int abc_config_closeDialogWhenTouchOutside = 427;
        @BoolRes
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 428;
    }
}
