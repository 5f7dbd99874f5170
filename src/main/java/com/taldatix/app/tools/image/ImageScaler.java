/*
 * Resizes a bitmap to a given size with filtering.
 */
package com.taldatix.app.tools.image;

import android.graphics.Bitmap;

/**
 * Scales pictures to a size.
 */
public class ImageScaler {
    public static Bitmap scale(Bitmap bitmap, float width, float height) {
        // Sizes are truncated and held at no less than 1, because createScaledBitmap rejects a
        // zero width or height; for example, 0.6 becomes 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) width), Math.max(1, (int) height), true);
    }
}
