/*
 * Checks that a string is exactly eight digits with a first digit of 4 to 9. Null or empty input
 * returns false.
 */
package com.cydara.bbcmembership.components;

import android.text.TextUtils;

public class TVBID_DeviceUtils {
    public static final String HK_MOBILE = "\\A[4-9]\\d{7}\\Z";
    public static boolean isValidHKMobile(String phoneNumber) {
        if(!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.matches(HK_MOBILE))
                return true;
        }
        return false;
    }
}
