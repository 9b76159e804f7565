package app.lyrical.ui;

import android.app.Activity;

import lorrifen.photovideomaker.videomaker.R;

/**
 * The slide between screens: forward after starting the next screen, back after finishing one.
 */
public class ActivityTransition {
    /**
     * Call right after startActivity or finish; the override applies only to that pending change.
     */
    public static void slideForward(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void slideBack(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
