/*
 * Holds the details of one call as nine text fields: amount, total minutes, telephone,
 * destination, call date, call ID, account, message and error code. Setters store values unchanged
 * and getters return them, so each field stays null until it is set.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class LastCallResponse
{
	/**
	 * Amount and TotalMinutes are text, so parse them before any arithmetic.
	 */
	private String Amount;

	private String TotalMinutes;

	private String Telephone;

	private String Message;

	/**
	 * CallDate is kept as the text it was given. No format is imposed here, so a caller that
	 * parses it must know the layout itself.
	 */
	private String CallDate;

	private String Account;

	private String ErrorCode;

	private String CallID;

	private String Destination;

	public String getAmount ()
	{
		return Amount;
	}

	public void setAmount (String Amount)
	{
		this.Amount = Amount;
	}

	public String getTotalMinutes ()
	{
		return TotalMinutes;
	}

	public void setTotalMinutes (String TotalMinutes)
	{
		this.TotalMinutes = TotalMinutes;
	}

	public String getTelephone ()
	{
		return Telephone;
	}

	public void setTelephone (String Telephone)
	{
		this.Telephone = Telephone;
	}

	public String getMessage ()
	{
		return Message;
	}

	public void setMessage (String Message)
	{
		this.Message = Message;
	}

	public String getCallDate ()
	{
		return CallDate;
	}

	public void setCallDate (String CallDate)
	{
		this.CallDate = CallDate;
	}

	public String getAccount ()
	{
		return Account;
	}

	public void setAccount (String Account)
	{
		this.Account = Account;
	}

	public String getErrorCode ()
	{
		return ErrorCode;
	}

	public void setErrorCode (String ErrorCode)
	{
		this.ErrorCode = ErrorCode;
	}

	public String getCallID ()
	{
		return CallID;
	}

	public void setCallID (String CallID)
	{
		this.CallID = CallID;
	}

	public String getDestination ()
	{
		return Destination;
	}

	public void setDestination (String Destination)
	{
		this.Destination = Destination;
	}

	@Override
	public String toString()
	{
		// Lists all nine fields in declaration order after the ClassPojo label.
		return "ClassPojo [Amount = "+Amount+", TotalMinutes = "+TotalMinutes+", Telephone = "+Telephone+", Message = "+Message+", CallDate = "+CallDate+", Account = "+Account+", ErrorCode = "+ErrorCode+", CallID = "+CallID+", Destination = "+Destination+"]";
	}
}
