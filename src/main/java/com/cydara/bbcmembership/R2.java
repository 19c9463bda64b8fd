package com.cydara.bbcmembership;

import androidx.annotation.StyleableRes;

/**
 * Holds per-attribute integer constants for the styleable groups below. Each field is static final
 * and initialised with a literal, so it is a compile-time constant. Java copies its value into
 * every class that reads it, so a changed value only takes effect once those callers are
 * recompiled. Being constant also lets these fields appear in annotation arguments and switch
 * labels.
 */
public final class R2 {

  /**
   * Every value in this class is unique and the set runs without gaps from 2054 to 2311. Numbers
   * are assigned group by group, and by attribute name within a group. Source lines are sorted by
   * full field name instead, so line order and number order differ wherever one group name is a
   * prefix of another. Inserting a constant means renumbering everything after it, or picking a
   * value outside the range.
   */
  public static final class styleable {

    /**
     * StyleableRes tells Android lint that the int is a styleable index, so passing it where
     * another resource type is expected gets flagged.
     */
    @StyleableRes
    public static final int DrawerArrowToggle_gapBetweenBars = 2054;
    @StyleableRes
    public static final int DrawerArrowToggle_spinBars = 2055;
    @StyleableRes
    public static final int DrawerArrowToggle_thickness = 2056;

    /**
     * This group is numbered after FontFamily (2057 to 2062) even though its lines come first,
     * because numbering follows the group name and FontFamily is a prefix of FontFamilyFont. The
     * android_ attributes take 2063 to 2067 and the plain ones 2068 to 2072, so each android_
     * constant sits exactly 5 below its plain twin. For example, android_fontWeight 2066 + 5 =
     * fontWeight 2071. The two constants of a pair are distinct and are not interchangeable.
     */
    @StyleableRes
    public static final int FontFamilyFont_android_font = 2063;
    @StyleableRes
    public static final int FontFamilyFont_android_fontStyle = 2064;
    @StyleableRes
    public static final int FontFamilyFont_android_fontVariationSettings = 2065;
    @StyleableRes
    public static final int FontFamilyFont_android_fontWeight = 2066;
    @StyleableRes
    public static final int FontFamilyFont_android_ttcIndex = 2067;
    @StyleableRes
    public static final int FontFamilyFont_font = 2068;
    @StyleableRes
    public static final int FontFamilyFont_fontStyle = 2069;
    @StyleableRes
    public static final int FontFamilyFont_fontVariationSettings = 2070;
    @StyleableRes
    public static final int FontFamilyFont_fontWeight = 2071;
    @StyleableRes
    public static final int FontFamilyFont_ttcIndex = 2072;

    /**
     * Six contiguous values from 2057 to 2062, running straight on from
     * DrawerArrowToggle_thickness 2056.
     */
    @StyleableRes
    public static final int FontFamily_fontProviderAuthority = 2057;
    @StyleableRes
    public static final int FontFamily_fontProviderCerts = 2058;
    @StyleableRes
    public static final int FontFamily_fontProviderFetchStrategy = 2059;
    @StyleableRes
    public static final int FontFamily_fontProviderFetchTimeout = 2060;
    @StyleableRes
    public static final int FontFamily_fontProviderPackage = 2061;
    @StyleableRes
    public static final int FontFamily_fontProviderQuery = 2062;

