/*
 * Static fields shared across the whole process, so every screen reads and overwrites the same
 * call state.
 */
package com.elvalio.itelmobiledialer.dialer;

/**
 * The call being set up: route (13 Wi-Fi/data, 14 local call, -1 none), dialed number, call id
 * and country code.
 */
public class ITelMobileDialerGUI {

    public static int callType = -1;
    public static String dialedNumber = "";
    public static String callId;
    public static String callCountryCode;
}
