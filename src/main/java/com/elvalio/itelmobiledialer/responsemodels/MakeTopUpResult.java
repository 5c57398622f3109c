/*
 * A plain holder for the nine text fields of a top-up purchase reply, filled through setters and
 * read through getters with no checks or conversion. A field that was never set reads as null.
 */
package com.elvalio.itelmobiledialer.responsemodels;

/**
 * Reply of a top-up purchase. Status "1" means the top-up went through; any other value means it failed.
 */
public class MakeTopUpResult {
    /**
     * Kept apart from Status: this class neither ties them together nor derives one from the
     * other, so a reply can carry any mix of values.
     */
    private String ResponseCode;

    private String ResponseMessage;

    private String TransactionID;

    private String PhoneNumber;

    private String ProductName;

    /**
     * Kept as text as received, so any arithmetic needs the caller to parse it; nothing here
     * checks its format.
     */
    private String Amount;

    private String Details;

    private String Validity;

    /**
     * Text as received, like every other field; it holds whatever value the reply put there, and
     * no check is made.
     */
    private String Status;

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String ResponseCode) {
        this.ResponseCode = ResponseCode;
    }

    public String getResponseMessage() {
        return ResponseMessage;
    }

    public void setResponseMessage(String ResponseMessage) {
        this.ResponseMessage = ResponseMessage;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionID(String TransactionID) {
        this.TransactionID = TransactionID;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String Details) {
        this.Details = Details;
    }

    public String getValidity() {
        return Validity;
    }

    public void setValidity(String Validity) {
        this.Validity = Validity;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    @Override
    public String toString() {
        // Prints all nine fields in declaration order under the label ClassPojo, with null for
        // fields that were never set.
        return "ClassPojo [ResponseCode = " + ResponseCode + ", ResponseMessage = " + ResponseMessage + ", TransactionID = " + TransactionID + ", PhoneNumber = " + PhoneNumber + ", ProductName = " + ProductName + ", Amount = " + Amount + ", Details = " + Details + ", Validity = " + Validity + ", Status = " + Status + "]";
    }
}
