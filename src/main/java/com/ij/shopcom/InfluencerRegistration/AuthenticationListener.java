package com.ij.shopcom.InfluencerRegistration;

/**
 * Callback that receives the access token once the login dialog extracts it.
 */
public interface AuthenticationListener {
    void onTokenReceived(String auth_token);
}
