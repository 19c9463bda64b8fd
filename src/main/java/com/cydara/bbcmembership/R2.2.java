package com.cydara.bbcmembership;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

// Constant resource ids for styleable attribute indices and for style resources,
// grouped in nested classes.
public final class R2 {
    /**
     * Holds 63 styleable values that run without gaps from 0x908 (2312) to 0x946 (2374). Each
     * field is exactly one above the field declared before it, so 0x946 - 0x908 + 1 = 63 entries.
     */
    public static final class styleable {
        /**
         * Each value is a compile-time constant, so javac copies the number into every class that
         * reads it. A changed value reaches callers only once they are recompiled. The same
         * property lets these fields serve as switch case labels and annotation arguments.
         */
        @StyleableRes
        public static final int background_gradient_gradientRadius = 0x00000908;
        @StyleableRes
        public static final int background_gradient_startColor = 0x00000909;
        @StyleableRes
        public static final int background_gradient_type = 0x0000090a;
        @StyleableRes
        public static final int background_gradient_useLevel = 0x0000090b;
        /**
         * To find a field from its value, subtract 0x908 and count fields. For example, 0x90c -
         * 0x908 = 4, so it is the fifth field, background_padding_bottom.
         */
        @StyleableRes
        public static final int background_padding_bottom = 0x0000090c;
        @StyleableRes
        public static final int background_padding_left = 0x0000090d;
        @StyleableRes
        public static final int background_padding_right = 0x0000090e;
        @StyleableRes
        public static final int background_padding_top = 0x0000090f;
        @StyleableRes
        public static final int background_ripple_color = 0x00000910;
        @StyleableRes
        public static final int background_ripple_enable = 0x00000911;
        @StyleableRes
        public static final int background_shape = 0x00000912;
        @StyleableRes
        public static final int background_size_height = 0x00000913;
        @StyleableRes
        public static final int background_size_width = 0x00000914;
        @StyleableRes
        public static final int background_solid_color = 0x00000915;
        @StyleableRes
        public static final int background_stroke_color = 0x00000916;
        @StyleableRes
        public static final int background_stroke_dashGap = 0x00000917;
        @StyleableRes
        public static final int background_stroke_dashWidth = 0x00000918;
        @StyleableRes
        public static final int background_stroke_width = 0x00000919;
        /**
         * This pair, at 0x91a and 0x91b, comes after the stroke entries, so the background_ names
         * are not in alphabetical order. Look values up by name rather than by assumed sort
         * position.
         */
        @StyleableRes
        public static final int background_press_pressed_color = 0x0000091a;
        @StyleableRes
        public static final int background_press_unpressed_color = 0x0000091b;
        /**
         * The sixteen background_selector_ entries take 0x91c through 0x92b. Each state sits eight
         * places before its partner whose state word starts with un. For example, checkable is
         * 0x91c and unCheckable is 0x924, and pressed is 0x922 and unPressed is 0x92a.
         */
        @StyleableRes
        public static final int background_selector_checkable_drawable = 0x0000091c;
        @StyleableRes
        public static final int background_selector_checked_drawable = 0x0000091d;
        @StyleableRes
        public static final int background_selector_enabled_drawable = 0x0000091e;
        @StyleableRes
        public static final int background_selector_focused_activated = 0x0000091f;
        @StyleableRes
        public static final int background_selector_focused_drawable = 0x00000920;
        @StyleableRes
        public static final int background_selector_focused_hovered = 0x00000921;
        @StyleableRes
        public static final int background_selector_pressed_drawable = 0x00000922;
        @StyleableRes
        public static final int background_selector_selected_drawable = 0x00000923;
        @StyleableRes
        public static final int background_selector_unCheckable_drawable = 0x00000924;
        @StyleableRes
        public static final int background_selector_unChecked_drawable = 0x00000925;
        @StyleableRes
        public static final int background_selector_unEnabled_drawable = 0x00000926;
        @StyleableRes
        public static final int background_selector_unFocused_activated = 0x00000927;
        @StyleableRes
        public static final int background_selector_unFocused_drawable = 0x00000928;
        @StyleableRes
        public static final int background_selector_unFocused_hovered = 0x00000929;
        @StyleableRes
        public static final int background_selector_unPressed_drawable = 0x0000092a;
        @StyleableRes
        public static final int background_selector_unSelected_drawable = 0x0000092b;
        /**
         * These three entries span 0x92c to 0x92e and are referenced by exactly these spellings.
         * hint and hint2 are separate values, 0x92c and 0x92d, not aliases of one another.
         */
        @StyleableRes
        public static final int bbcl_reigster_bbcl_reigster_hint = 0x0000092c;
        @StyleableRes
        public static final int bbcl_reigster_bbcl_reigster_hint2 = 0x0000092d;
        @StyleableRes
        public static final int bbcl_reigster_bbcl_reigster_inputType = 0x0000092e;
        /**
         * The twelve com_facebook_ entries fill 0x92f to 0x93a. They split into six like_view
         * values, then four login_view values, then two profile_picture_view values.
         */
        @StyleableRes
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 0x0000092f;
        @StyleableRes
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0x00000930;
        @StyleableRes
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 0x00000931;
        @StyleableRes
        public static final int com_facebook_like_view_com_facebook_object_id = 0x00000932;
        @StyleableRes
        public static final int com_facebook_like_view_com_facebook_object_type = 0x00000933;
        @StyleableRes
        public static final int com_facebook_like_view_com_facebook_style = 0x00000934;
        @StyleableRes
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0x00000935;
        @StyleableRes
        public static final int com_facebook_login_view_com_facebook_login_text = 0x00000936;
        @StyleableRes
        public static final int com_facebook_login_view_com_facebook_logout_text = 0x00000937;
        @StyleableRes
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 0x00000938;
        @StyleableRes
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 0x00000939;
        @StyleableRes
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0x0000093a;
        /**
         * The twelve text_selector_ entries run from 0x93b to 0x946. Here each state sits six
         * places before its un partner. For example, checked is 0x93c and unChecked is 0x942, and
         * selected is 0x940 and unSelected is 0x946.
         */
        @StyleableRes
        public static final int text_selector_checkable_textColor = 0x0000093b;
        @StyleableRes
        public static final int text_selector_checked_textColor = 0x0000093c;
        @StyleableRes
        public static final int text_selector_enabled_textColor = 0x0000093d;
        @StyleableRes
        public static final int text_selector_focused_textColor = 0x0000093e;
        @StyleableRes
        public static final int text_selector_pressed_textColor = 0x0000093f;
        @StyleableRes
        public static final int text_selector_selected_textColor = 0x00000940;
        @StyleableRes
        public static final int text_selector_unCheckable_textColor = 0x00000941;
        @StyleableRes
        public static final int text_selector_unChecked_textColor = 0x00000942;
        @StyleableRes
        public static final int text_selector_unEnabled_textColor = 0x00000943;
        @StyleableRes
        public static final int text_selector_unFocused_textColor = 0x00000944;
        @StyleableRes
        public static final int text_selector_unPressed_textColor = 0x00000945;
        /**
         * This is the last styleable value, 0x946. The style ids below stop at 0x62f, so no number
         * appears in both classes, and the two ranges stay apart.
         */
        @StyleableRes
        public static final int text_selector_unSelected_textColor = 0x00000946;
    }

