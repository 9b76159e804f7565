package app.lyrical.ui;

import android.content.Context;

import com.google.firebase.FirebaseCommonRegistrar;

public final class ApplicationIdProvider implements LibraryVersion.Extractor {
  /**
   * A single shared instance, also returned by getInstance.
   */
  public static final ApplicationIdProvider INSTANCE = new ApplicationIdProvider();

  public static LibraryVersion.Extractor getInstance() {
    return INSTANCE;
  }

  @Override
  public String extract(Object obj) {
    // The object passed in must be a Context, because it is cast before being handed on.
    return FirebaseCommonRegistrar.b((Context) obj);
  }
}
