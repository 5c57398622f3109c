/*
 * Mutable pair of String values, Message and ErrorCode, read and written through plain accessors.
 * toString shows both under a ClassPojo label and prints null for an unset one.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class ResponseError {
    private String Message;

    private String ErrorCode;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    @Override
    public String toString() {
        return "ClassPojo [Message = " + Message + ", ErrorCode = " + ErrorCode + "]";
    }
}