    /**
     * Holds 168 style ids from 0x588 (1416) to 0x62f (1583). Each is again exactly one above the
     * field before it in declaration order, so 0x62f - 0x588 + 1 = 168.
     */
    public static final class style {
        @StyleRes
        public static final int AlertDialog_AppCompat = 0x00000588;
        @StyleRes
        public static final int AlertDialog_AppCompat_Light = 0x00000589;
        @StyleRes
        public static final int Animation_AppCompat_Dialog = 0x0000058a;
        @StyleRes
        public static final int Animation_AppCompat_DropDownUp = 0x0000058b;
        @StyleRes
        public static final int Animation_AppCompat_Tooltip = 0x0000058c;
        @StyleRes
        public static final int Animation_Catalyst_RedBox = 0x0000058d;
        @StyleRes
        public static final int Base_AlertDialog_AppCompat = 0x0000058e;
        @StyleRes
        public static final int Base_AlertDialog_AppCompat_Light = 0x0000058f;
        @StyleRes
        public static final int Base_Animation_AppCompat_Dialog = 0x00000590;
        @StyleRes
        public static final int Base_Animation_AppCompat_DropDownUp = 0x00000591;
        @StyleRes
        public static final int Base_Animation_AppCompat_Tooltip = 0x00000592;
        @StyleRes
        public static final int Base_CardView = 0x00000593;
        /**
         * Names in this class are ordered by character code, and '_' sorts after every letter. So
         * DialogWindowTitleBackground (0x594) comes before DialogWindowTitle_AppCompat (0x595).
         */
        @StyleRes
        public static final int Base_DialogWindowTitleBackground_AppCompat = 0x00000594;
        @StyleRes
        public static final int Base_DialogWindowTitle_AppCompat = 0x00000595;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat = 0x00000596;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Body1 = 0x00000597;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Body2 = 0x00000598;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Button = 0x00000599;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Caption = 0x0000059a;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display1 = 0x0000059b;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display2 = 0x0000059c;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display3 = 0x0000059d;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display4 = 0x0000059e;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Headline = 0x0000059f;
        /**
         * A value maps back to its name by offset from the first field. For example, 0x5a0 - 0x588
         * = 24, which makes this the 25th field.
         */
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Inverse = 0x000005a0;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Large = 0x000005a1;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x000005a2;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x000005a3;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x000005a4;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Medium = 0x000005a5;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x000005a6;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Menu = 0x000005a7;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_SearchResult = 0x000005a8;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x000005a9;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x000005aa;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Small = 0x000005ab;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x000005ac;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Subhead = 0x000005ad;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x000005ae;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Title = 0x000005af;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x000005b0;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Tooltip = 0x000005b1;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x000005b2;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x000005b3;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x000005b4;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x000005b5;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x000005b6;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x000005b7;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x000005b8;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button = 0x000005b9;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x000005ba;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 0x000005bb;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 0x000005bc;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x000005bd;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x000005be;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x000005bf;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x000005c0;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x000005c1;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x000005c2;
        @StyleRes
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x000005c3;
        @StyleRes
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x000005c4;
        @StyleRes
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x000005c5;
        /**
         * Base_ThemeOverlay_ entries precede the Base_Theme_ ones for the same reason: 'O' has a
         * lower character code than '_'. Expect ThemeOverlay ids 0x5c6 to 0x5cc ahead of Theme ids
         * from 0x5cd.
         */
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat = 0x000005c6;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x000005c7;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dark = 0x000005c8;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x000005c9;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dialog = 0x000005ca;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 0x000005cb;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Light = 0x000005cc;
        @StyleRes
        public static final int Base_Theme_AppCompat = 0x000005cd;
        @StyleRes
        public static final int Base_Theme_AppCompat_CompactMenu = 0x000005ce;
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog = 0x000005cf;
        @StyleRes
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x000005d0;
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog_Alert = 0x000005d1;
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x000005d2;
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 0x000005d3;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light = 0x000005d4;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x000005d5;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog = 0x000005d6;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x000005d7;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 0x000005d8;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x000005d9;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 0x000005da;
        /**
         * Version groups compare as text, not as numbers. V11, V12 and V21 through V28 come first,
         * and the V7 group follows at 0x5ee, directly after V28 at 0x5ed.
         */
        @StyleRes
        public static final int Base_V11_ThemeOverlay_AppCompat_Dialog = 0x000005db;
        @StyleRes
        public static final int Base_V11_Theme_AppCompat_Dialog = 0x000005dc;
        @StyleRes
        public static final int Base_V11_Theme_AppCompat_Light_Dialog = 0x000005dd;
        @StyleRes
        public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 0x000005de;
        @StyleRes
        public static final int Base_V12_Widget_AppCompat_EditText = 0x000005df;
        @StyleRes
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 0x000005e0;
        @StyleRes
        public static final int Base_V21_Theme_AppCompat = 0x000005e1;
        @StyleRes
        public static final int Base_V21_Theme_AppCompat_Dialog = 0x000005e2;
        @StyleRes
        public static final int Base_V21_Theme_AppCompat_Light = 0x000005e3;
        @StyleRes
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x000005e4;
        @StyleRes
        public static final int Base_V22_Theme_AppCompat = 0x000005e5;
        @StyleRes
        public static final int Base_V22_Theme_AppCompat_Light = 0x000005e6;
        @StyleRes
        public static final int Base_V23_Theme_AppCompat = 0x000005e7;
        @StyleRes
        public static final int Base_V23_Theme_AppCompat_Light = 0x000005e8;
        @StyleRes
        public static final int Base_V26_Theme_AppCompat = 0x000005e9;
        @StyleRes
        public static final int Base_V26_Theme_AppCompat_Light = 0x000005ea;
        @StyleRes
        public static final int Base_V26_Widget_AppCompat_Toolbar = 0x000005eb;
        @StyleRes
        public static final int Base_V28_Theme_AppCompat = 0x000005ec;
        @StyleRes
        public static final int Base_V28_Theme_AppCompat_Light = 0x000005ed;
        @StyleRes
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 0x000005ee;
        @StyleRes
        public static final int Base_V7_Theme_AppCompat = 0x000005ef;
        @StyleRes
        public static final int Base_V7_Theme_AppCompat_Dialog = 0x000005f0;
        @StyleRes
        public static final int Base_V7_Theme_AppCompat_Light = 0x000005f1;
        @StyleRes
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 0x000005f2;
        @StyleRes
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 0x000005f3;
        @StyleRes
        public static final int Base_V7_Widget_AppCompat_EditText = 0x000005f4;
        @StyleRes
        public static final int Base_V7_Widget_AppCompat_Toolbar = 0x000005f5;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar = 0x000005f6;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x000005f7;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x000005f8;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x000005f9;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x000005fa;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionButton = 0x000005fb;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x000005fc;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x000005fd;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionMode = 0x000005fe;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActivityChooserView = 0x000005ff;
        @StyleRes
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x00000600;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button = 0x00000601;
        /**
         * ButtonBar (0x602) sits between Button (0x601) and Button_Borderless (0x604) because 'B'
         * sorts before '_'. Entries sharing a longer name do not stay next to their shorter stem.
         */
        @StyleRes
        public static final int Base_Widget_AppCompat_ButtonBar = 0x00000602;
        @StyleRes
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x00000603;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Borderless = 0x00000604;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 0x00000605;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x00000606;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Colored = 0x00000607;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Small = 0x00000608;
        @StyleRes
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x00000609;
        @StyleRes
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x0000060a;
        @StyleRes
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x0000060b;
        @StyleRes
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x0000060c;
        @StyleRes
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x0000060d;
        @StyleRes
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x0000060e;
        @StyleRes
        public static final int Base_Widget_AppCompat_EditText = 0x0000060f;
        @StyleRes
        public static final int Base_Widget_AppCompat_ImageButton = 0x00000610;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar = 0x00000611;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x00000612;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x00000613;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x00000614;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x00000615;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x00000616;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x00000617;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x00000618;
        @StyleRes
        public static final int Base_Widget_AppCompat_ListMenuView = 0x00000619;
        @StyleRes
        public static final int Base_Widget_AppCompat_ListPopupWindow = 0x0000061a;
        @StyleRes
        public static final int Base_Widget_AppCompat_ListView = 0x0000061b;
        @StyleRes
        public static final int Base_Widget_AppCompat_ListView_DropDown = 0x0000061c;
        @StyleRes
        public static final int Base_Widget_AppCompat_ListView_Menu = 0x0000061d;
        @StyleRes
        public static final int Base_Widget_AppCompat_PopupMenu = 0x0000061e;
        @StyleRes
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x0000061f;
        @StyleRes
        public static final int Base_Widget_AppCompat_PopupWindow = 0x00000620;
        @StyleRes
        public static final int Base_Widget_AppCompat_ProgressBar = 0x00000621;
        @StyleRes
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x00000622;
        @StyleRes
        public static final int Base_Widget_AppCompat_RatingBar = 0x00000623;
        @StyleRes
        public static final int Base_Widget_AppCompat_RatingBar_Indicator = 0x00000624;
        @StyleRes
        public static final int Base_Widget_AppCompat_RatingBar_Small = 0x00000625;
        @StyleRes
        public static final int Base_Widget_AppCompat_SearchView = 0x00000626;
        @StyleRes
        public static final int Base_Widget_AppCompat_SearchView_ActionBar = 0x00000627;
        @StyleRes
        public static final int Base_Widget_AppCompat_SeekBar = 0x00000628;
        @StyleRes
        public static final int Base_Widget_AppCompat_SeekBar_Discrete = 0x00000629;
        @StyleRes
        public static final int Base_Widget_AppCompat_Spinner = 0x0000062a;
        @StyleRes
        public static final int Base_Widget_AppCompat_Spinner_Underlined = 0x0000062b;
        @StyleRes
        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 0x0000062c;
        @StyleRes
        public static final int Base_Widget_AppCompat_Toolbar = 0x0000062d;
        @StyleRes
        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x0000062e;
        /**
         * This is the last style id, 0x62f. It is the only entry in this class outside the
         * AlertDialog_, Animation_ and Base_ prefixes.
         */
        @StyleRes
        public static final int CalendarDatePickerDialog = 0x0000062f;
    }
}
