/*
 * Holds five text fields, CallTo, CallFrom, Account, GroupID and ErrorCode, as a simple mutable
 * bean. Setters store values unchanged, and nothing links one field to another.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class CallSupResponse
{
	private String CallTo;

	private String Account;

	private String GroupID;

	private String ErrorCode;

	private String CallFrom;

	public String getCallTo ()
	{
		return CallTo;
	}

	public void setCallTo (String CallTo)
	{
		this.CallTo = CallTo;
	}

	public String getAccount ()
	{
		return Account;
	}

	public void setAccount (String Account)
	{
		this.Account = Account;
	}

	public String getGroupID ()
	{
		return GroupID;
	}

	public void setGroupID (String GroupID)
	{
		this.GroupID = GroupID;
	}

	public String getErrorCode ()
	{
		return ErrorCode;
	}

	public void setErrorCode (String ErrorCode)
	{
		this.ErrorCode = ErrorCode;
	}

	public String getCallFrom ()
	{
		return CallFrom;
	}

	public void setCallFrom (String CallFrom)
	{
		this.CallFrom = CallFrom;
	}

	@Override
	public String toString()
	{
		// Lists all five fields in declaration order after the fixed ClassPojo label; an unset
		// field prints as null.
		return "ClassPojo [CallTo = "+CallTo+", Account = "+Account+", GroupID = "+GroupID+", ErrorCode = "+ErrorCode+", CallFrom = "+CallFrom+"]";
	}
}
