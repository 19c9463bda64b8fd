/*
 * Empty marker interface with no methods, so implementing it adds no obligations.
 */
package com.cydara.bbcmembership.components.mvp;

public interface BasePresenter {
}
