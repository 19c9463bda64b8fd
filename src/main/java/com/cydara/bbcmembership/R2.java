/*
 * Holds integer resource identifiers grouped by resource type into public static nested classes,
 * each field tagged with the matching androidx resource annotation so Android lint can flag an int
 * passed where a different kind of resource is expected. Every field is static final with a
 * literal initializer, so each is a compile-time constant: it can appear in annotation attributes
 * and switch case labels. The compiler copies such a value into every class that reads it, so a
 * changed number reaches those classes only when they are recompiled. No nested class has methods
 * or mutable state, and the classes use disjoint number bands: attr 33 to 66, then bool, color and
 * dimen together 421 to 680, then id, integer, layout, string and style together 846 to 1583, and
 * styleable 2054 to 2374.
 */
package com.cydara.bbcmembership;

import androidx.annotation.AttrRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

/**
 * Final and holding only static nested classes, so nothing here is reached through an instance. No
 * constructor is declared, so Java supplies a public no-argument one, but an object made with it
 * carries no data. Each nested class is public, static and final, so callers write the type then
 * the name, such as R2.id.bbcl_btnLogin, and no nested class can be subclassed to add or shadow
 * entries.
 */
public final class R2 {

  /**
   * Styleable values run from 2054 to 2374 with no gap between one prefix group and the next,
   * which makes 321 entries. Every one lies above style's top value of 1583, so none of them
   * collides with another class here. Declaration order does not always follow value order:
   * FontFamilyFont_ at 2063 to 2072 is written before FontFamily_ at 2057 to 2062. A new entry's
   * number must therefore be checked against the numbers already in use, not guessed from the
   * entry written next to it.
   */
  public static final class styleable {

    /**
     * The three DrawerArrowToggle_ entries take 2054, 2055 and 2056, the lowest values in this
     * class. FontFamily_fontProviderAuthority already holds 2057, so another DrawerArrowToggle_
     * entry cannot take the next number without a clash.
     */
    @StyleableRes
    public static final int DrawerArrowToggle_gapBetweenBars = 2054;
    @StyleableRes
    public static final int DrawerArrowToggle_spinBars = 2055;
    @StyleableRes
    public static final int DrawerArrowToggle_thickness = 2056;

    /**
     * FontFamilyFont_ fills 2063 to 2072, ten values, yet it is written above FontFamily_ even
     * though its numbers come after that group's. Each android_-prefixed name has an unprefixed
     * twin five higher: android_font is 2063 and font is 2068, and android_ttcIndex is 2067 and
     * ttcIndex is 2072. A twin is never equal to its partner, so reading one constant never picks
     * up the other.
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
     * FontFamily_ takes 2057 to 2062, the six numbers between DrawerArrowToggle_thickness at 2056
     * and FontFamilyFont_android_font at 2063. No number is free inside this run. The shorter
     * group name FontFamily gets the lower numbers, and FontFamilyFont, which begins with it,
     * follows.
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
     * GenericDraweeHierarchy_ fills 2073 to 2101, 29 values in character order of their suffixes.
     * SimpleDraweeView_ further down repeats every one of these suffixes and adds two more, but at
     * other numbers: roundAsCircle is 2087 here and 2208 there. A constant from one prefix must
     * never stand in for the same suffix under the other.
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
    /**
     * Comes before roundedCornerRadius at 2097 because the names are compared by character code:
     * capital W (87) is lower than lower-case e (101). Ordering that ignored case would swap these
     * two values.
     */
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
    /**
     * Closes the GenericDraweeHierarchy_ run at 2101. GradientColor_android_centerColor takes 2102
     * right after it, so this group has no spare number at its end either.
     */
    @StyleableRes
    public static final int GenericDraweeHierarchy_viewAspectRatio = 2101;

    /**
     * All twelve GradientColor_ entries carry the android_ prefix and hold 2102 to 2113. The
     * background_gradient_ entries near the end reuse some of the same suffixes at unrelated
     * numbers: centerColor is 2102 here and 2308 there. The two sets are not interchangeable.
     */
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

    /**
     * Only two entries, 2114 and 2115, follow GradientColor_android_type at 2113. As with
     * FontFamily and FontFamilyFont, the group whose name is a prefix of the other, GradientColor,
     * gets the lower numbers.
     */
    @StyleableRes
    public static final int GradientColorItem_android_color = 2114;
    @StyleableRes
    public static final int GradientColorItem_android_offset = 2115;

    /**
     * LinearLayoutCompat_Layout_ is written first but numbered after its shorter-named neighbour.
     * LinearLayoutCompat_ owns 2116 to 2124, and this run follows at 2125 to 2128, just before
     * ListPopupWindow_ at 2129.
     */
    @StyleableRes
    public static final int LinearLayoutCompat_Layout_android_layout_gravity = 2125;
    @StyleableRes
    public static final int LinearLayoutCompat_Layout_android_layout_height = 2126;
    @StyleableRes
    public static final int LinearLayoutCompat_Layout_android_layout_weight = 2127;
    @StyleableRes
    public static final int LinearLayoutCompat_Layout_android_layout_width = 2128;
    /**
     * Opens the LinearLayoutCompat_ run at 2116, one above GradientColorItem_android_offset at
     * 2115. Its nine entries end with showDividers at 2124, one below the first
     * LinearLayoutCompat_Layout_ value written above.
     */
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

