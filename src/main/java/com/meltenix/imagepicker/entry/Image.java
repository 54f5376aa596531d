package com.meltenix.imagepicker.entry;

/**
 * A picked gallery image of the older picker API, as shown by {@link com.meltenix.imagepicker.adapter.ImagePagerAdapter}.
 */
public class Image {

    private String path;
    private String mimeType;

    public Image(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    /**
     * GIF by MIME type; without one, by the file extension.
     */
    public boolean isGif() {
        // When a MIME type is present it decides alone, even if the path ends in .gif.
        if (mimeType != null) {
            return "image/gif".equalsIgnoreCase(mimeType);
        }
        // Case-insensitive extension check; a null path is never a GIF.
        return path != null && path.toLowerCase().endsWith(".gif");
    }
}
