/*
 * Public-field holder for one top-up; status starts at 1 unless a caller sets it.
 */
package com.elvalio.itelmobiledialer.databaseentry;

public class TopUpEntry {

	public String amount;
	public String transactionId;
	public short status = 1;
	public long date;
}
