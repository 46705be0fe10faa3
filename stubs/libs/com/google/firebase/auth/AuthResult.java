// Stand-in for Firebase Authentication's AuthResult, the result of a sign-in with a service that
// cannot be had here (the stand-in sign-in never succeeds, so no result is ever made).
package com.google.firebase.auth;

public interface AuthResult {
}
