// Stand-in for the sticker library's ZoomIconEvent (com.xiaopo.flying.sticker), which no registry
// serves: written from this app's callers, called members only.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Scales the current sticker about its centre as the icon is dragged away from or towards it. */
public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }
}
