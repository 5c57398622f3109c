/*
 * Holds a recharge result as nine text fields: transaction ID, virtual number, amount, tax,
 * service charge, payment form, account, message and error code, each with a plain accessor.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class PinRechargeResponse
{
	private String TransactionID;

	private String VirtualNumber;

	/**
	 * Amount, Tax and ServiceCharge are independent strings. Nothing here adds them or checks that
	 * they agree, so any total must be parsed and computed by the caller; for example, 10.00 plus
	 * 0.50 plus 0.25 gives 10.75.
	 */
	private String Amount;

	private String Message;

	private String Account;

	private String Tax;

	private String PaymentForm;

	private String ErrorCode;

	private String ServiceCharge;

	public String getTransactionID ()
	{
		return TransactionID;
	}

	public void setTransactionID (String TransactionID)
	{
		this.TransactionID = TransactionID;
	}

	public String getVirtualNumber ()
	{
		return VirtualNumber;
	}

	public void setVirtualNumber (String VirtualNumber)
	{
		this.VirtualNumber = VirtualNumber;
	}

	public String getAmount ()
	{
		return Amount;
	}

	public void setAmount (String Amount)
	{
		this.Amount = Amount;
	}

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

	public String getTax ()
	{
		return Tax;
	}

	public void setTax (String Tax)
	{
		this.Tax = Tax;
	}

	public String getPaymentForm ()
	{
		return PaymentForm;
	}

	public void setPaymentForm (String PaymentForm)
	{
		this.PaymentForm = PaymentForm;
	}

	public String getErrorCode ()
	{
		return ErrorCode;
	}

	public void setErrorCode (String ErrorCode)
	{
		this.ErrorCode = ErrorCode;
	}

	public String getServiceCharge ()
	{
		return ServiceCharge;
	}

	public void setServiceCharge (String ServiceCharge)
	{
		this.ServiceCharge = ServiceCharge;
	}

	@Override
	public String toString()
	{
		// Prints all nine fields in declaration order; unset ones print as null.
		return "ClassPojo [TransactionID = "+TransactionID+", VirtualNumber = "+VirtualNumber+", Amount = "+Amount+", Message = "+Message+", Account = "+Account+", Tax = "+Tax+", PaymentForm = "+PaymentForm+", ErrorCode = "+ErrorCode+", ServiceCharge = "+ServiceCharge+"]";
	}
}