    /**
     * Only two offset entries, 2129 and 2130, sit between
     * LinearLayoutCompat_Layout_android_layout_width at 2128 and
     * MenuGroup_android_checkableBehavior at 2131.
     */
    @StyleableRes
    public static final int ListPopupWindow_android_dropDownHorizontalOffset = 2129;
    @StyleableRes
    public static final int ListPopupWindow_android_dropDownVerticalOffset = 2130;

    /**
     * MenuGroup_ takes 2131 to 2136. It shares five suffixes with MenuItem_, but the gaps between
     * the twins differ: android_enabled is 2132 against 2144, a gap of 12, while android_id is
     * 2133 against 2146, a gap of 13. No fixed offset maps one group onto the other, so each
     * constant has to be looked up by its own name.
     */
    @StyleableRes
    public static final int MenuGroup_android_checkableBehavior = 2131;
    @StyleableRes
    public static final int MenuGroup_android_enabled = 2132;
    @StyleableRes
    public static final int MenuGroup_android_id = 2133;
    @StyleableRes
    public static final int MenuGroup_android_menuCategory = 2134;
    @StyleableRes
    public static final int MenuGroup_android_orderInCategory = 2135;
    @StyleableRes
    public static final int MenuGroup_android_visible = 2136;

    /**
     * MenuItem_ fills 2137 to 2159, 23 values. Prefixed and unprefixed suffixes are interleaved in
     * character order: actionLayout, actionProviderClass, actionViewClass and alphabeticModifiers
     * come before android_alphabeticShortcut at 2141 because "al" sorts before "an". The attr
     * class has an actionLayout of its own at 46, which is a different constant under a different
     * annotation from this one at 2137.
     */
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

    /**
     * MenuView_ takes 2160 to 2168. Its seven android_ entries come first, and the two unprefixed
     * ones, preserveIconSpacing at 2167 and subMenuArrow at 2168, sort after them.
     */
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
     * Written above the PopupWindow_ entries but numbered after them. PopupWindow_ holds 2169 to
     * 2171 and this single entry takes 2172: once again the longer group name follows the shorter
     * name it begins with.
     */
    @StyleableRes
    public static final int PopupWindowBackgroundState_state_above_anchor = 2172;
    @StyleableRes
    public static final int PopupWindow_android_popupAnimationStyle = 2169;
    /**
     * Spinner_android_popupBackground below has the same suffix at 2225, 55 higher than this 2170.
     * The constant used must be the one whose group prefix matches the attribute set being read.
     */
    @StyleableRes
    public static final int PopupWindow_android_popupBackground = 2170;
    @StyleableRes
    public static final int PopupWindow_overlapAnchor = 2171;

    /**
     * RecycleListView_ has just 2173 and 2174, between
     * PopupWindowBackgroundState_state_above_anchor at 2172 and SearchView_android_focusable at
     * 2175.
     */
    @StyleableRes
    public static final int RecycleListView_paddingBottomNoButtons = 2173;
    @StyleableRes
    public static final int RecycleListView_paddingTopNoTitle = 2174;

    /**
     * SearchView_ fills 2175 to 2191, 17 values, with its four android_ entries first because a
     * sorts before c. SearchView_layout at 2184 is a styleable value and not a member of the
     * layout class further down, whose values run from 1122 to 1206.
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
     * SimpleDraweeView_ is the largest decimal group, 31 values from 2192 to 2222.
     * actualImageResource at 2192 and actualImageUri at 2194 sit on either side of
     * actualImageScaleType at 2193, which is 120 above its GenericDraweeHierarchy_ twin at 2073.
     * From backgroundImage on, each shared suffix is 121 above its twin, for example
     * viewAspectRatio at 2222 against 2101. Even so, read every constant by name rather than
     * adding an offset.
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

    /**
     * Spinner_ takes 2223 to 2227. Spinner_popupTheme at 2227 and Toolbar_popupTheme at 2278 share
     * a suffix but are separate constants 51 apart.
     */
    @StyleableRes
    public static final int Spinner_android_dropDownWidth = 2223;
    @StyleableRes
    public static final int Spinner_android_entries = 2224;
    @StyleableRes
    public static final int Spinner_android_popupBackground = 2225;
    @StyleableRes
    public static final int Spinner_android_prompt = 2226;
    @StyleableRes
    public static final int Spinner_popupTheme = 2227;

    /**
     * Written before StateListDrawable_ yet numbered after all six of its entries.
     * StateListDrawable_ holds 2228 to 2233, and this item-level entry takes 2234, directly before
     * SwitchCompat_android_textOff at 2235.
     */
    @StyleableRes
    public static final int StateListDrawableItem_android_drawable = 2234;
    /**
     * Opens the StateListDrawable_ run at 2228, right after Spinner_popupTheme at 2227. The
     * android_visible entry at 2233 is distinct from MenuGroup_android_visible at 2136 and
     * MenuItem_android_visible at 2153.
     */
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

    /**
     * SwitchCompat_ fills 2235 to 2248, 14 values, with three android_ entries first at 2235 to
     * 2237. thumbTint at 2244 and trackTint at 2247 each come one below their matching Mode entry,
     * at 2245 and 2248, because the shorter name sorts first.
     */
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

