package app.lyrical.ui.common;

import android.view.MotionEvent;

import lorrifen.photovideomaker.videomaker.OtherUtils.MB_Sticker.MB_StickerView;

/**
 * Dragging this icon scales and turns the chosen sticker about its centre.
 */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(MB_StickerView view, MotionEvent event) {
    }

    /**
     * Runs on every move event, so the sticker follows the finger while it is dragged.
     */
    @Override
    public void onActionMove(MB_StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(MB_StickerView view, MotionEvent event) {
    }
}
