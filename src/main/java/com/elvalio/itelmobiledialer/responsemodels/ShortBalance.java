/*
 * Mutable holder for five String values of a short balance answer: Status, Account, ErrorCode,
 * Balance and Color. Each is set and read unchanged.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class ShortBalance {
    private String Status;

    private String Account;

    private String ErrorCode;

    /**
     * Balance is kept as text, so the caller must parse it before any comparison or arithmetic,
     * and it stays null until set.
     */
    private String Balance;

    private String Color;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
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

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String Balance) {
        this.Balance = Balance;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String Color) {
        this.Color = Color;
    }

    /**
     * Prints all five fields under a ClassPojo label, with null where a field is unset.
     */
    @Override
    public String toString() {
        return "ClassPojo [Status = " + Status + ", Account = " + Account + ", ErrorCode = " + ErrorCode + ", Balance = " + Balance + ", Color = " + Color + "]";
    }
}
