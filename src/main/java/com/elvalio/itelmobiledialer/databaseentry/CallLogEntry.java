/*
 * Serializable holder for one log row, with call fields and top-up fields together; type, viewType
 * and duration start at 0 and callStarted at false unless set.
 */
package com.elvalio.itelmobiledialer.databaseentry;

import java.io.Serializable;

public class CallLogEntry implements Serializable {

    public long id;
    public String number;
    public long time;
    public short type = 0;
    public short viewType = 0;
    public long duration = 0;
    public String callCost;
    public String callId;
    public String callType;
    public String countryCode;
    public boolean callStarted = false;

    public String topUpProdName;
    public String topUpAmount;
    public String transactionId;
    public String topUpDetails;
    public String topUpValidity;
    public String topUpStatus;
}
