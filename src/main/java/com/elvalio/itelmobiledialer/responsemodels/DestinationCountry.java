/*
 * Holds one destination entry as nine text fields: a description, a country code, a break ID and
 * break code, a regular and a premium rate, and the fields Venezuela, Solollama and Tigo. Each
 * field has a plain accessor, and no values are checked.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class DestinationCountry
{
	/**
	 * RatePremium and RateRegular are text, so parse them before comparing. As strings, "10.0"
	 * sorts before "9.5" even though 9.5 is the smaller number.
	 */
	private String RatePremium;

	private String Description;

	private String BreakID;

	private String Venezuela;

	private String Solollama;

	private String CountryCode;

	private String BreakCode;

	private String RateRegular;

	private String Tigo;

	public String getRatePremium ()
	{
		return RatePremium;
	}

	public void setRatePremium (String RatePremium)
	{
		this.RatePremium = RatePremium;
	}

	public String getDescription ()
	{
		return Description;
	}

	public void setDescription (String Description)
	{
		this.Description = Description;
	}

	public String getBreakID ()
	{
		return BreakID;
	}

	public void setBreakID (String BreakID)
	{
		this.BreakID = BreakID;
	}

	public String getVenezuela ()
	{
		return Venezuela;
	}

	public void setVenezuela (String Venezuela)
	{
		this.Venezuela = Venezuela;
	}

	public String getSolollama ()
	{
		return Solollama;
	}

	public void setSolollama (String Solollama)
	{
		this.Solollama = Solollama;
	}

	public String getCountryCode ()
	{
		return CountryCode;
	}

	public void setCountryCode (String CountryCode)
	{
		this.CountryCode = CountryCode;
	}

	public String getBreakCode ()
	{
		return BreakCode;
	}

	public void setBreakCode (String BreakCode)
	{
		this.BreakCode = BreakCode;
	}

	public String getRateRegular ()
	{
		return RateRegular;
	}

	public void setRateRegular (String RateRegular)
	{
		this.RateRegular = RateRegular;
	}

	public String getTigo ()
	{
		return Tigo;
	}

	public void setTigo (String Tigo)
	{
		this.Tigo = Tigo;
	}

	@Override
	public String toString()
	{
		// Lists all nine fields in declaration order, so RatePremium comes first and Tigo last.
		return "ClassPojo [RatePremium = "+RatePremium+", Description = "+Description+", BreakID = "+BreakID+", Venezuela = "+Venezuela+", Solollama = "+Solollama+", CountryCode = "+CountryCode+", BreakCode = "+BreakCode+", RateRegular = "+RateRegular+", Tigo = "+Tigo+"]";
	}
}