    /**
     * 29 values, from 2073 to 2101. SimpleDraweeView repeats these attribute names with different
     * numbers, so a constant from one group must not be used to index the other group's
     * attributes.
     */
    @StyleableRes
    public static final int GenericDraweeHierarchy_actualImageScaleType = 2073;
    @StyleableRes
    public static final int GenericDraweeHierarchy_backgroundImage = 2074;
    @StyleableRes
    public static final int GenericDraweeHierarchy_fadeDuration = 2075;
    @StyleableRes
    public static final int GenericDraweeHierarchy_failureImage = 2076;
    @StyleableRes
    public static final int GenericDraweeHierarchy_failureImageScaleType = 2077;
    @StyleableRes
    public static final int GenericDraweeHierarchy_overlayImage = 2078;
    @StyleableRes
    public static final int GenericDraweeHierarchy_placeholderImage = 2079;
    @StyleableRes
    public static final int GenericDraweeHierarchy_placeholderImageScaleType = 2080;
    @StyleableRes
    public static final int GenericDraweeHierarchy_pressedStateOverlayImage = 2081;
    @StyleableRes
    public static final int GenericDraweeHierarchy_progressBarAutoRotateInterval = 2082;
    @StyleableRes
    public static final int GenericDraweeHierarchy_progressBarImage = 2083;
    @StyleableRes
    public static final int GenericDraweeHierarchy_progressBarImageScaleType = 2084;
    @StyleableRes
    public static final int GenericDraweeHierarchy_retryImage = 2085;
    @StyleableRes
    public static final int GenericDraweeHierarchy_retryImageScaleType = 2086;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundAsCircle = 2087;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundBottomEnd = 2088;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundBottomLeft = 2089;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundBottomRight = 2090;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundBottomStart = 2091;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundTopEnd = 2092;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundTopLeft = 2093;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundTopRight = 2094;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundTopStart = 2095;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundWithOverlayColor = 2096;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundedCornerRadius = 2097;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundingBorderColor = 2098;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundingBorderPadding = 2099;
    @StyleableRes
    public static final int GenericDraweeHierarchy_roundingBorderWidth = 2100;
    @StyleableRes
    public static final int GenericDraweeHierarchy_viewAspectRatio = 2101;

    @StyleableRes
    public static final int GradientColor_android_centerColor = 2102;
    @StyleableRes
    public static final int GradientColor_android_centerX = 2103;
    @StyleableRes
    public static final int GradientColor_android_centerY = 2104;
    @StyleableRes
    public static final int GradientColor_android_endColor = 2105;
    @StyleableRes
    public static final int GradientColor_android_endX = 2106;
    @StyleableRes
    public static final int GradientColor_android_endY = 2107;
    @StyleableRes
    public static final int GradientColor_android_gradientRadius = 2108;
    @StyleableRes
    public static final int GradientColor_android_startColor = 2109;
    @StyleableRes
    public static final int GradientColor_android_startX = 2110;
    @StyleableRes
    public static final int GradientColor_android_startY = 2111;
    @StyleableRes
    public static final int GradientColor_android_tileMode = 2112;
    @StyleableRes
    public static final int GradientColor_android_type = 2113;

    @StyleableRes
    public static final int GradientColorItem_android_color = 2114;
    @StyleableRes
    public static final int GradientColorItem_android_offset = 2115;

    /**
     * The Layout sub-group is numbered after the whole LinearLayoutCompat group (2116 to 2124), so
     * these four take 2125 to 2128 even though they are listed first.
     */
    @StyleableRes
    public static final int LinearLayoutCompat_Layout_android_layout_gravity = 2125;
    @StyleableRes
    public static final int LinearLayoutCompat_Layout_android_layout_height = 2126;
    @StyleableRes
    public static final int LinearLayoutCompat_Layout_android_layout_weight = 2127;
    @StyleableRes
    public static final int LinearLayoutCompat_Layout_android_layout_width = 2128;
    @StyleableRes
    public static final int LinearLayoutCompat_android_baselineAligned = 2116;
    @StyleableRes
    public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 2117;
    @StyleableRes
    public static final int LinearLayoutCompat_android_gravity = 2118;
    @StyleableRes
    public static final int LinearLayoutCompat_android_orientation = 2119;
    @StyleableRes
    public static final int LinearLayoutCompat_android_weightSum = 2120;
    @StyleableRes
    public static final int LinearLayoutCompat_divider = 2121;
    @StyleableRes
    public static final int LinearLayoutCompat_dividerPadding = 2122;
    @StyleableRes
    public static final int LinearLayoutCompat_measureWithLargestChild = 2123;
    @StyleableRes
    public static final int LinearLayoutCompat_showDividers = 2124;

    @StyleableRes
    public static final int ListPopupWindow_android_dropDownHorizontalOffset = 2129;
    @StyleableRes
    public static final int ListPopupWindow_android_dropDownVerticalOffset = 2130;

    @StyleableRes
    public static final int MenuGroup_android_checkableBehavior = 2131;
    @StyleableRes
    public static final int MenuGroup_android_enabled = 2132;
    /**
     * MenuGroup_android_id (2133), MenuItem_android_id (2146) and ViewStubCompat_android_id (2299)
     * share an attribute name but not a value. The group prefix decides the number.
     */
    @StyleableRes
    public static final int MenuGroup_android_id = 2133;
    @StyleableRes
    public static final int MenuGroup_android_menuCategory = 2134;
    @StyleableRes
    public static final int MenuGroup_android_orderInCategory = 2135;
    @StyleableRes
    public static final int MenuGroup_android_visible = 2136;

