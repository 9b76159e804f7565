package app.lyrical.ui.common;

import android.view.MotionEvent;

import lorrifen.photovideomaker.videomaker.OtherUtils.MB_Sticker.MB_StickerView;

/**
 * What a sticker's corner icon does while the user presses, drags and lets go of it.
 */
public interface StickerIconEvent {
    /**
     * Each call gets the sticker view so the icon can act on the currently chosen sticker.
     */
    void onActionDown(MB_StickerView view, MotionEvent event);

    void onActionMove(MB_StickerView view, MotionEvent event);

    void onActionUp(MB_StickerView view, MotionEvent event);
}
