/*
 * Mutable holder for eight String values of a rate answer, such as Telephone, Destination and the
 * charge and credit figures, each reachable through a plain getter and setter. Every value, even
 * the charge figures, is kept as text, so the caller must parse it before any arithmetic. A value
 * that was never set stays null.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class RateResponse {
    /**
     * TotalMinutes is stored exactly as given, and nothing here checks that it is a number.
     */
    private String TotalMinutes;

    private String Telephone;

    private String ChargePerMinute;

    private String Credit;

    private String Account;

    private String ErrorCode;

    private String Destination;

    private String ChargePerCall;

    public String getTotalMinutes() {
        return TotalMinutes;
    }

    public void setTotalMinutes(String TotalMinutes) {
        this.TotalMinutes = TotalMinutes;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String Telephone) {
        this.Telephone = Telephone;
    }

    public String getChargePerMinute() {
        return ChargePerMinute;
    }

    public void setChargePerMinute(String ChargePerMinute) {
        this.ChargePerMinute = ChargePerMinute;
    }

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String Credit) {
        this.Credit = Credit;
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

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String Destination) {
        this.Destination = Destination;
    }

    public String getChargePerCall() {
        return ChargePerCall;
    }

    public void setChargePerCall(String ChargePerCall) {
        this.ChargePerCall = ChargePerCall;
    }

    /**
     * Builds one text of name = value pairs under a ClassPojo label, with null for any unset
     * field.
     */
    @Override
    public String toString() {
        return "ClassPojo [TotalMinutes = " + TotalMinutes + ", Telephone = " + Telephone + ", ChargePerMinute = " + ChargePerMinute + ", Credit = " + Credit + ", Account = " + Account + ", ErrorCode = " + ErrorCode + ", DestinationCountry = " + Destination + ", ChargePerCall = " + ChargePerCall + "]";
    }
}