    /**
     * TextAppearance_ takes 2249 to 2261, 13 values. android_fontFamily at 2249 and fontFamily at
     * 2260 are distinct constants 11 apart, so the prefixed and unprefixed forms cannot be
     * swapped.
     */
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
    @StyleableRes
    public static final int TextAppearance_fontFamily = 2260;
    @StyleableRes
    public static final int TextAppearance_textAllCaps = 2261;
    /**
     * Toolbar_ fills 2262 to 2290, 29 values, the same count as GenericDraweeHierarchy_.
     * Toolbar_android_gravity at 2262 and LinearLayoutCompat_android_gravity at 2118 are separate
     * constants.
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
    /**
     * Placed after titleMarginTop at 2287 because, once the shared "titleMargin" is passed,
     * lower-case s (115) has a higher character code than capital T (84). A plain shorter-first
     * rule would also have put titleMargin at 2283 ahead of both, which the numbers bear out.
     */
    @StyleableRes
    public static final int Toolbar_titleMargins = 2288;
    @StyleableRes
    public static final int Toolbar_titleTextAppearance = 2289;
    @StyleableRes
    public static final int Toolbar_titleTextColor = 2290;

    /**
     * View_ takes 2291 to 2295. View_android_focusable at 2291 and SearchView_android_focusable at
     * 2175 are unrelated values. View_android_theme at 2292 and View_theme at 2295 are separate
     * constants as well.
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
     * ViewBackgroundHelper_ follows at 2296 to 2298, after View_theme at 2295. Its name begins
     * with View, but it is its own run, numbered after View_ as the longer name.
     */
    @StyleableRes
    public static final int ViewBackgroundHelper_android_background = 2296;
    @StyleableRes
    public static final int ViewBackgroundHelper_backgroundTint = 2297;
    @StyleableRes
    public static final int ViewBackgroundHelper_backgroundTintMode = 2298;
    /**
     * ViewStubCompat_ takes 2299 to 2301. ViewStubCompat_android_id and
     * ViewStubCompat_android_layout are styleable values, unrelated to the id or layout classes,
     * whose numbers lie between 846 and 1206.
     */
    @StyleableRes
    public static final int ViewStubCompat_android_id = 2299;
    @StyleableRes
    public static final int ViewStubCompat_android_inflatedId = 2300;
    @StyleableRes
    public static final int ViewStubCompat_android_layout = 2301;

    /**
     * Lower-case group names come after every capitalised one in this class, since lower-case
     * letters have higher character codes. background_corners_ opens them at 2302, one above
     * ViewStubCompat_android_layout at 2301, and takes five values up to 2306.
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
     * background_gradient_ holds nine values, from 2307 to 2315. Only the first five are written
     * in decimal; the other four follow below in hexadecimal.
     */
    @StyleableRes
    public static final int background_gradient_angle = 2307;
    @StyleableRes
    public static final int background_gradient_centerColor = 2308;
    @StyleableRes
    public static final int background_gradient_centerX = 2309;
    @StyleableRes
    public static final int background_gradient_centerY = 2310;
    /**
     * The last decimal literal in this class. The next entry, gradientRadius, is written 0x908,
     * which is 2304 + 8 = 2312, exactly one more than this 2311. The change of notation leaves the
     * run unbroken.
     */
    @StyleableRes
    public static final int background_gradient_endColor = 2311;

  

