/*
 * Acts as a focusable, draggable marker image that passes drawing, focus, D-pad keys and touch
 * drags to a MarkerListener, which does the positioning work. Held keys speed up movement:
 * pressCount grows on each key-down and resets on key-up, and it sets the step size passed to
 * moveLeft or moveRight. Touches report raw screen X through drag start, drag and release, in that
 * order.
 */
package lorrifen.photovideomaker.videomaker.MB_view;

import app.lyrical.ui.MarkerListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class MB_MarkerView extends AppCompatImageView {
    public MarkerListener listener = null;
    public int pressCount = 0;

    public MB_MarkerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Being focusable lets the marker take D-pad focus and so receive the key events handled
        // below.
        setFocusable(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image is drawn first, and then the listener draws the marker over it.
        super.onDraw(canvas);
        if (this.listener != null) {
            this.listener.drawMarker();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only gaining focus is reported; a loss of focus goes straight to the superclass.
        if (gainFocus && this.listener != null) {
            this.listener.onFocusGained(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Step size grows with the number of repeated key presses
        int step = (int) Math.sqrt((++this.pressCount / 2) + 1);
        // pressCount grows on every key-down, including keys not handled here. Integer division
        // and truncation give step 1 for presses 1 to 5, step 2 for presses 6 to 15 and step 3 for
        // presses 16 to 29; for example, the sixth press gives sqrt(6/2+1) = sqrt(4) = 2.
        if (this.listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                this.listener.moveLeft(this, step);
                // Returning true consumes the key, so default focus navigation does not also move
                // focus away from the marker.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.listener.moveRight(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                this.listener.onCenterPressed(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Any key release resets the acceleration, so the next press starts at step 1; the
        // listener is told about every release, not only D-pad ones.
        this.pressCount = 0;
        if (this.listener != null) {
            this.listener.onKeyReleased();
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A listener must be set before touch input arrives, because these calls are made without
        // checking for one.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching takes focus, so later D-pad keys and focus callbacks go to this marker.
                requestFocus();
                // Raw X is in screen coordinates, so it does not shift as the view itself moves
                // under the finger.
                this.listener.onMarkerDragStart(this, motionEvent.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                this.listener.onMarkerRelease(this);
                break;
            case MotionEvent.ACTION_MOVE:
                this.listener.onMarkerDrag(this, motionEvent.getRawX());
                break;
        }
        // Returning true for every action keeps the gesture directed at this view, so MOVE and UP
        // follow the DOWN.
        return true;
    }

    public void setListener(MarkerListener markerListener) {
        this.listener = markerListener;
    }
}
