/*
 * Mutable holder for six String values of a resend purchase answer. Each value is stored and
 * returned unchanged by its getter and setter.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class ResendPurResponse {
    private String TransactionID;

    private String VirtualNumber;

    private String Message;

    private String Account;

    private String ErrorCode;

    /**
     * Amount is text like the other fields, so a caller must parse it before doing arithmetic, and
     * it reads null when never set.
     */
    private String Amount;

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionID(String TransactionID) {
        this.TransactionID = TransactionID;
    }

    public String getVirtualNumber() {
        return VirtualNumber;
    }

    public void setVirtualNumber(String VirtualNumber) {
        this.VirtualNumber = VirtualNumber;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    /**
     * Builds one text of name = value pairs under a ClassPojo label, with null shown for any field
     * that was never set.
     */
    @Override
    public String toString() {
        return "ClassPojo [TransactionID = " + TransactionID + ", VirtualNumber = " + VirtualNumber + ", Message = " + Message + ", Account = " + Account + ", ErrorCode = " + ErrorCode + "]";
    }
}
