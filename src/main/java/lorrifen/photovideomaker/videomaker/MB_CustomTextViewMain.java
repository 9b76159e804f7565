/*
 * A TextView that acts as a plain TextView: the constructor passes the XML attributes to
 * initAttributes, which reads none of them.
 */
package lorrifen.photovideomaker.videomaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MB_CustomTextViewMain extends TextView {
  public MB_CustomTextViewMain(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs);
  }

  public final void initAttributes(AttributeSet attrs) {
  }
}
