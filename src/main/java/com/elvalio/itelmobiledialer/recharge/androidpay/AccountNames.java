/*
 * One shared constant for the account used when wallet fragments are created.
 */
package com.elvalio.itelmobiledialer.recharge.androidpay;

/**
 * Account the wallet fragments are set up with; empty means the wallet's default account.
 */
public class AccountNames {
    public static final String ACCOUNT_NAME = "";
}
