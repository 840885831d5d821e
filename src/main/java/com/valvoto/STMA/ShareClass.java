/*
 * Holds the API base address and a phone number as public static strings.
 */
package com.valvoto.STMA;

public class ShareClass {

    public static String ipAddress = "https://api.example/Api/";
    public static String phoneNumber = "0024900000000";

}