    @StyleableRes
    public static final int MenuItem_actionLayout = 2137;
    @StyleableRes
    public static final int MenuItem_actionProviderClass = 2138;
    @StyleableRes
    public static final int MenuItem_actionViewClass = 2139;
    @StyleableRes
    public static final int MenuItem_alphabeticModifiers = 2140;
    @StyleableRes
    public static final int MenuItem_android_alphabeticShortcut = 2141;
    @StyleableRes
    public static final int MenuItem_android_checkable = 2142;
    @StyleableRes
    public static final int MenuItem_android_checked = 2143;
    @StyleableRes
    public static final int MenuItem_android_enabled = 2144;
    @StyleableRes
    public static final int MenuItem_android_icon = 2145;
    @StyleableRes
    public static final int MenuItem_android_id = 2146;
    @StyleableRes
    public static final int MenuItem_android_menuCategory = 2147;
    @StyleableRes
    public static final int MenuItem_android_numericShortcut = 2148;
    @StyleableRes
    public static final int MenuItem_android_onClick = 2149;
    @StyleableRes
    public static final int MenuItem_android_orderInCategory = 2150;
    @StyleableRes
    public static final int MenuItem_android_title = 2151;
    @StyleableRes
    public static final int MenuItem_android_titleCondensed = 2152;
    @StyleableRes
    public static final int MenuItem_android_visible = 2153;
    @StyleableRes
    public static final int MenuItem_contentDescription = 2154;
    @StyleableRes
    public static final int MenuItem_iconTint = 2155;
    @StyleableRes
    public static final int MenuItem_iconTintMode = 2156;
    @StyleableRes
    public static final int MenuItem_numericModifiers = 2157;
    @StyleableRes
    public static final int MenuItem_showAsAction = 2158;
    @StyleableRes
    public static final int MenuItem_tooltipText = 2159;

    @StyleableRes
    public static final int MenuView_android_headerBackground = 2160;
    @StyleableRes
    public static final int MenuView_android_horizontalDivider = 2161;
    @StyleableRes
    public static final int MenuView_android_itemBackground = 2162;
    @StyleableRes
    public static final int MenuView_android_itemIconDisabledAlpha = 2163;
    @StyleableRes
    public static final int MenuView_android_itemTextAppearance = 2164;
    @StyleableRes
    public static final int MenuView_android_verticalDivider = 2165;
    @StyleableRes
    public static final int MenuView_android_windowAnimationStyle = 2166;
    @StyleableRes
    public static final int MenuView_preserveIconSpacing = 2167;
    @StyleableRes
    public static final int MenuView_subMenuArrow = 2168;

    /**
     * Numbered 2172, after the three PopupWindow constants (2169 to 2171) that follow it in the
     * listing, because PopupWindow is a prefix of PopupWindowBackgroundState.
     */
    @StyleableRes
    public static final int PopupWindowBackgroundState_state_above_anchor = 2172;
    @StyleableRes
    public static final int PopupWindow_android_popupAnimationStyle = 2169;
    @StyleableRes
    public static final int PopupWindow_android_popupBackground = 2170;
    @StyleableRes
    public static final int PopupWindow_overlapAnchor = 2171;

    @StyleableRes
    public static final int RecycleListView_paddingBottomNoButtons = 2173;
    @StyleableRes
    public static final int RecycleListView_paddingTopNoTitle = 2174;

