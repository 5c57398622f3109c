/*
 * Mutable holder for thirteen String values of one account transaction record, each with a plain
 * getter and setter that store and return the value unchanged. No field is checked or converted,
 * so amounts and the date time stay text for the caller to parse, and any field never set reads as
 * null. The accessors share no state beyond their own field, so they can be called in any order.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class Transaction {
    private String Status;

    private String Amount;

    /**
     * This field has the same name as the class. Inside the class the name refers to the field,
     * and the getter reads it through this, which names the same field.
     */
    private String Transaction;

    private String TotalCharged;

    private String Category;

    private String Details;

    private String DateTime;

    private String Type;

    private String Account;

    private String ProductId;

    private String TaxAmount;

    private String CreditCard;

    private String OperationType;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public void setTransaction(String Transaction) {
        this.Transaction = Transaction;
    }

    public String getTransaction() {
        return this.Transaction;
    }

    public void setTotalCharged(String TotalCharged) {
        this.TotalCharged = TotalCharged;
    }

    public String getTotalCharged() {
        return TotalCharged;
    }

    public String getProductId() {
        return ProductId;
    }

    /**
     * The parameter is spelt productId with a lower-case p, so it does not shadow the field and
     * the bare assignment below writes ProductId without needing this.
     */
    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String Category) {
        this.Category = Category;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String Details) {
        this.Details = Details;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String DateTime) {
        this.DateTime = DateTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(String TaxAmount) {
        this.TaxAmount = TaxAmount;
    }

    public String getCreditCard() {
        return CreditCard;
    }

    public void setCreditCard(String CreditCard) {
        this.CreditCard = CreditCard;
    }

    public String getOperationType() {
        return OperationType;
    }

    public void setOperationType(String OperationType) {
        this.OperationType = OperationType;
    }

    /**
     * Joins the fields as name = value pairs under a ClassPojo label, printing null for any unset
     * field.
     */
    @Override
    public String toString() {
        return "ClassPojo [Status = " + Status + ", Amount = " + Amount + ", Transaction = " + Transaction + ", TotalCharged = " + TotalCharged + ", DateTime = " + DateTime + ", Type = " + Type + ", Account = " + Account + ", TaxAmount = " + TaxAmount + ", CreditCard = " + CreditCard + ", OperationType = " + OperationType + "]";
    }
}
