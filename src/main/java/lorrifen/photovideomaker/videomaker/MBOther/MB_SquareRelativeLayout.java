/*
 * Forces a RelativeLayout to measure as a square: it picks one side length from the incoming width
 * and height specs and passes it to the parent measure as an exact spec for both dimensions.
 */
package lorrifen.photovideomaker.videomaker.MBOther;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MB_SquareRelativeLayout extends RelativeLayout {
    public MB_SquareRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int mode2 = MeasureSpec.getMode(heightMeasureSpec);
        int size2 = MeasureSpec.getSize(heightMeasureSpec);
        int squareSize = size;
        // An exact, positive width wins; otherwise an exact,
        // positive height; otherwise the smaller of the two sizes, e.g. 720 by 480 gives 480.
        if (mode != MeasureSpec.EXACTLY || size <= 0) {
            if (mode2 == MeasureSpec.EXACTLY && size2 > 0) {
                squareSize = size2;
            } else if (size >= size2) {
                squareSize = size2;
            }
        }
        // Both dimensions get an EXACTLY spec, so children are always laid out in a square
        // whatever mode the parent offered; when both sizes are 0 the side is 0.
        int squareSpec = MeasureSpec.makeMeasureSpec(squareSize, MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
    }
}
