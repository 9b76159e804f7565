/*
 * Stand-in for the Firebase app initializer (not served here). There is no Firebase project, so
 * it only keeps the application that the other Firebase stand-ins serve.
 */
package app.common.lib.core;

import android.app.Application;

public class AppInitializer {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
