/*
 * Callback that receives the drawable resource id of a tapped sticker.
 */
package com.zalmeza.cutecapture.adapter;

public interface StickerListener {

    void onStickerClick(int stickerResId);
}
