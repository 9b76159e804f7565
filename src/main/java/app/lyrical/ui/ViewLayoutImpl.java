package app.lyrical.ui;

import android.view.View;

/** Places a view at the given bounds in its parent through the public edge setters. */
public class ViewLayoutImpl {
    /**
     * Sets the edges without a layout pass; the parent's next layout may move the view again.
     */
    public void setBounds(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }
}
