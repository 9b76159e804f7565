package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page changes are driven only from code: touch is ignored and every animated page
 * change runs for a fixed duration.
 */
public class Lyrical_CustomViewPager extends ViewPager {

    public FixedDurationScroller scroller = null;

    public Lyrical_CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public final void initScroller() {
        try {
            // Swap ViewPager's internal scroller for one with a fixed, slower duration
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new FixedDurationScroller(getContext(), new DecelerateInterpolator());
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means swipes never change pages; only
        // setCurrentItem calls do.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    public class FixedDurationScroller extends Scroller {

        /**
         * Milliseconds used for every scroll, whatever duration the caller asks for.
         */
        public int duration = 3500;

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
