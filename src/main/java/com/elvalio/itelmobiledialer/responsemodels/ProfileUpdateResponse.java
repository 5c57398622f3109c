/*
 * Mutable holder for four String values of a profile update result: Message, Account, ResultCode
 * and ErrorCode. They are set and read through plain accessors with no checks.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class ProfileUpdateResponse {
    private String Message;

    private String Account;

    private String ResultCode;

    private String ErrorCode;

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

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.ResultCode = ResultCode;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    /**
     * Prints all four fields as name = value pairs under a ClassPojo label, and any unset field
     * appears as null.
     */
    @Override
    public String toString() {
        return "ClassPojo [Message = " + Message + ", Account = " + Account + ", ResultCode = " + ResultCode + ", ErrorCode = " + ErrorCode + "]";
    }
}
