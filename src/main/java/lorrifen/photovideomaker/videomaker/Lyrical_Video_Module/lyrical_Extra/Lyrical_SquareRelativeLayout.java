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
        // This compares the raw encoded measure specs, which include the mode bits, so the smaller
        // spec wins only when both share a mode. The chosen spec is then used for both sides so
        // the layout stays square.
        if (widthMeasureSpec < heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);  //Snap to width

        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);  //Snap to height

        }
    }

}
