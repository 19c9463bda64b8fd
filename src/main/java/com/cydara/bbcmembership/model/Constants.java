/*
 * Constants shared by the membership module: the button throttle period, the request timeout in
 * seconds, API error codes, a login endpoint path, intent extra keys, accepted device and app type
 * names, numeric app categories, and the key names for stored device values.
 */
package com.cydara.bbcmembership.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Constants {
    //=========== Button Throttle
    public static final int BUTTON_THROTTLE_PERIOD = 300;

    //=========== API Request timeout - seconds
    public static final int TIMEOUT_SECOND = 30;

    //=========== API Response error code
    public static final class ERROR_CODE {
        /**
         * These codes are strings with a letter prefix, unlike the integer HTTP_CODE values.
         */
        static public final String USER_TOKEN_NOT_MATCHED = "A_10102002";
        static public final String BAD_DECRYPT = "A_00000032";
    }

    //=========== API Requests
    public static final class Requests {
        /**
         * This is only a path starting with a slash. No host is defined in this class.
         */
        static public final String USER_LOGIN = "/frontend/users/login/v2";
    }

    //=========== API HTTP response code
    public static final class HTTP_CODE {
        /**
         * An integer HTTP status, kept apart from the text codes in ERROR_CODE.
         */
        static public final int SERVER_ERROR = 500;
    }

    //=========== Intent extra data
    public static final class BundleKey {
        public static final String ARGUMENT_START_UP_PAGE = "argument_start_up_page";
        public static final String SHOW_STARTUP_FRAGMENT = "show_startup_fragment";

        public static final String MOBILE_NUMBER = "mobile_number";
        public static final String AREA_CODE = "area_code";
        public static final String LANGUAGE = "language";
        /**
         * The constant's name differs from the key it holds: the extra is stored under
         * "successful_verification".
         */
        public static final String MOBILE_VERIFY_RESULT = "successful_verification";
    }

    //=========== BBC Group Features
    public static final List<String> ACCEPTED_DEVICE_TYPES =
            Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(new String[]{ "dev","qa", "prod", "Staging", "Production" })));
    /**
     * Like the device-type list above, this list is unmodifiable, so add or remove throws
     * UnsupportedOperationException. contains is case-sensitive, so "Staging" matches but
     * "staging" does not.
     */
    public static final List<String> ACCEPTED_APP_TYPES =
            Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(new String[]{ "HK", "GLOBAL", "BIGBIGK" , "SG"})));

    //=========== App Type
    public static final int APP_TYPE_CATEGORY_ANYWHERE = 1;
    /**
     * Categories run from 1 to 4 with no 0, so an unset int field matches none of them.
     */
    public static final int APP_TYPE_CATEGORY_BBS = 2;
    public static final int APP_TYPE_CATEGORY_BBC = 3;
    public static final int APP_TYPE_CATEGORY_BBK = 4;

    /* Device storage preference keys */
    public static final class StoreKeys {
        /**
         * These are the key names passed to StoreHelper. The membership fragment reads
         * DEVICE_LANGUAGE and expects values such as "hk", "cn", "zh-Hant" or "zh-Hans".
         */
        static public final String DEVICE_ID = "device_id";
        static public final String DEVICE_TYPE = "device_type";
        static public final String DEVICE_TOKEN = "device_token";
        static public final String APP_VERSION = "app_version";
        static public final String ACCESS_TOKEN = "access_token";
        static public final String USER_TOKEN = "user_token";
        static public final String APP_TYPE = "app_type";
        static public final String DEVICE_LANGUAGE = "device_language";
    }
}
