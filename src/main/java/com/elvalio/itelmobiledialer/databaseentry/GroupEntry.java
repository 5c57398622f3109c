/*
 * Public-field holder for one group's id, name, creator and member values.
 */
package com.elvalio.itelmobiledialer.databaseentry;

public class GroupEntry {
	public int creator;
	public String groupId;
	public String groupName;
	public int member;
}
