/*
 * Has a single method, so it can be implemented with a lambda.
 */
package com.braroro.camerabeautypro.listener;

/**
 * Told by the editor's panels when their state changes, e.g. when the text panel closes.
 */
public interface StickerDataSource {

    void onStateChanged(boolean changed);
}
