/*
 * Keeps the dialer's balance, colour and status strings in one lazily created shared instance, and
 * adds two static UI helpers. colorForStatus turns a status name into a colour, and
 * openRechargeOnClick makes a button open RechargeMainActivity. getInstance creates the shared
 * object on its first call. The public constructor still allows separate instances.
 */
package com.elvalio.itelmobiledialer.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.elvalio.itelmobiledialer.dialer.RechargeMainActivity;

/**
 * Holds the dialer's balance, status colour and status. All three start as empty strings, not null.
 */
public class DialerState {

    private static DialerState instance;

    public static DialerState getInstance() {
        if (instance == null) {
            instance = new DialerState();
        }

        return instance;
    }

    private String balance, color, status;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public DialerState() {
        this.balance = "";
        this.color = "";
        this.status = "";
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Matching is exact and case-sensitive: "GREEN" gives #00ff00 and "ORANGE" gives #FFA500.
     * Anything else gives red #ff0000, including null, "" and "green".
     */
    public static int colorForStatus(String status) {
        if (status != null && status.equals("GREEN")) {
            return (Color.parseColor("#00ff00"));
        } else if (status != null && status.equals("ORANGE")) {
            return (Color.parseColor("#FFA500"));
        } else {
            return (Color.parseColor("#ff0000"));
        }

    }

    /***
     * Adds a click listener to a button and to open recharge activity
     * @param rechargeNowButton
     */
    public static void openRechargeOnClick(final Button rechargeNowButton, final Activity activity) {
        rechargeNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new RechargeMainActivity from the activity that was passed
                // in.
                activity.startActivity(new Intent(activity, RechargeMainActivity.class));

            }
        });
    }
}
