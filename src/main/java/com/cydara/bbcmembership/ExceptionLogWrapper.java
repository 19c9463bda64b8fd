/*
 * Static logging hook whose log method does nothing with the exception.
 */
package com.cydara.bbcmembership;

public class ExceptionLogWrapper {

    public static void log(Exception e) {
    }
}
