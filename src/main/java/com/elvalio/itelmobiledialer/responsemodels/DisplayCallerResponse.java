/*
 * Holds four text fields, Message, Account, ResultCode and ErrorCode, with plain accessors.
 * ResultCode and ErrorCode are separate values, and neither is derived from the other.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class DisplayCallerResponse
{
	private String Message;

	private String Account;

	private String ResultCode;

	private String ErrorCode;

	public String getMessage ()
	{
		return Message;
	}

	public void setMessage (String Message)
	{
		this.Message = Message;
	}

	public String getAccount ()
	{
		return Account;
	}

	public void setAccount (String Account)
	{
		this.Account = Account;
	}

	public String getResultCode ()
	{
		return ResultCode;
	}

	public void setResultCode (String ResultCode)
	{
		this.ResultCode = ResultCode;
	}

	public String getErrorCode ()
	{
		return ErrorCode;
	}

	public void setErrorCode (String ErrorCode)
	{
		this.ErrorCode = ErrorCode;
	}

	@Override
	public String toString()
	{
		// All four fields appear in declaration order, and unset ones print as null.
		return "ClassPojo [Message = "+Message+", Account = "+Account+", ResultCode = "+ResultCode+", ErrorCode = "+ErrorCode+"]";
	}
}
