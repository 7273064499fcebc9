// Stand-in for the Play Billing library; the store is not rebuilt here.
package com.android.billingclient.api;

/**
 * Carries only the response code, without the library's debug message.
 */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
