/*
 * Holds only a package-visible OTP string, with no methods.
 */
package com.ij.shopcom;

public class SignInClassSarthak {
    String OTP;
}
