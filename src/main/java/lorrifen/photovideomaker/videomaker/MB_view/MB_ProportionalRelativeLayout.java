/*
 * Lays out a RelativeLayout whose height tracks its width times aspectRatio. The ratio comes from
 * the ratio attribute, or else from MB_MyApplication.defaultHeight over defaultWidth. onMeasure
 * derives one dimension from the other and passes the adjusted specs to RelativeLayout.
 */
package lorrifen.photovideomaker.videomaker.MB_view;

import app.lyrical.ui.Styleables;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class MB_ProportionalRelativeLayout extends RelativeLayout {

    public float aspectRatio;

    @SuppressLint("Recycle")
    public MB_ProportionalRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, Styleables.ProportionalLayout);
        // The ratio is height over width, and the float cast keeps the default from being cut by
        // integer division.
        aspectRatio = attributes.getFloat(R.styleable.ProportionalLayout_ratio, (float) MB_MyApplication.defaultHeight / MB_MyApplication.defaultWidth);
        attributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example, width 1080 with ratio 1.5 asks for height ceil(1620) = 1620, keeping the
        // parent's height mode.
        int heightFromWidthSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(width * this.aspectRatio), MeasureSpec.getMode(heightMeasureSpec));
        // A height size of 0 skips the height-driven branch, so the width is kept.
        if (height != 0) {
            // For example, height 1620 with ratio 1.5 gives width ceil(1080) = 1080, keeping the
            // parent's width mode.
            int widthFromHeightSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(height / this.aspectRatio), MeasureSpec.getMode(widthMeasureSpec));
            if (heightMeasureSpec <= heightFromWidthSpec) {
                super.onMeasure(widthFromHeightSpec, heightMeasureSpec);
                return;
            }
        }
        // In this case the given width is used and the height is derived from it.
        super.onMeasure(widthMeasureSpec, heightFromWidthSpec);
    }
}
