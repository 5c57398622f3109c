/*
 * Holds a message and an error code as text. Inside this package, the simple name Error refers to
 * this class rather than java.lang.Error, because same-package types take precedence over
 * java.lang.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class Error
{
	private String Message;

	private String ErrorCode;

	public String getMessage ()
	{
		return Message;
	}

	public void setMessage (String Message)
	{
		this.Message = Message;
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
		return "ClassPojo [Message = "+Message+", ErrorCode = "+ErrorCode+"]";
	}
}
