/*
 * Pairs a country Name with its CountryID and CountryCode, all stored as text through plain
 * accessors.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class Country
{

	private String Name;
	private String CountryID;
	private String CountryCode;

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		this.Name = name;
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

	@Override
	public String toString()
	{
		// For Name = Chile with both codes unset, this yields ClassPojo [Name = Chile, CountryID =
		// null, CountryCode = null].
		return "ClassPojo [Name = " + Name + ", CountryID = " + CountryID + ", CountryCode = " + CountryCode + "]";
	}
}
