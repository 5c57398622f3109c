/*
 * Holds one top-up record in public fields. The constructor takes number and amount before status,
 * unlike the field order, so callers must pass arguments in that order.
 */
package com.elvalio.itelmobiledialer.databaseentry;

public class DataEntry {
	public int topUpId;
	public int status;
	public String number;
	public String amount;
	public long date;

	public DataEntry(int topUpId, String number, String amount, int status, long date){
		 this.topUpId = topUpId;
		 this.number = number;
		 this.amount = amount;
		 this.status = status;
		 this.date = date;
	}
}