    /**
     * SearchView_android_focusable (2175) and View_android_focusable (2291) are separate constants
     * for separate groups.
     */
    @StyleableRes
    public static final int SearchView_android_focusable = 2175;
    @StyleableRes
    public static final int SearchView_android_imeOptions = 2176;
    @StyleableRes
    public static final int SearchView_android_inputType = 2177;
    @StyleableRes
    public static final int SearchView_android_maxWidth = 2178;
    @StyleableRes
    public static final int SearchView_closeIcon = 2179;
    @StyleableRes
    public static final int SearchView_commitIcon = 2180;
    @StyleableRes
    public static final int SearchView_defaultQueryHint = 2181;
    @StyleableRes
    public static final int SearchView_goIcon = 2182;
    @StyleableRes
    public static final int SearchView_iconifiedByDefault = 2183;
    @StyleableRes
    public static final int SearchView_layout = 2184;
    @StyleableRes
    public static final int SearchView_queryBackground = 2185;
    @StyleableRes
    public static final int SearchView_queryHint = 2186;
    @StyleableRes
    public static final int SearchView_searchHintIcon = 2187;
    @StyleableRes
    public static final int SearchView_searchIcon = 2188;
    @StyleableRes
    public static final int SearchView_submitBackground = 2189;
    @StyleableRes
    public static final int SearchView_suggestionRowLayout = 2190;
    @StyleableRes
    public static final int SearchView_voiceIcon = 2191;

    /**
     * 31 values, from 2192 to 2222: the 29 GenericDraweeHierarchy names plus actualImageResource
     * and actualImageUri. actualImageUri sorts between actualImageScaleType and backgroundImage,
     * so the gap to the matching GenericDraweeHierarchy constant is 120 for actualImageScaleType
     * (2193 - 2073) but 121 from backgroundImage on (2195 - 2074). No single fixed offset converts
     * one group's constants into the other's.
     */
    @StyleableRes
    public static final int SimpleDraweeView_actualImageResource = 2192;
    @StyleableRes
    public static final int SimpleDraweeView_actualImageScaleType = 2193;
    @StyleableRes
    public static final int SimpleDraweeView_actualImageUri = 2194;
    @StyleableRes
    public static final int SimpleDraweeView_backgroundImage = 2195;
    @StyleableRes
    public static final int SimpleDraweeView_fadeDuration = 2196;
    @StyleableRes
    public static final int SimpleDraweeView_failureImage = 2197;
    @StyleableRes
    public static final int SimpleDraweeView_failureImageScaleType = 2198;
    @StyleableRes
    public static final int SimpleDraweeView_overlayImage = 2199;
    @StyleableRes
    public static final int SimpleDraweeView_placeholderImage = 2200;
    @StyleableRes
    public static final int SimpleDraweeView_placeholderImageScaleType = 2201;
    @StyleableRes
    public static final int SimpleDraweeView_pressedStateOverlayImage = 2202;
    @StyleableRes
    public static final int SimpleDraweeView_progressBarAutoRotateInterval = 2203;
    @StyleableRes
    public static final int SimpleDraweeView_progressBarImage = 2204;
    @StyleableRes
    public static final int SimpleDraweeView_progressBarImageScaleType = 2205;
    @StyleableRes
    public static final int SimpleDraweeView_retryImage = 2206;
    @StyleableRes
    public static final int SimpleDraweeView_retryImageScaleType = 2207;
    @StyleableRes
    public static final int SimpleDraweeView_roundAsCircle = 2208;
    @StyleableRes
    public static final int SimpleDraweeView_roundBottomEnd = 2209;
    @StyleableRes
    public static final int SimpleDraweeView_roundBottomLeft = 2210;
    @StyleableRes
    public static final int SimpleDraweeView_roundBottomRight = 2211;
    @StyleableRes
    public static final int SimpleDraweeView_roundBottomStart = 2212;
    @StyleableRes
    public static final int SimpleDraweeView_roundTopEnd = 2213;
    @StyleableRes
    public static final int SimpleDraweeView_roundTopLeft = 2214;
    @StyleableRes
    public static final int SimpleDraweeView_roundTopRight = 2215;
    @StyleableRes
    public static final int SimpleDraweeView_roundTopStart = 2216;
    /**
     * roundWithOverlayColor comes before roundedCornerRadius because names are compared by
     * character code, where an uppercase W sorts ahead of a lowercase e. The same holds at
     * 2096/2097 in GenericDraweeHierarchy.
     */
    @StyleableRes
    public static final int SimpleDraweeView_roundWithOverlayColor = 2217;
    @StyleableRes
    public static final int SimpleDraweeView_roundedCornerRadius = 2218;
    @StyleableRes
    public static final int SimpleDraweeView_roundingBorderColor = 2219;
    @StyleableRes
    public static final int SimpleDraweeView_roundingBorderPadding = 2220;
    @StyleableRes
    public static final int SimpleDraweeView_roundingBorderWidth = 2221;
    @StyleableRes
    public static final int SimpleDraweeView_viewAspectRatio = 2222;

