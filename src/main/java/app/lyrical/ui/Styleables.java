package app.lyrical.ui;

import lorrifen.photovideomaker.videomaker.R;

/** The attribute sets the app's own views read. ProportionalLayout: ratio (height / width). */
public class Styleables {
    /**
     * Indexes into this array are the matching R.styleable constants.
     */
    public static final int[] ProportionalLayout = R.styleable.ProportionalLayout;
}
