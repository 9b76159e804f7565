/*
 * Only the up event acts: down and move do nothing, so the current sticker is removed when the
 * finger lifts from the icon, not when it first touches.
 */
package app.lyrical.ui.common;

import android.view.MotionEvent;

import lorrifen.photovideomaker.videomaker.OtherUtils.MB_Sticker.MB_StickerView;

/**
 * Removes the chosen sticker when its icon is let go.
 */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(MB_StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(MB_StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionUp(MB_StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