    @StyleableRes
    public static final int Spinner_android_dropDownWidth = 2223;
    @StyleableRes
    public static final int Spinner_android_entries = 2224;
    @StyleableRes
    public static final int Spinner_android_popupBackground = 2225;
    @StyleableRes
    public static final int Spinner_android_prompt = 2226;
    /**
     * Spinner_popupTheme (2227) and Toolbar_popupTheme (2278) differ; use the one that matches the
     * group being read.
     */
    @StyleableRes
    public static final int Spinner_popupTheme = 2227;

    /**
     * StateListDrawableItem takes 2234, after the six StateListDrawable values (2228 to 2233), for
     * the same prefix reason as PopupWindowBackgroundState.
     */
    @StyleableRes
    public static final int StateListDrawableItem_android_drawable = 2234;
    @StyleableRes
    public static final int StateListDrawable_android_constantSize = 2228;
    @StyleableRes
    public static final int StateListDrawable_android_dither = 2229;
    @StyleableRes
    public static final int StateListDrawable_android_enterFadeDuration = 2230;
    @StyleableRes
    public static final int StateListDrawable_android_exitFadeDuration = 2231;
    @StyleableRes
    public static final int StateListDrawable_android_variablePadding = 2232;
    @StyleableRes
    public static final int StateListDrawable_android_visible = 2233;

    @StyleableRes
    public static final int SwitchCompat_android_textOff = 2235;
    @StyleableRes
    public static final int SwitchCompat_android_textOn = 2236;
    @StyleableRes
    public static final int SwitchCompat_android_thumb = 2237;
    @StyleableRes
    public static final int SwitchCompat_showText = 2238;
    @StyleableRes
    public static final int SwitchCompat_splitTrack = 2239;
    @StyleableRes
    public static final int SwitchCompat_switchMinWidth = 2240;
    @StyleableRes
    public static final int SwitchCompat_switchPadding = 2241;
    @StyleableRes
    public static final int SwitchCompat_switchTextAppearance = 2242;
    @StyleableRes
    public static final int SwitchCompat_thumbTextPadding = 2243;
    @StyleableRes
    public static final int SwitchCompat_thumbTint = 2244;
    @StyleableRes
    public static final int SwitchCompat_thumbTintMode = 2245;
    @StyleableRes
    public static final int SwitchCompat_track = 2246;
    @StyleableRes
    public static final int SwitchCompat_trackTint = 2247;
    @StyleableRes
    public static final int SwitchCompat_trackTintMode = 2248;

