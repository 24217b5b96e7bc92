/*
 * Sticker bottom sheet. ActivityEditing creates it and sets its listener but never shows it.
 */
package com.zalmeza.cutecapture.fragments;

import android.graphics.Bitmap;
import android.support.design.widget.BottomSheetDialogFragment;

public class StickerBSFragment extends BottomSheetDialogFragment {

    private StickerListener mStickerListener;

    public void setStickerListener(StickerListener stickerListener) {
        mStickerListener = stickerListener;
    }

    public interface StickerListener {
        void onStickerClick(Bitmap bitmap);
    }
}
