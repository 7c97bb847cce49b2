package com.evmenex.drawingapp.neondraw.utils;

import android.graphics.Bitmap;

/**
 * One undo-history entry for PaintView. It keeps a copy of the bitmap taken when the entry is
 * made, so later drawing on the live bitmap does not change it.
 */
public class Image {
    public Bitmap bitmap;

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
