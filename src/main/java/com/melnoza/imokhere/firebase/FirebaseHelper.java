package com.melnoza.imokhere.firebase;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

import static com.melnoza.imokhere.common.MyUtil.myLog;

public class FirebaseHelper {

    /**
     * Signs in anonymously unless a user is signed in already. The uid is this client's id.
     */
    public static void getAnonymousAuthFirebase(Context context) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == null) {
            auth.signInAnonymously();
            myLog("FirebaseHelper", "signInAnonymously");
        }
    }
}
