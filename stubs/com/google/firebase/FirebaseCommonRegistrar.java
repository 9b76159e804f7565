/*
 * Stand-in for firebase-common's FirebaseCommonRegistrar (not served here), with only the
 * app-information extractor the app's code calls under the name it uses.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseCommonRegistrar {
    /** The application id of the app the context belongs to (its package name). */
    public static String b(Context context) {
        return context.getPackageName();
    }
}
