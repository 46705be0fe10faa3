// Stand-in for the Truecaller SDK's TrueSDK, a sign-in service that cannot be had here: it is never
// usable and shares no profile.
package com.truecaller.android.sdk;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

public class TrueSDK {

    /** The error type reported for every profile request: the service is not there. */
    private static final int ERROR_TYPE_NOT_USABLE = 0;

    private static TrueSDK instance;

    private final TrueSdkScope scope;

    private TrueSDK(TrueSdkScope scope) {
        this.scope = scope;
    }

    public static void init(TrueSdkScope scope) {
        instance = new TrueSDK(scope);
    }

    /** The instance made by {@link #init}, null before it. */
    public static TrueSDK getInstance() {
        return instance;
    }

    public boolean isUsable() {
        return false;
    }

    public void setLocale(Locale locale) {
    }

    /** Reports to the scope's callback that no profile can be shared. */
    public void getUserProfile(Fragment fragment) {
        scope.callback.onFailureProfileShared(new TrueError(ERROR_TYPE_NOT_USABLE));
    }

    /** No profile request ever starts an activity, so no result is ever taken. */
    public boolean onActivityResultObtained(FragmentActivity activity, int resultCode, Intent data) {
        return false;
    }
}
