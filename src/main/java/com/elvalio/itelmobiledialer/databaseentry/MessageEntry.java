/*
 * Public-field holder for one message; messageId starts at 100, while messageType and
 * deliveryStatus start at 0.
 */
package com.elvalio.itelmobiledialer.databaseentry;

public class MessageEntry {
	public String callerId;
	public String number;
	public short messageType = 0;
	public short deliveryStatus = 0;
	public long date;
	public  short messageId = 100 ;
	public String messageContent;
	public String groupId;
	
}
