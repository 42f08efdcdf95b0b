package ad.util;

import ad.imageloader.model.ImageSize;

/**
 * The target of an image load that has no view, only the size to load at.
 */
public class ImageSizeHolder {
    /**
     * Never null-checked: a null size fails on the first getter call.
     */
    private final ImageSize size;

    public ImageSizeHolder(ImageSize size) {
        this.size = size;
    }

    public int getWidth() {
        return size.getWidth();
    }

    public int getHeight() {
        return size.getHeight();
    }
}
