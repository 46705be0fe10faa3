// Stand-in for Firebase's FirebaseException, the error of a sign-in service that cannot be had here.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