        /**
         * From here to the end of the class, values are hex literals. 0x908 is 2312, and each step
         * adds one, so 0x90f is 2319 and 0x910 is 2320. A new number has to be converted before it
         * is checked against the decimal values above, because a hex literal and a decimal literal
         * for the same int look unrelated in the text.
         */
        @StyleableRes
        public static final int background_gradient_gradientRadius = 0x00000908;
        @StyleableRes
        public static final int background_gradient_startColor = 0x00000909;
        /**
         * 0x90a is 2314: hex digit a stands for ten, so 0x900 (2304) + 10 gives 2314.
         */
        @StyleableRes
        public static final int background_gradient_type = 0x0000090a;
        /**
         * 0x90b is 2315 and closes background_gradient_. background_padding_bottom takes 0x90c,
         * 2316, next.
         */
        @StyleableRes
        public static final int background_gradient_useLevel = 0x0000090b;
        /**
         * The four background_padding_ values run from 0x90c to 0x90f, that is 2316 to 2319. Their
         * side names sort in character order, bottom, left, right, top, rather than in any
         * geometric order.
         */
        @StyleableRes
        public static final int background_padding_bottom = 0x0000090c;
        @StyleableRes
        public static final int background_padding_left = 0x0000090d;
        @StyleableRes
        public static final int background_padding_right = 0x0000090e;
        @StyleableRes
        public static final int background_padding_top = 0x0000090f;
        /**
         * The two background_ripple_ entries take 0x910 and 0x911, 2320 and 2321. 0x90f + 1
         * carries into the next hex digit, just as 2319 + 1 carries in decimal.
         */
        @StyleableRes
        public static final int background_ripple_color = 0x00000910;
        @StyleableRes
        public static final int background_ripple_enable = 0x00000911;
        /**
         * 0x912 is 2322, a single entry with no sibling names, between ripple_enable at 2321 and
         * size_height at 2323.
         */
        @StyleableRes
        public static final int background_shape = 0x00000912;
        /**
         * size_height at 0x913 (2323) comes before size_width at 0x914 (2324) because h sorts
         * before w.
         */
        @StyleableRes
        public static final int background_size_height = 0x00000913;
        @StyleableRes
        public static final int background_size_width = 0x00000914;
        /**
         * 0x915 is 2325, the only background_solid_ entry.
         */
        @StyleableRes
        public static final int background_solid_color = 0x00000915;
        /**
         * The four background_stroke_ entries run from 0x916 to 0x919, 2326 to 2329, in the order
         * color, dashGap, dashWidth, width, so the two dash entries sit between color and width.
         */
        @StyleableRes
        public static final int background_stroke_color = 0x00000916;
        @StyleableRes
        public static final int background_stroke_dashGap = 0x00000917;
        @StyleableRes
        public static final int background_stroke_dashWidth = 0x00000918;
        @StyleableRes
        public static final int background_stroke_width = 0x00000919;
        /**
         * background_press_ takes 0x91a (2330) for pressed_color and 0x91b (2331) for
         * unpressed_color. pressed comes first because p sorts before u.
         */
        @StyleableRes
        public static final int background_press_pressed_color = 0x0000091a;
        @StyleableRes
        public static final int background_press_unpressed_color = 0x0000091b;
        /**
         * background_selector_ fills 0x91c to 0x92b, 2332 to 2347, 16 values in eight pairs. Each
         * un- variant is exactly 8 above its counterpart: checkable_drawable is 0x91c and
         * unCheckable_drawable is 0x924, 2332 against 2340. Likewise pressed_drawable is 0x922 and
         * unPressed_drawable is 0x92a.
         */
        @StyleableRes
        public static final int background_selector_checkable_drawable = 0x0000091c;
        @StyleableRes
        public static final int background_selector_checked_drawable = 0x0000091d;
        @StyleableRes
        public static final int background_selector_enabled_drawable = 0x0000091e;
        /**
         * activated and hovered carry a different last word from the _drawable entries, yet still
         * pair under the 8 offset: focused_activated is 0x91f (2335) and unFocused_activated is
         * 0x927 (2343).
         */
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
         * The three bbcl_reigster_ entries take 0x92c to 0x92e, 2348 to 2350. The group name
         * appears twice in each field name, so a constant is written in full, for example
         * bbcl_reigster_bbcl_reigster_hint2 for 2349.
         */
        @StyleableRes
        public static final int bbcl_reigster_bbcl_reigster_hint = 0x0000092c;
        @StyleableRes
        public static final int bbcl_reigster_bbcl_reigster_hint2 = 0x0000092d;
        @StyleableRes
        public static final int bbcl_reigster_bbcl_reigster_inputType = 0x0000092e;
        /**
         * The six like-view entries run from 0x92f to 0x934, 2351 to 2356. 0x930 is 2352, so this
         * run crosses a hex carry between its first and second entries.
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
        /**
         * The four login-view entries take 0x935 to 0x938, 2357 to 2360, between the like-view
         * group ending at 2356 and the profile-picture group starting at 2361.
         */
        @StyleableRes
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0x00000935;
        @StyleableRes
        public static final int com_facebook_login_view_com_facebook_login_text = 0x00000936;
        @StyleableRes
        public static final int com_facebook_login_view_com_facebook_logout_text = 0x00000937;
        @StyleableRes
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 0x00000938;
        /**
         * Two profile-picture entries, 0x939 (2361) and 0x93a (2362). is_cropped sorts before
         * preset_size because i comes before p.
         */
        @StyleableRes
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 0x00000939;
        @StyleableRes
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0x0000093a;
        /**
         * text_selector_ fills 0x93b to 0x946, 2363 to 2374, as six states plus their un-
         * variants. Here the offset is 6, not 8: checkable_textColor is 0x93b and
         * unCheckable_textColor is 0x941, 2363 against 2369.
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
         * 0x946 is 2368 + 6 = 2374, the highest value in the whole class and file. A new styleable
         * entry placed above it would need 2375 or a renumbering of later entries.
         */
        @StyleableRes
        public static final int text_selector_unSelected_textColor = 0x00000946;
  }


