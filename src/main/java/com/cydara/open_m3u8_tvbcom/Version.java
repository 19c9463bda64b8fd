/*
 * Returns a fixed version string joined from three literal pieces.
 */
package com.cydara.open_m3u8_tvbcom;

public class Version {

    public static String getVersion() {
        return  "0.2.5" +
                "-1.1" +
                ".3";
    }

}
