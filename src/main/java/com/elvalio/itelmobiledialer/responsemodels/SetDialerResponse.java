/*
 * Mutable holder for six String values of a dialer setup answer, among them AccessNumber, CallID
 * and Destination. Each has a plain getter and setter with no validation, so unset fields read as
 * null.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class SetDialerResponse {
    private String AccessNumber;

    private String Account;

    private String ErrorCode;

    private String Destination;

    private String Message;

    /**
     * CallID is plain text, and nothing here checks its format or whether it is empty.
     */
    private String CallID;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getAccessNumber() {
        return AccessNumber;
    }

    public void setAccessNumber(String AccessNumber) {
        this.AccessNumber = AccessNumber;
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

    public String getCallID() {
        return CallID;
    }

    public void setCallID(String CallID) {
        this.CallID = CallID;
    }

    /**
     * Builds a ClassPojo-labelled text of name = value pairs, where unset fields show as null.
     */
    @Override
    public String toString() {
        return "ClassPojo [AccessNumber = " + AccessNumber + ", Account = " + Account + ", ErrorCode = " + ErrorCode + ", Destination = " + Destination + "]";
    }
}
