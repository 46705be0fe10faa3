// Stand-in for the Truecaller SDK's ITrueCallback, the answer channel of a sign-in service that
// cannot be had here.
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onVerificationRequired();
}
