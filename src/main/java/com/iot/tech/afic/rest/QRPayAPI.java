/*
 * Retrofit interface for two form-encoded POST payment calls that differ only in how the payer is
 * identified: pay sends a key, and payUsingHashCode sends a hash code. Both send a callback URL,
 * amount, merchant, description and reference number as form fields. Each returns a Call whose
 * body is parsed into a PaymentResponse, and the relative paths resolve against the Retrofit base
 * URL.
 */
package com.iot.tech.afic.rest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface QRPayAPI {

    // pays with the passenger's QRPay key (from the passenger's QR)
    @FormUrlEncoded
    @POST("pay")
    Call<PaymentResponse> pay(@Field("key") String key,
                              @Field("callbackUrl") String callbackUrl,
                              @Field("amount") double amount,
                              @Field("merchant") String merchant,
                              @Field("description") String description,
                              @Field("referenceNo") String referenceNo);

    // pays with the hash code of the passenger's bCODE
    @FormUrlEncoded
    @POST("payUsingHashCode")
    Call<PaymentResponse> payUsingHashCode(@Field("hashCode") String hashCode,
                                           @Field("callbackUrl") String callbackUrl,
                                           @Field("amount") double amount,
                                           @Field("merchant") String merchant,
                                           @Field("description") String description,
                                           @Field("referenceNo") String referenceNo);
}
