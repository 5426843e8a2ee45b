package com.iot.tech.afic.rest;

public class PaymentResponse {

    /*
        Variables here correspond to the properties of a QRPay payment response
    */

    private String status;
    private String message;
    private String referenceNo;

    public PaymentResponse(){

    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getReferenceNo() {
        return referenceNo;
    }
}
