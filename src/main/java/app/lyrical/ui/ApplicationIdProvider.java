/*
 * Provides one shared VersionExtractor for Firebase's LibraryVersionComponent. For each Context it
 * returns the string that FirebaseCommonRegistrar.b gives, and getInstance always hands back the
 * same INSTANCE.
 */
package app.lyrical.ui;

import android.content.Context;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

public final class ApplicationIdProvider implements LibraryVersionComponent.VersionExtractor<Context> {
  public static final ApplicationIdProvider INSTANCE = new ApplicationIdProvider();

  public static LibraryVersionComponent.VersionExtractor<Context> getInstance() {
    return INSTANCE;
  }

  @Override
  public String extract(Context context) {
    return FirebaseCommonRegistrar.b(context);
  }
}
