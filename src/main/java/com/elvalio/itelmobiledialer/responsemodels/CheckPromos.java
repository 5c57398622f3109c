/*
 * Holds promotion data as seven text fields: the promo text, the image, web and click URLs, a
 * message, an error code and an opt-in value, each set and read through plain accessors.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class CheckPromos
{
	private String PromoText;

	private String ImageURL;

	private String WebURL;

	private String Message;

	private String ClickURL;

	private String ErrorCode;

	private String Optin;

	/**
	 * The Optin getter sits apart from its setter at the end of the class; both work on the same
	 * field.
	 */
	public String getOptin ()
	{
		return Optin;
	}

	public String getPromoText ()
	{
		return PromoText;
	}

	public void setPromoText (String PromoText)
	{
		this.PromoText = PromoText;
	}

	public String getImageURL ()
	{
		return ImageURL;
	}

	public void setImageURL (String ImageURL)
	{
		this.ImageURL = ImageURL;
	}

	public String getWebURL ()
	{
		return WebURL;
	}

	public void setWebURL (String WebURL)
	{
		this.WebURL = WebURL;
	}

	public String getMessage ()
	{
		return Message;
	}

	public void setMessage (String Message)
	{
		this.Message = Message;
	}

	public String getClickURL ()
	{
		return ClickURL;
	}

	public void setClickURL (String ClickURL)
	{
		this.ClickURL = ClickURL;
	}

	public String getErrorCode ()
	{
		return ErrorCode;
	}

	public void setErrorCode (String ErrorCode)
	{
		this.ErrorCode = ErrorCode;
	}

	public void setOptin(String optin)
	{
		Optin = optin;
	}

	@Override
	public String toString()
	{
		// Includes all seven fields in declaration order, with Optin last; an unset URL prints as
		// null.
		return "ClassPojo [PromoText = "+PromoText+", ImageURL = "+ImageURL+", WebURL = "+WebURL+", Message = "+Message+", ClickURL = "+ClickURL+", ErrorCode = "+ErrorCode+", Optin = "+Optin+"]";
	}
}