    /**
     * Style identifiers, all written in hex, run from 0x588 to 0x62f, that is 1416 to 1583, which
     * makes 168 values. 1416 is one above string's top value of 1415, so the string and style
     * numbers form one unbroken run.
     */
    public static final class style {
        /**
         * 0x588 works out as 5 × 256 + 8 × 16 + 8 = 1416, the lowest style value and the next
         * number after toolbar_description at 1415 in the string class.
         */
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
        /**
         * Animation_Catalyst_RedBox at 0x58d (1421) follows Animation_AppCompat_Tooltip at 0x58c
         * because AppCompat and Catalyst are compared letter by letter, and A sorts before C.
         */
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
         * Base_DialogWindowTitleBackground_AppCompat at 0x594 comes before
         * Base_DialogWindowTitle_AppCompat at 0x595. After the shared "Title", capital B (66) has
         * a lower character code than the underscore (95).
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
         * 0x5a0 is 1440, one above Base_TextAppearance_AppCompat_Headline at 0x59f (1439). The low
         * hex digit wraps from f to 0 and the middle digit rises from 9 to a.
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
         * Base_ThemeOverlay_AppCompat at 0x5c6 (1478) precedes Base_Theme_AppCompat at 0x5cd
         * (1485) because O sorts before the underscore, so every ThemeOverlay style is numbered
         * ahead of every plain Theme style.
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
         * The V-numbered styles begin with Base_V11_ThemeOverlay_AppCompat_Dialog at 0x5db (1499).
         * The digits after V are compared as text, not as numbers.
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
        /**
         * Base_V7_ThemeOverlay_AppCompat_Dialog at 0x5ee (1518) comes after
         * Base_V28_Theme_AppCompat_Light at 0x5ed (1517). The names are compared character by
         * character, and 7 is higher than 2; a numeric ordering would have put V7 first.
         */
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
        /**
         * The Base_Widget_AppCompat_ styles start at 0x5f6 (1526) and run to
         * Base_Widget_AppCompat_Toolbar_Button_Navigation at 0x62e (1582), 57 values in all.
         */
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
        /**
         * 0x600 is 6 × 256 = 1536, one above Base_Widget_AppCompat_ActivityChooserView at 0x5ff
         * (1535), so the hex value gains its leading 6 at this entry.
         */
        @StyleRes
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x00000600;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button = 0x00000601;
        /**
         * Base_Widget_AppCompat_ButtonBar at 0x602 sits between Button at 0x601 and
         * Button_Borderless at 0x604 because B sorts before the underscore, and
         * ButtonBar_AlertDialog takes 0x603 in between.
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
         * 0x62f is 1536 + 32 + 15 = 1583, the top style value. Nothing in the id, integer, layout,
         * string or style band goes higher.
         */
        @StyleRes
        public static final int CalendarDatePickerDialog = 0x0000062f;
    }

