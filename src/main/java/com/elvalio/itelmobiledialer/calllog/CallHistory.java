/*
 * Copies a log row into the form the call details dialog reads, turning the stored seconds into
 * minutes.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;

import java.text.DecimalFormat;

/**
 * Calls of the log as the call details dialog shows them.
 */
public class CallHistory {

    public static class CallDetail {
        public String number;
        /**
         * Minutes, e.g. "2.5" for a call of 150 seconds.
         */
        public String duration;
        public String cost;
        public String callType;
        public long time;
        public String countryCode;

        public CallDetail(CallLogEntry entry) {
            number = entry.number;
            // "0.##" keeps at most two decimals and drops trailing zeros: 100 s gives "1.67" and
            // 60 s gives "1".
            duration = new DecimalFormat("0.##").format(entry.duration / 60.0);
            cost = entry.callCost;
            callType = entry.callType;
            time = entry.time;
            countryCode = entry.countryCode;
        }
    }
}