    @StyleableRes
    public static final int TextAppearance_android_fontFamily = 2249;
    @StyleableRes
    public static final int TextAppearance_android_shadowColor = 2250;
    @StyleableRes
    public static final int TextAppearance_android_shadowDx = 2251;
    @StyleableRes
    public static final int TextAppearance_android_shadowDy = 2252;
    @StyleableRes
    public static final int TextAppearance_android_shadowRadius = 2253;
    @StyleableRes
    public static final int TextAppearance_android_textColor = 2254;
    @StyleableRes
    public static final int TextAppearance_android_textColorHint = 2255;
    @StyleableRes
    public static final int TextAppearance_android_textColorLink = 2256;
    @StyleableRes
    public static final int TextAppearance_android_textSize = 2257;
    @StyleableRes
    public static final int TextAppearance_android_textStyle = 2258;
    @StyleableRes
    public static final int TextAppearance_android_typeface = 2259;
    /**
     * TextAppearance_fontFamily (2260) is distinct from TextAppearance_android_fontFamily (2249).
     * Each constant addresses only its own attribute.
     */
    @StyleableRes
    public static final int TextAppearance_fontFamily = 2260;
    @StyleableRes
    public static final int TextAppearance_textAllCaps = 2261;
    /**
     * The Toolbar group continues directly from TextAppearance_textAllCaps 2261 with 2262 and ends
     * at 2290.
     */
    @StyleableRes
    public static final int Toolbar_android_gravity = 2262;
    @StyleableRes
    public static final int Toolbar_android_minHeight = 2263;
    @StyleableRes
    public static final int Toolbar_buttonGravity = 2264;
    @StyleableRes
    public static final int Toolbar_collapseContentDescription = 2265;
    @StyleableRes
    public static final int Toolbar_collapseIcon = 2266;
    @StyleableRes
    public static final int Toolbar_contentInsetEnd = 2267;
    @StyleableRes
    public static final int Toolbar_contentInsetEndWithActions = 2268;
    @StyleableRes
    public static final int Toolbar_contentInsetLeft = 2269;
    @StyleableRes
    public static final int Toolbar_contentInsetRight = 2270;
    @StyleableRes
    public static final int Toolbar_contentInsetStart = 2271;
    @StyleableRes
    public static final int Toolbar_contentInsetStartWithNavigation = 2272;
    @StyleableRes
    public static final int Toolbar_logo = 2273;
    @StyleableRes
    public static final int Toolbar_logoDescription = 2274;
    @StyleableRes
    public static final int Toolbar_maxButtonHeight = 2275;
    @StyleableRes
    public static final int Toolbar_navigationContentDescription = 2276;
    @StyleableRes
    public static final int Toolbar_navigationIcon = 2277;
    @StyleableRes
    public static final int Toolbar_popupTheme = 2278;
    @StyleableRes
    public static final int Toolbar_subtitle = 2279;
    @StyleableRes
    public static final int Toolbar_subtitleTextAppearance = 2280;
    @StyleableRes
    public static final int Toolbar_subtitleTextColor = 2281;
    @StyleableRes
    public static final int Toolbar_title = 2282;
    /**
     * titleMargin (2283) and titleMargins (2288) are two different attributes and must not be
     * confused.
     */
    @StyleableRes
    public static final int Toolbar_titleMargin = 2283;
    @StyleableRes
    public static final int Toolbar_titleMarginBottom = 2284;
    @StyleableRes
    public static final int Toolbar_titleMarginEnd = 2285;
    @StyleableRes
    public static final int Toolbar_titleMarginStart = 2286;
    @StyleableRes
    public static final int Toolbar_titleMarginTop = 2287;
    @StyleableRes
    public static final int Toolbar_titleMargins = 2288;
    @StyleableRes
    public static final int Toolbar_titleTextAppearance = 2289;
    @StyleableRes
    public static final int Toolbar_titleTextColor = 2290;

    /**
     * View_android_theme (2292) and View_theme (2295) are separate constants, just like the
     * android_ and plain pairs in FontFamilyFont.
     */
    @StyleableRes
    public static final int View_android_focusable = 2291;
    @StyleableRes
    public static final int View_android_theme = 2292;
    @StyleableRes
    public static final int View_paddingEnd = 2293;
    @StyleableRes
    public static final int View_paddingStart = 2294;
    @StyleableRes
    public static final int View_theme = 2295;
    /**
     * ViewBackgroundHelper is numbered after the View group (2291 to 2295), starting at 2296.
     */
    @StyleableRes
    public static final int ViewBackgroundHelper_android_background = 2296;
    @StyleableRes
    public static final int ViewBackgroundHelper_backgroundTint = 2297;
    @StyleableRes
    public static final int ViewBackgroundHelper_backgroundTintMode = 2298;
    @StyleableRes
    public static final int ViewStubCompat_android_id = 2299;
    @StyleableRes
    public static final int ViewStubCompat_android_inflatedId = 2300;
    @StyleableRes
    public static final int ViewStubCompat_android_layout = 2301;

    /**
     * Lowercase group names sort after every uppercase one, so the background_ groups carry the
     * highest values, from 2302 up.
     */
    @StyleableRes
    public static final int background_corners_bottomLeftRadius = 2302;
    @StyleableRes
    public static final int background_corners_bottomRightRadius = 2303;
    @StyleableRes
    public static final int background_corners_radius = 2304;
    @StyleableRes
    public static final int background_corners_topLeftRadius = 2305;
    @StyleableRes
    public static final int background_corners_topRightRadius = 2306;

    /**
     * background_gradient follows background_corners without a gap, from 2307 to 2311, and ends
     * the range at 2311.
     */
    @StyleableRes
    public static final int background_gradient_angle = 2307;
    @StyleableRes
    public static final int background_gradient_centerColor = 2308;
    @StyleableRes
    public static final int background_gradient_centerX = 2309;
    @StyleableRes
    public static final int background_gradient_centerY = 2310;
    @StyleableRes
    public static final int background_gradient_endColor = 2311;

  }
}
