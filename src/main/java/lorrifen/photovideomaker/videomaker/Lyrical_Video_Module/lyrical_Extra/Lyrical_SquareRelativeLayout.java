package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Lyrical_SquareRelativeLayout extends RelativeLayout {

    public Lyrical_SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side with the smaller size wins, an unspecified side counting as unbounded. The
        // chosen spec is then used for both sides so the layout stays square.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec);
        if (width < height) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);  //Snap to width

        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);  //Snap to height

        }
    }

}
