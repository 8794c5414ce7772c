// Stand-in for the Firebase Auth SDK's FirebaseAuth: nobody is ever signed in, so sign-out has
// nothing to clear.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
