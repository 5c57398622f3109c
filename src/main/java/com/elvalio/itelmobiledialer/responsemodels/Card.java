/*
 * Describes a stored card and its recharge settings as eleven text fields with plain accessors. It
 * implements Serializable, so an instance can be written with Java object streams, and all of its
 * fields are Strings, which are serializable themselves.
 */
package com.elvalio.itelmobiledialer.responsemodels;

import java.io.Serializable;

public class Card implements Serializable
{
	private String Description;

	private String RechargeType;

	private String Expiration;

	private String Type;

	private String Account;

	/**
	 * RechargeAmount and AutoRechargeMinimum are kept as text. Parse them before comparing,
	 * because in string order "100" sorts before "20".
	 */
	private String RechargeAmount;

	private String AutoRechargeMinimum;

	private String CreditCard;

	private String OperationType;

	private String CardfileID;

	private String RechargeTypeDes;

	public String getRechargeTypeDes ()
	{
		return RechargeTypeDes;
	}

	/**
	 * This is the only setter here whose parameter name differs in case from the field. Because
	 * the names differ, the assignment needs no this prefix.
	 */
	public void setRechargeTypeDes (String rechargeTypeDes)
	{
		RechargeTypeDes = rechargeTypeDes;
	}

	public String getDescription ()
	{
		return Description;
	}

	public void setDescription (String Description)
	{
		this.Description = Description;
	}

	public String getRechargeType ()
	{
		return RechargeType;
	}

	public void setRechargeType (String RechargeType)
	{
		this.RechargeType = RechargeType;
	}

	public String getExpiration ()
	{
		return Expiration;
	}

	public void setExpiration (String Expiration)
	{
		this.Expiration = Expiration;
	}

	public String getType ()
	{
		return Type;
	}

	public void setType (String Type)
	{
		this.Type = Type;
	}

	public String getAccount ()
	{
		return Account;
	}

	public void setAccount (String Account)
	{
		this.Account = Account;
	}

	public String getRechargeAmount ()
	{
		return RechargeAmount;
	}

	public void setRechargeAmount (String RechargeAmount)
	{
		this.RechargeAmount = RechargeAmount;
	}

	public String getAutoRechargeMinimum ()
	{
		return AutoRechargeMinimum;
	}

	public void setAutoRechargeMinimum (String AutoRechargeMinimum)
	{
		this.AutoRechargeMinimum = AutoRechargeMinimum;
	}

	public String getCreditCard ()
	{
		return CreditCard;
	}

	public void setCreditCard (String CreditCard)
	{
		this.CreditCard = CreditCard;
	}

	public String getOperationType ()
	{
		return OperationType;
	}

	public void setOperationType (String OperationType)
	{
		this.OperationType = OperationType;
	}

	public String getCardfileID ()
	{
		return CardfileID;
	}

	public void setCardfileID (String CardfileID)
	{
		this.CardfileID = CardfileID;
	}

	@Override
	public String toString()
	{
		// RechargeTypeDes comes first even though it is declared last. The other ten fields then
		// follow in declaration order.
		return "ClassPojo [RechargeTypeDes = "+RechargeTypeDes+", Description = "+Description+", RechargeType = "+RechargeType+", Expiration = "+Expiration+", Type = "+Type+", Account = "+Account+", RechargeAmount = "+RechargeAmount+", AutoRechargeMinimum = "+AutoRechargeMinimum+", CreditCard = "+CreditCard+", OperationType = "+OperationType+", CardfileID = "+CardfileID+"]";
	}
}
