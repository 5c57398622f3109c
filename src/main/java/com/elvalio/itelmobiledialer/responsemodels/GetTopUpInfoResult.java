/*
 * Holds the code and message of the top-up info reply as plain text. A getter returns null until
 * its setter runs, and no value is validated here.
 */
package com.elvalio.itelmobiledialer.responsemodels;

/**
 * Reply of the top-up info lookup. ResponseCode "1" means the number can be topped up; other codes come with a ResponseMessage.
 */
public class GetTopUpInfoResult {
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
        // Prints both fields under the label ClassPojo; fields that were never set show as null.
        return "ClassPojo [ResponseCode = " + ResponseCode + ", ResponseMessage = " + ResponseMessage + "]";
    }
}
