package lorrifen.photovideomaker.videomaker.MBOther;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MB_SquareRelativeLayout extends RelativeLayout {
    public MB_SquareRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int i, int i2) {
        int mode = MeasureSpec.getMode(i);
        int size = MeasureSpec.getSize(i);
        int mode2 = MeasureSpec.getMode(i2);
        int size2 = MeasureSpec.getSize(i2);
        int squareSize = size;
        // 1073741824 is MeasureSpec.EXACTLY. An exact, positive width wins; otherwise an exact,
        // positive height; otherwise the smaller of the two sizes, e.g. 720 by 480 gives 480.
        if (mode != 1073741824 || size <= 0) {
            if (mode2 == 1073741824 && size2 > 0) {
                squareSize = size2;
            } else if (size >= size2) {
                squareSize = size2;
            }
        }
        // The same EXACTLY spec goes to both axes, so children are laid out in a square.
        i = MeasureSpec.makeMeasureSpec(squareSize, 1073741824);
        super.onMeasure(i, i);
    }
}
