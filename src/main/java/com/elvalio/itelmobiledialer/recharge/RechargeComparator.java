/*
 * Holds the display fields of one recharge report row and its date in milliseconds. The
 * Transaction constructor copies the fields and parses the date once. compare then orders by that
 * number alone, so sorting never parses strings again.
 */
package com.elvalio.itelmobiledialer.recharge;

import com.elvalio.itelmobiledialer.responsemodels.Transaction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * One row of the recharge report, taken from a Transaction. An instance made with the no-arg
 * constructor is used as the comparator that puts the newest row first.
 */
public class RechargeComparator implements Comparator<RechargeComparator> {

    private String date;
    private String amount;
    private String details;
    private String status;
    private String transactionId;
    /**
     * The date in milliseconds, 0 when it could not be read, so such rows sort last.
     */
    private long time;

    public RechargeComparator() {
    }

    public RechargeComparator(Transaction transaction) {
        this.date = transaction.getDateTime();
        this.amount = transaction.getAmount();
        // The details are shown when present, otherwise the transaction type.
        this.details = transaction.getDetails() != null ? transaction.getDetails() : transaction.getType();
        this.status = transaction.getStatus();
        this.transactionId = transaction.getTransaction();
        this.time = parseTime(date);
    }

    // Reads dates such as "3/14/2024 9:05:00 PM".
    private static long parseTime(String date) {
        if (date == null) {
            return 0;
        }
        try {
            // Locale.US keeps the AM/PM marker in English whatever the device language; text that
            // does not match this pattern gives 0.
            return new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getDetails() {
        return details;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public int compare(RechargeComparator first, RechargeComparator second) {
        // The arguments are swapped to sort newest first: compare with times 100 and 200 returns
        // 1, so the row with 200 comes first.
        return Long.compare(second.time, first.time);
    }
}
