package app.picker.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the picker previews.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap down, keeping its aspect ratio, until it fits in maxWidth x maxHeight
     * (e.g. the 8192 px texture limit of hardware-accelerated views). A bitmap that already
     * fits is returned as it is.
     */
    public static Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        // The tighter of the two limits wins; for example 10000x5000 into 8192x8192 gives ratio
        // 0.8192 and a result of 8192x4096.
        float ratio = Math.min(maxWidth * 1.0f / width, maxHeight * 1.0f / height);
        // The clamps keep rounding from going past the limit and keep a very thin bitmap from
        // getting a side of 0.
        int newWidth = Math.max(1, Math.min(maxWidth, Math.round(width * ratio)));
        int newHeight = Math.max(1, Math.min(maxHeight, Math.round(height * ratio)));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
