/*
 * Holds five text fields for a call result, Telephone, Account, ErrorCode, CallID and Message.
 * Each is set and read through a plain accessor with no checks.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class CallIDResponse
{
	private String Telephone;

	private String Account;

	private String ErrorCode;

	private String CallID;

	private String Message;

	public String getTelephone ()
	{
		return Telephone;
	}

	public void setTelephone (String Telephone)
	{
		this.Telephone = Telephone;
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

	public String getMessage ()
	{
		return Message;
	}

	public void setMessage (String Message)
	{
		this.Message = Message;
	}

	@Override
	public String toString()
	{
		// Message is not part of this text. An instance with nothing set prints as ClassPojo
		// [Telephone = null, Account = null, ErrorCode = null, CallID = null].
		return "ClassPojo [Telephone = "+Telephone+", Account = "+Account+", ErrorCode = "+ErrorCode+", CallID = "+CallID+"]";
	}
}
