/*
 * Public-field holder for one SMS log row, with no logic.
 */
package com.elvalio.itelmobiledialer.databaseentry;

public class SmsEntry {
	public int id;
	public String callerId;
	public String number;
	public long time;
	public int type;
}
