/*
 * Public-field holder linking a number to a group's id, name, creator and member value.
 */
package com.elvalio.itelmobiledialer.databaseentry;

public class SubscriberEntry {
	public String groupName;
	public String creator;
	public String groupId;
	public String number;
	public int member;
}
