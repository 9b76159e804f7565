/*
 * Measures the image view as usual, then replaces the measured height with the measured width. The
 * view always comes out as tall as it is wide, whatever height the parent offered.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Extra;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class Lyrical_SquareImageView extends AppCompatImageView {

    public Lyrical_SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); //Snap to width
    }

}
