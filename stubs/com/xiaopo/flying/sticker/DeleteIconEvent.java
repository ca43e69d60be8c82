// Stand-in for the sticker library's DeleteIconEvent (com.xiaopo.flying.sticker), which no registry
// serves: written from this app's callers, called members only.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Removes the current sticker when the icon is released. */
public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
