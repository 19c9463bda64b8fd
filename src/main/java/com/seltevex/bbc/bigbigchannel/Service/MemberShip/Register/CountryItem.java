/*
 * The two field sets are independent; nothing here copies one into the other.
 */
package com.seltevex.bbc.bigbigchannel.Service.MemberShip.Register;

/** A country of the server's list; the screens fill it under two sets of names. */
public class CountryItem {
    public String countryCode, phoneCode, countryName;
    public String name, code;
}
