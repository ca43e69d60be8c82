// Stand-in for the sticker library's StickerIconEvent (com.xiaopo.flying.sticker), which no registry
// serves: written from this app's callers, called members only.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** What a corner icon does while it is touched. */
public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
