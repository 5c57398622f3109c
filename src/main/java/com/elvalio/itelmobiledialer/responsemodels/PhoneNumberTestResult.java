/*
 * Holds the code and message of the number check as plain text, set and read through accessors
 * with no conversion; unset fields read as null.
 */
package com.elvalio.itelmobiledialer.responsemodels;

/**
 * Reply of the top-up number check. ResponseCode "1" accepts the number, "100" rejects it.
 */
public class PhoneNumberTestResult {
    private String ResponseCode;

    private String ResponseMessage;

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

    @Override
    public String toString() {
        // Lists both fields under the label ClassPojo, with null for fields that were never set.
        return "ClassPojo [ResponseCode = " + ResponseCode + ", ResponseMessage = " + ResponseMessage + "]";
    }
}
