/*
 * Single-method callback that receives a result of type T and can be written as a lambda.
 */
package com.cydara.bbcmembership.model;

@FunctionalInterface
public interface ResolveCallback<T> {
    void resolve(T result);
}
