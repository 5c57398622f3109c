/*
 * Holds a rate result for one country: its name, ID, code and rate, plus an error code and a
 * message, all kept as text with plain accessors.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class DestinationCTRATE
{
	private String CountryName;
	private String Message;
	private String CountryID;
	private String CountryCode;
	private String ErrorCode;
	/**
	 * Rate stays a String. Numeric use needs parsing, and a null or empty rate makes the standard
	 * parse methods throw.
	 */
	private String Rate;

	public String getCountryName()
	{
		return CountryName;
	}

	public void setCountryName(String CountryName)
	{
		this.CountryName = CountryName;
	}

	public String getMessage()
	{
		return Message;
	}

	public void setMessage(String Message)
	{
		this.Message = Message;
	}

	public String getCountryID()
	{
		return CountryID;
	}

	public void setCountryID(String CountryID)
	{
		this.CountryID = CountryID;
	}

	public String getCountryCode()
	{
		return CountryCode;
	}

	public void setCountryCode(String CountryCode)
	{
		this.CountryCode = CountryCode;
	}

	public String getErrorCode()
	{
		return ErrorCode;
	}

	public void setErrorCode(String ErrorCode)
	{
		this.ErrorCode = ErrorCode;
	}

	public String getRate()
	{
		return Rate;
	}

	public void setRate(String Rate)
	{
		this.Rate = Rate;
	}

	@Override
	public String toString()
	{
		// Prints every field in declaration order after the ClassPojo label.
		return "ClassPojo [CountryName = " + CountryName + ", Message = " + Message + ", CountryID = " + CountryID + ", CountryCode = " + CountryCode + ", ErrorCode = " + ErrorCode + ", Rate = " + Rate + "]";
	}
}
