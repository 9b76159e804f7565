/*
 * Keeps the card square by handing the width spec to the parent measure as both width and height,
 * so the height always follows the width the parent allows.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Extra;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class Lyrical_SquareCardView extends CardView {

    public Lyrical_SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
