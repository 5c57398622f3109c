/*
 * One public static flag, false at start, with no synchronisation.
 */
package com.elvalio.itelmobiledialer.signalling;

/**
 * Registration state of the SIP account, set by RootActivity.
 */
public class SIPProvider {

    public static boolean registered = false;
}
