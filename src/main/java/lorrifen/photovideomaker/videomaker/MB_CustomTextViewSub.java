/*
 * A TextView that, when inflated from XML, uses the font from assets/fonts/fontsub.ttf with bold
 * style.
 */
package lorrifen.photovideomaker.videomaker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MB_CustomTextViewSub extends TextView {

  public MB_CustomTextViewSub(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyCustomFont(attrs);
  }

  public final void applyCustomFont(AttributeSet attrs) {
    // The attributes are null when the view is built in code, so such views keep the default
    // typeface. If the font cannot be loaded, only a stack trace is printed.
    if (attrs != null) {
      try {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontsub.ttf");
        setTypeface(typeface, Typeface.BOLD);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
