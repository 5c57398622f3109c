/*
 * Carries an account snapshot as 23 independent text fields: phones, contact and address data,
 * status, plan details, expirations, points, balance and an error code. Setters store the given
 * reference unchanged and getters return it, with no parsing, validation or defaulting, so every
 * field starts as null. Values that look numeric or date-like, such as Balance, Points,
 * MonthsSinceOpen or DateExpiration, stay strings and must be parsed by callers.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class Balance
{
	/**
	 * The three phone fields are declared in the order 1, 3, 2, and toString prints them in that
	 * same order.
	 */
	private String Phone1;

	private String Phone3;

	private String Phone2;
	private String Contact;
	private String Account;
	private String MonthsSinceOpen;
	private String Country;
	private String Points;
	private String ZipCode;
	private String Group;
	private String City;

	private String Status;
	private String PlanName;
	private String State;
	private String Email;
	private String Address2;
	private String Address1;
	private String PlanMinutesLeft;
	private String DateExpiration;
	private String PlanExpiration;
	private String ErrorCode;
	/**
	 * This field shares its name with the class; in expressions such as the getter's return, the
	 * simple name Balance refers to this String field.
	 */
	private String Balance;
	private String Plan;

	public String getPhone1 ()
	{
		return Phone1;
	}

	public void setPhone1 (String Phone1)
	{
		this.Phone1 = Phone1;
	}

	public String getPhone3 ()
	{
		return Phone3;
	}

	public void setPhone3 (String Phone3)
	{
		this.Phone3 = Phone3;
	}

	public String getPhone2 ()
	{
		return Phone2;
	}

	public void setPhone2 (String Phone2)
	{
		this.Phone2 = Phone2;
	}

	public String getContact ()
	{
		return Contact;
	}

	public void setContact (String Contact)
	{
		this.Contact = Contact;
	}

	public String getAccount ()
	{
		return Account;
	}

	public void setAccount (String Account)
	{
		this.Account = Account;
	}

	public String getMonthsSinceOpen ()
	{
		return MonthsSinceOpen;
	}

	public void setMonthsSinceOpen (String MonthsSinceOpen)
	{
		this.MonthsSinceOpen = MonthsSinceOpen;
	}

	public String getCountry ()
	{
		return Country;
	}

	public void setCountry (String Country)
	{
		this.Country = Country;
	}

	public String getPoints ()
	{
		return Points;
	}

	public void setPoints (String Points)
	{
		this.Points = Points;
	}

	public String getZipCode ()
	{
		return ZipCode;
	}

	public void setZipCode (String ZipCode)
	{
		this.ZipCode = ZipCode;
	}

	public String getGroup ()
	{
		return Group;
	}

	public void setGroup (String Group)
	{
		this.Group = Group;
	}

	public String getCity ()
	{
		return City;
	}

	public void setCity (String City)
	{
		this.City = City;
	}

	public String getStatus ()
	{
		return Status;
	}

	public void setStatus (String Status)
	{
		this.Status = Status;
	}

	public String getPlanName ()
	{
		return PlanName;
	}

	public void setPlanName (String PlanName)
	{
		this.PlanName = PlanName;
	}

	public String getState ()
	{
		return State;
	}

	public void setState (String State)
	{
		this.State = State;
	}

	public String getEmail ()
	{
		return Email;
	}

	public void setEmail (String Email)
	{
		this.Email = Email;
	}

	public String getAddress2 ()
	{
		return Address2;
	}

	public void setAddress2 (String Address2)
	{
		this.Address2 = Address2;
	}

	public String getAddress1 ()
	{
		return Address1;
	}

	public void setAddress1 (String Address1)
	{
		this.Address1 = Address1;
	}

	/**
	 * Returned as text; a caller that needs a number must parse it and handle null or non-numeric
	 * content itself.
	 */
	public String getPlanMinutesLeft ()
	{
		return PlanMinutesLeft;
	}

	public void setPlanMinutesLeft (String PlanMinutesLeft)
	{
		this.PlanMinutesLeft = PlanMinutesLeft;
	}

	public String getDateExpiration ()
	{
		return DateExpiration;
	}

	public void setDateExpiration (String DateExpiration)
	{
		this.DateExpiration = DateExpiration;
	}

	public String getPlanExpiration ()
	{
		return PlanExpiration;
	}

	public void setPlanExpiration (String PlanExpiration)
	{
		this.PlanExpiration = PlanExpiration;
	}

	public String getErrorCode ()
	{
		return ErrorCode;
	}

	public void setErrorCode (String ErrorCode)
	{
		this.ErrorCode = ErrorCode;
	}

	public String getBalance ()
	{
		return Balance;
	}

	public void setBalance (String Balance)
	{
		this.Balance = Balance;
	}

	public String getPlan ()
	{
		return Plan;
	}

	public void setPlan (String Plan)
	{
		this.Plan = Plan;
	}

	@Override
	public String toString()
	{
		// Builds one line that starts with the fixed label ClassPojo, then lists all 23 name =
		// value pairs in declaration order. A field that was never set prints as null through
		// string concatenation, for example Phone1 = null.
		return "ClassPojo [Phone1 = "+Phone1+", Phone3 = "+Phone3+", Phone2 = "+Phone2+", Contact = "+Contact+", Account = "+Account+", MonthsSinceOpen = "+MonthsSinceOpen+", Country = "+Country+", Points = "+Points+", ZipCode = "+ZipCode+", Group = "+Group+", City = "+City+", Status = "+Status+", PlanName = "+PlanName+", State = "+State+", Email = "+Email+", Address2 = "+Address2+", Address1 = "+Address1+", PlanMinutesLeft = "+PlanMinutesLeft+", DateExpiration = "+DateExpiration+", PlanExpiration = "+PlanExpiration+", ErrorCode = "+ErrorCode+", Balance = "+Balance+", Plan = "+Plan+"]";
	}
}