  /**
   * Layout identifiers run from 1122 to 1206, 85 values. 1122 is one above integer's top value of
   * 1121, and string starts at 1207, right after tooltip=1206, so layout sits inside the unbroken
   * 846 to 1583 band.
   */
  public static final class layout {
    /**
     * 1122 is the lowest layout value and the first of 29 abc_ layouts running to
     * abc_tooltip=1150. The value is an identifier handed to layout inflation, not a layout's size
     * or position.
     */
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
     * Starts the 22 bbcl_ layouts, 1151 to 1172. Pairs such as bbcl_register_edittext at 1156 and
     * bbcl_register_edittext2 at 1157 are separate layouts with separate identifiers, so swapping
     * one for the other inflates a different view tree.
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
    /**
     * bbcl_register_edittext_withhint at 1158 and bbcl_register_edittext_withhint2 at 1159 follow
     * both plain edittext entries, because the name ending in 2 is shorter at the point where they
     * differ.
     */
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
    /**
     * browser_actions_context_menu_page at 1173 and browser_actions_context_menu_row at 1174 start
     * the non-bbcl layouts that follow bbcl_tnc_tvbid_popup_fragment at 1172.
     */
    @LayoutRes
    public static final int browser_actions_context_menu_page=1173;
    @LayoutRes
    public static final int browser_actions_context_menu_row=1174;
    /**
     * The five com_facebook_ layouts take 1175 to 1179. The layout class has no value in common
     * with the com_facebook_ strings or ids, so each must be taken from its own class.
     */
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
    /**
     * dev_loading_view at 1180 and fps_view at 1181 come between the com_facebook_ group and
     * linesdk_activity_lineauthentication at 1182.
     */
    @LayoutRes
    public static final int dev_loading_view=1180;
    @LayoutRes
    public static final int fps_view=1181;
    @LayoutRes
    public static final int linesdk_activity_lineauthentication=1182;
    /**
     * The 16 notification_ layouts run from 1183 to 1198. notification_action at 1183 comes before
     * notification_action_tombstone at 1184 because the shorter name sorts first.
     */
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
    /**
     * The three redbox_ layouts take 1199 to 1201. Their names differ from the rn_redbox_ ids such
     * as rn_redbox_stack at 1039, so the two sets are not mixed up by number.
     */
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
     * tooltip=1206 is the top layout value and is distinct from abc_tooltip=1150. The next number,
     * 1207, belongs to abc_action_bar_home_description in the string class.
     */
    @LayoutRes
    public static final int tooltip=1206;
  }
  /**
   * String identifiers run from 1207 to 1415, 209 values. A value names text to be looked up
   * through the resources; the int itself is not the text, and printing it shows a number such as
   * 1207.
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
    /**
     * abc_capital_off at 1215 comes before abc_capital_on at 1216 because f sorts before n.
     * Picking by adjacency instead of by name would swap the two labels.
     */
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
     * The bbcl_ strings run from 1249 to 1336, 88 values. Names are matched exactly as written, so
     * forget and forgot variants, such as bbcl_forget_button_send at 1253 and
     * bbcl_error_login_forgot at 1249, are different constants.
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
    /**
     * bbcl_register_label_birth_month at 1291 precedes bbcl_register_label_birth_year at 1292
     * because m sorts before y. Both are labels, distinct from the ids bbcl_textBirth_Month at 901
     * and bbcl_textBirth_Year at 902.
     */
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
    /**
     * bbcl_reigster_done_label_description at 1315 and bbcl_reigster_done_label_title at 1316
     * follow every register name because i (105) sorts after g (103). That is why they sit apart
     * from bbcl_register_done_button_submit at 1280.
     */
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
     * The 28 catalyst_ strings run from 1337 to 1364. catalyst_debug at 1339 comes before
     * catalyst_debug_chrome at 1340 because a name that is a prefix of another sorts first.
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
    /**
     * The 23 com_facebook_ strings take 1365 to 1387. com_facebook_device_auth_instructions here
     * is 1365, while the id with the same name is 941, so the class prefix decides which one is
     * used.
     */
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
    /**
     * From combobox_description at 1388 to toolbar_description at 1415, the unprefixed strings
     * mostly end in _description and fill the last 28 string values.
     */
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
    /**
     * status_bar_notification_info_overflow at 1411 is a string; the similarly named integer
     * status_bar_notification_info_maxnum is 1121. The two live in different classes under
     * different annotations.
     */
    @StringRes
    public static final int status_bar_notification_info_overflow=1411;
    @StringRes
    public static final int summary_description=1412;
    @StringRes
    public static final int tablist_description=1413;
    @StringRes
    public static final int timer_description=1414;
    /**
     * 1415 is the top string value. Style begins at 1416 directly after it, so adding a string at
     * 1416 would clash with AlertDialog_AppCompat.
     */
    @StringRes
    public static final int toolbar_description=1415;
  }

  /**
   * View identifiers run from 846 to 1113, 268 values, the lowest part of the 846 to 1583 band. An
   * id value is compared against a view's id to find it; it is not an index into the view tree.
   */
  public static final class id {
    /**
     * The six accessibility_ ids take 846 to 851. accessibility_state at 850 and
     * accessibility_states at 851 are different ids, with the shorter name first.
     */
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
    /**
     * action0 at 852 comes before action_bar at 853 because the digit 0 (48) has a lower character
     * code than the underscore (95).
     */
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
    /**
     * bbcl_textPass at 911 and bbcl_textPassword at 912 are two different ids. A view tagged with
     * one is not found by looking up the other, and bbcl_textPhone at 913 and bbcl_textMobilePhone
     * at 909 differ in the same way.
     */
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
    /**
     * center at 932 comes before centerCrop at 933 and centerInside at 934: the bare name is a
     * prefix of both, and Crop sorts before Inside.
     */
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
    /**
     * The five fit ids take 963 to 967. fitBottomStart comes first because B sorts before C, E, S
     * and X.
     */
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
    /**
     * line3 takes 994, directly after line1 at 993, so the digit in an id's name says nothing
     * about its value.
     */
    @IdRes
    public static final int line3 = 994;
    @IdRes
    public static final int linear = 995;
    @IdRes
    public static final int listMode = 996;
    @IdRes
    public static final int list_item = 997;
    /**
     * match_parent here is the id 998, not the platform's layout size constant of -1. Passing this
     * value as a width would request 998 rather than a match to the parent's size; wrap_content at
     * 1113 differs in the same way.
     */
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
     * text10 at 1077 comes between text1 at 1076 and text2 at 1078 because names are compared as
     * text: text1 is a prefix of text10, and 1 sorts before 2.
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
     * wrap_content at 1113 is the top id value. The integer class starts at 1114 right after it,
     * so an id added at 1114 would equal abc_config_activityDefaultDur.
     */
    @IdRes
    public static final int wrap_content = 1113;
  }

  /**
   * Integer resource identifier constants. Their values continue straight on from id, from 1114
   * to 1121, which makes 8 entries. No value appears in both nested classes, so an id can be
   * matched against either set without clashing. Any entry added to either class must take a value
   * outside 846 to 1121 already in use, or it must renumber both classes together.
   */
  public static final class integer {
    /**
     * 1114 identifies an integer resource; the duration it holds has to be read through the
     * resources. Used directly, the value would be taken as 1114 itself.
     */
    @IntegerRes
    public static final int abc_config_activityDefaultDur = 1114;
    @IntegerRes
    public static final int abc_config_activityShortDur = 1115;
    /**
     * 1116 names the resource that holds a count of action buttons. The number is not that count,
     * so a loop bounded by this constant would run 1116 times.
     */
    @IntegerRes
    public static final int abc_max_action_buttons = 1116;
    @IntegerRes
    public static final int cancel_button_image_alpha = 1117;
    @IntegerRes
    public static final int config_tooltipAnimTime = 1118;
    /**
     * 1119 is the identifier of the integer resource that holds a port. Connecting to port 1119
     * from this constant would skip the configured value.
     */
    @IntegerRes
    public static final int react_native_dev_server_port = 1119;
    @IntegerRes
    public static final int react_native_inspector_proxy_port = 1120;
    /**
     * The last integer value, 1121. The string in the same family,
     * status_bar_notification_info_overflow, is 1411, so the integer and string with the same stem
     * are separate resources.
     */
    @IntegerRes
    public static final int status_bar_notification_info_maxnum = 1121;
  }

    /**
     * Attribute identifiers run from 33 to 66, 34 values, the lowest numbers in this file.
     * Styleable constants that share a suffix, such as MenuItem_actionLayout at 2137 against
     * actionLayout at 46, are different constants under a different annotation.
     */
    public static final class attr {
        /**
         * 33 opens the attr run. actionBar-prefixed names fill 33 to 43 before actionButtonStyle
         * at 44, because B after "actionBar" sorts before u after "actionB".
         */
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
        /**
         * actionBarTheme at 42 is one below actionBarWidgetTheme at 43 because T sorts before W.
         * The two are separate attributes.
         */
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
        /**
         * The 13 actionMode entries run from 49 to 61. actionModeBackground comes first because B
         * is the lowest letter after "actionMode" in this group.
         */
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
        /**
         * actionOverflowButtonStyle at 62 and actionOverflowMenuStyle at 63 follow the actionMode
         * entries because O sorts after M.
         */
        @AttrRes
        public static final int actionOverflowButtonStyle = 62;
        @AttrRes
        public static final int actionOverflowMenuStyle = 63;
        /**
         * 64 here, while MenuItem_actionProviderClass in the styleable class is 2138. The attr
         * constant and the styleable constant are not interchangeable even though their names end
         * the same way.
         */
        @AttrRes
        public static final int actionProviderClass = 64;
        /**
         * 动作视图类
         */
        @AttrRes
        public static final int actionViewClass = 65;
        /**
         * The top attr value, 66. activity sorts after action because o (111) is lower than v
         * (118), so every action-prefixed attribute is numbered ahead of it.
         */
        @AttrRes
        public static final int activityChooserViewStyle = 66;
    }
    /**
     * Dimension identifiers run from 539 to 680, 142 values. 539 is one above color's top value of
     * 538. A value has to be resolved to a size through the resources; passed straight to a size
     * setter, 599 would be taken as the size itself.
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
        /**
         * 545 sits between abc_action_bar_elevation_material at 544 and the overflow padding
         * values at 546 and 547, because i sorts between e and o.
         */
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
        /**
         * 548 is the identifier of a progress bar size, not a size of 548 units. It comes before
         * the stacked entries at 549 and 550 because p sorts before s.
         */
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
        /**
         * abc_action_bar_subtitle_bottom_margin_material at 551 comes before
         * abc_action_bar_subtitle_top_margin_material at 552 because b sorts before t.
         */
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
        /**
         * The alert dialog button bar height at 556 and abc_alert_dialog_button_dimen at 557 are
         * separate resources. button_bar sorts first because b is lower than d.
         */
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
        /**
         * 562 is the identifier of a width threshold resource. Comparing a screen width against
         * 562 itself would skip the value that the resource holds.
         */
        @DimenRes
        public static final int abc_cascading_menus_min_smallest_width = 562;
        /**
         * abc_config_prefDialogWidth at 563 comes right after the cascading-menus entry at 562
         * because "ca" sorts before "co".
         */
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
         * The four fixed dialog sizes run from 568 to 571: height major, height minor, width
         * major, width minor, with height before width because h sorts before w.
         */
        @DimenRes
        public static final int abc_dialog_fixed_height_major = 568;
        @DimenRes
        public static final int abc_dialog_fixed_height_minor = 569;
        @DimenRes
        public static final int abc_dialog_fixed_width_major = 570;
        @DimenRes
        public static final int abc_dialog_fixed_width_minor = 571;
        /**
         * The two list padding entries for missing buttons or title take 572 and 573, and
         * abc_dialog_list_padding_vertical_material follows at 574.
         */
        @DimenRes
        public static final int abc_dialog_list_padding_bottom_no_buttons = 572;
        @DimenRes
        public static final int abc_dialog_list_padding_top_no_title = 573;
        @DimenRes
        public static final int abc_dialog_list_padding_vertical_material = 574;
        /**
         * abc_dialog_min_width_major at 575 and abc_dialog_min_width_minor at 576 are distinct
         * from the fixed_width pair at 570 and 571.
         */
        @DimenRes
        public static final int abc_dialog_min_width_major = 575;
        @DimenRes
        public static final int abc_dialog_min_width_minor = 576;
        /**
         * abc_dialog_padding_material at 577 comes before abc_dialog_padding_top_material at 578
         * because "material" sorts before "top".
         */
        @DimenRes
        public static final int abc_dialog_padding_material = 577;
        @DimenRes
        public static final int abc_dialog_padding_top_material = 578;
        @DimenRes
        public static final int abc_dialog_title_divider_material = 579;
        /**
         * An alpha level kept as a dimension resource: 580 is the identifier, not the alpha
         * fraction. The light variant is one higher, at 581.
         */
        @DimenRes
        public static final int abc_disabled_alpha_material_dark = 580;
        @DimenRes
        public static final int abc_disabled_alpha_material_light = 581;
        /**
         * 582 opens the dropdown item dimensions, which run to 584, and precedes the three edit
         * text inset values from 585 to 587.
         */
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
        /**
         * abc_panel_menu_list_width at 590 comes after abc_list_item_padding_horizontal_material
         * at 589 and before abc_progress_bar_height_material at 591.
         */
        @DimenRes
        public static final int abc_panel_menu_list_width = 590;
        /**
         * 进度条默认高度。
         */
        @DimenRes
        public static final int abc_progress_bar_height_material = 591;
        /**
         * The three search view dimensions take 592 to 594. preferred_height comes before
         * preferred_width, and text_min_width comes last.
         */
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
        /**
         * abc_select_dialog_padding_start_material at 597 follows the two seekbar track entries at
         * 595 and 596 because "sel" sorts after "see".
         */
        @DimenRes
        public static final int abc_select_dialog_padding_start_material = 597;
        /**
         * abc_switch_padding at 598 comes just before the abc_text_size_ entries, which fill 599
         * to 616.
         */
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
        /**
         * The three cardview_ dimensions take 619 to 621: compat_inset_shadow, default_elevation
         * and default_radius, in letter order.
         */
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
         * The com_facebook_ dimensions run from 622 to 637, 16 values. The oversized corner radius
         * at 623 is one above the plain one at 622, because the shorter name sorts first.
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
         * compat_notification_large_icon_max_height at 643 and max_width at 644 are separate
         * resources from notification_large_icon_height at 658 and notification_large_icon_width
         * at 659.
         */
        @DimenRes
        public static final int compat_notification_large_icon_max_height = 643;
        @DimenRes
        public static final int compat_notification_large_icon_max_width = 644;
        /**
         * Nine _alpha_ dimensions fill 645 to 653, with each _dark entry one below its _light
         * twin, for example 645 against 646. These values are identifiers, not alpha fractions.
         */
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
        /**
         * The 15 notification_ dimensions run from 654 to 668. notification_top_pad at 667 comes
         * before notification_top_pad_large_text at 668 because a prefix sorts first.
         */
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
        /**
         * subtitle_shadow_radius at 672 follows subtitle_shadow_offset at 671 because o sorts
         * before r. The tooltip_ dimensions begin at 673 right after it.
         */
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
         * Color identifiers run from 429 to 538, 110 values. The int is a reference, not a packed
         * color: 429 is below 2 to the power 24, so its top byte, the alpha byte of a packed
         * color, is zero, and passing it where a color value is expected draws fully transparent.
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
        /**
         * accent_material_dark at 453 and accent_material_light at 454 follow the pattern used
         * throughout this class, with each _dark entry one below its _light partner.
         */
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
        /**
         * The six bright_foreground_ colors take 459 to 464. The disabled and inverse variants
         * come before the plain ones because the extra word sorts ahead of "material".
         */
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
        /**
         * The four browser_actions_ colors run from 465 to 468: bg_grey, divider_color,
         * text_color, title_color.
         */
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
        /**
         * The four cardview_ colors take 471 to 474. cardview_shadow_end_color at 473 comes before
         * cardview_shadow_start_color at 474 because e sorts before s.
         */
        @ColorRes
        public static final int cardview_dark_background = 471;
        @ColorRes
        public static final int cardview_light_background = 472;
        @ColorRes
        public static final int cardview_shadow_end_color = 473;
        @ColorRes
        public static final int cardview_shadow_start_color = 474;
        /**
         * catalyst_redbox_background at 475 is the only catalyst_ color. The catalyst_ strings sit
         * far away, at 1337 to 1364.
         */
        @ColorRes
        public static final int catalyst_redbox_background = 475;
        /**
         * The twelve com_facebook_ colors run from 476 to 487. com_facebook_blue at 476 comes
         * before the button entries because l sorts before u.
         */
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
        /**
         * com_smart_login_code at 488 comes after every com_facebook_ color because s sorts after
         * f.
         */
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
        /**
         * error_color_material at 493 precedes its _dark (494) and _light (495) variants, since
         * the bare name is a prefix of both.
         */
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
         * The material_ palette colors run from 502 to 513. material_grey_50 takes 509, after
         * material_grey_300 at 508 and before material_grey_600 at 510, because the shade digits
         * are compared as text. A shade's number says nothing about the order of these
         * identifiers.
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
        /**
         * notification_action_color_filter at 514 and notification_icon_bg_color at 515 come
         * before the media background color at 516.
         */
        @ColorRes
        public static final int notification_action_color_filter = 514;
        @ColorRes
        public static final int notification_icon_bg_color = 515;
        /**
         * 媒体通知的默认背景颜色。
         */
        @ColorRes
        public static final int notification_material_background_media_default_color = 516;
        /**
         * The eight primary_ colors run from 517 to 524. primary_dark_ comes before
         * primary_material_, which comes before primary_text_, in plain letter order.
         */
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
        /**
         * ripple_material_dark at 525 and ripple_material_light at 526 sit between the primary_
         * and secondary_ groups.
         */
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
        /**
         * The six switch_thumb_ colors run from 531 to 536: disabled, plain and normal, each as a
         * dark and light pair.
         */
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
        /**
         * The two tooltip background colors take 537 and 538. 538 is the top color value, and
         * dimen starts at 539 right after it.
         */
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
         * The bool identifiers run from 421 to 428, at the start of the unbroken 421 to 680 band
         * shared with color and dimen. Each is a non-zero reference, so the int itself carries no
         * true or false; 422 here must be read through the resources.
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
        /**
         * 425 refers to the all-caps setting; it is not the setting itself. It sits between
         * abc_allow_stacked_button_bar at 424 and the text-with-icon entry at 426.
         */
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
        /**
         * The last bool value, 428. Color begins at 429 right after it, so a bool added at 429
         * would clash with abc_background_cache_hint_selector_material_dark.
         */
        @BoolRes
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 428;
    }
}
