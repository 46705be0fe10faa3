// Stand-in for Firebase Authentication's PhoneAuthCredential, a phone sign-in credential for a
// service that cannot be had here.
package com.google.firebase.auth;

/**
 * The verification id a code was sent under and the code the user typed.
 */
public class PhoneAuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String toString() {
        return "PhoneAuthCredential{verificationId=" + verificationId + ", smsCode=" + smsCode + "}";
    }
}
