/* Stand-in for the DoJa phone runtime (not the real library): image data, decoded by ImageIO. */
package com.nttdocomo.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

public final class MediaImage implements MediaResource {
    private final byte[] data;
    private Image image;

    MediaImage(byte[] data) {
        this.data = data;
    }

    public void use() throws IOException {
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(data));
        if (decoded == null) {
            throw new IOException("unsupported image");
        }
        image = new Image(decoded);
    }

    public void unuse() {
        image = null;
    }

    /**
     * Empty here; DoJa's dispose releases the resource for good.
     */
    public void dispose() {
    }

    public Image getImage() {
        return image;
    }
}
