// Stand-in for the Truecaller SDK's TrueProfile, the profile a sign-in service (not available
// here) shares.
package com.truecaller.android.sdk;

public class TrueProfile {
    /** With the country code, e.g. "+919876543210". */
    public String phoneNumber;
}
