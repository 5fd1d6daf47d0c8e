/*
 * Stand-in for the DoJa phone runtime (not the real library): drawing on a java.awt image, with
 * an origin and a clip.
 */
package com.nttdocomo.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;

public final class Graphics {
    private final Canvas canvas;
    private final Graphics2D g;
    private int ox;
    private int oy;
    private Font font = Font.getFont(0);

    Graphics(Canvas canvas) {
        this.canvas = canvas;
        this.g = canvas.back.createGraphics();
    }

    public static int getColorOfRGB(int r, int g, int b) {
        return (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }

    public void lock() {
    }

    /**
     * Shows the back buffer on every call, whatever forced is, and lock() counts nothing; in DoJa,
     * unlock(false) flushes only when it matches the lock() calls made.
     */
    public void unlock(boolean forced) {
        canvas.show();
    }

    public void setColor(int color) {
        g.setColor(new Color(color));
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setOrigin(int x, int y) {
        ox = x;
        oy = y;
    }

    public void setClip(int x, int y, int width, int height) {
        g.setClip(x + ox, y + oy, width, height);
    }

    public void clipRect(int x, int y, int width, int height) {
        g.clipRect(x + ox, y + oy, width, height);
    }

    public void clearClip() {
        g.setClip(null);
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x + ox, y + oy, width, height);
    }

    public void drawRect(int x, int y, int width, int height) {
        g.drawRect(x + ox, y + oy, width, height);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1 + ox, y1 + oy, x2 + ox, y2 + oy);
    }

    public void setPixel(int x, int y) {
        g.fillRect(x + ox, y + oy, 1, 1);
    }

    /** y is the baseline. */
    public void drawString(String text, int x, int y) {
        g.setFont(font.awtFont);
        g.drawString(text, x + ox, y + oy);
    }

    public void drawImage(Image image, int x, int y) {
        drawImage(image, x, y, 0, 0, image.getWidth(), image.getHeight());
    }

    public void drawImage(Image image, int dx, int dy, int sx, int sy, int width, int height) {
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, image.alpha / 255f));
        g.drawImage(image.image, dx + ox, dy + oy, dx + ox + width, dy + oy + height, sx, sy, sx + width, sy + height, null);
        g.setComposite(AlphaComposite.SrcOver);
    }
}
