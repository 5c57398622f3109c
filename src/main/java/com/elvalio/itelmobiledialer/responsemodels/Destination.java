/*
 * Holds a destination description and its rate as text with plain accessors. It declares no
 * toString, so printing it gives Object's class-name-and-hash form.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class Destination
{
	private String Description;

	private String Rate;

	public String getDescription ()
	{
		return Description;
	}

	public void setDescription (String Description)
	{
		this.Description = Description;
	}

	public String getRate ()
	{
		return Rate;
	}

	public void setRate (String Rate)
	{
		this.Rate = Rate;
	}
}
