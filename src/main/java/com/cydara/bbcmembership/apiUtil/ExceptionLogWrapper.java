/*
 * Gives throwables one static logging entry point, whose body does nothing.
 */
package com.cydara.bbcmembership.apiUtil;

public class ExceptionLogWrapper {
    public static void log(Throwable throwable) { }
}
