/*
 * Single-method callback that receives an error code, a message and a throwable, and can be
 * written as a lambda.
 */
package com.cydara.bbcmembership.model;

@FunctionalInterface
public interface RejectCallback {
    void reject(String code, String message, Throwable error);
}
