/*
 * Response model carrying one verify string, used as the credit-score request payload.
 */
package com.dordadex.verification;

public class CreditScoreBase {

    private String verify;

    public String getVerify() {
        return verify;
    }
}
