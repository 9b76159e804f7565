package app.lyrical.ui.common;

import android.view.MotionEvent;

import lorrifen.photovideomaker.videomaker.OtherUtils.MB_Sticker.MB_StickerView;

/**
 * Mirrors the chosen sticker left to right when its icon is let go.
 */
public class FlipIconEvent implements StickerIconEvent {
    /**
     * Down and move do nothing, so pressing and dragging this icon leave the sticker as it was.
     */
    @Override
    public void onActionDown(MB_StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(MB_StickerView view, MotionEvent event) {
    }

    /**
     * Flipping on release rather than on press means one tap flips exactly once.
     */
    @Override
    public void onActionUp(MB_StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
