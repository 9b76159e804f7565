/*
 * Stand-in for Firebase's app initializer, FirebaseApp (not served here). There is no Firebase
 * project, so no app is made: initializeApp answers null, as the library does when it finds no
 * project settings.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
