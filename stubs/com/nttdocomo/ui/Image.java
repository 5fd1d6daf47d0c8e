/* Stand-in for the DoJa phone runtime (not the real library): a decoded image with an alpha. */
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public class Image {
    BufferedImage image;
    int alpha = 255;

    Image(BufferedImage image) {
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** 0 (transparent) to 255 (opaque). */
    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    public void dispose() {
    }
}
