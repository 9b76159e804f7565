/*
 * Stand-in for AndroidX view binding (not served here), which the colour picker's dialog uses: a
 * generated binding hands out its layout's root view.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
