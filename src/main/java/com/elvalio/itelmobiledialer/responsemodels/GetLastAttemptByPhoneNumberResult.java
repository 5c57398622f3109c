/*
 * Holds the two text fields of the last-attempt reply. Each getter returns null until its setter
 * runs, and nothing here converts or checks the values.
 */
package com.elvalio.itelmobiledialer.responsemodels;

/**
 * Reply of the last top-up attempt lookup for a phone number. ResponseCode "1" means an attempt was found.
 */
public class GetLastAttemptByPhoneNumberResult {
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
        // Lists both fields under the label ClassPojo and prints null for any field that was never
        // set.
        return "ClassPojo [ResponseCode = " + ResponseCode + ", ResponseMessage = " + ResponseMessage + "]";
    }
}
