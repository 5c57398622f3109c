/*
 * Holds three text values, a formatted value, a description and a raw value, through plain getters
 * and setters. No field is checked or converted, so each stays null until its setter is called.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class AutoRecValues
{
	private String FormatedValue;

	private String Description;

	private String value;

	public String getFormatedValue ()
	{
		return FormatedValue;
	}

	public void setFormatedValue (String FormatedValue)
	{
		this.FormatedValue = FormatedValue;
	}

	public String getDescription ()
	{
		return Description;
	}

	public void setDescription (String Description)
	{
		this.Description = Description;
	}

	public String getValue ()
	{
		return value;
	}

	public void setValue (String value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return "ClassPojo [FormatedValue = "+FormatedValue+", Description = "+Description+", value = "+value+"]";
	}
}
