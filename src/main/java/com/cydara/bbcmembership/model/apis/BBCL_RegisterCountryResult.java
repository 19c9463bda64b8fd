/*
 * Holds three public text fields for one country, all null until set.
 */
package com.cydara.bbcmembership.model.apis;

/**
 * One country of the register form's country list.
 */
public class BBCL_RegisterCountryResult {
    public String countryCode;
    public String phoneCode;
    public String countryName;
}
