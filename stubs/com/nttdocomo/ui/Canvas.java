/*
 * Stand-in for the DoJa phone runtime (not the real library): a 240x240 drawing frame. Drawing
 * goes to a back buffer; Graphics.unlock(true) shows it.
 */
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public abstract class Canvas extends Frame {
    final BufferedImage back = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
    final BufferedImage front = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);

    public Graphics getGraphics() {
        return new Graphics(this);
    }

    public abstract void paint(Graphics g);

    /** type 0: key pressed, 1: key released. */
    public void processEvent(int type, int param) {
    }

    void show() {
        synchronized (front) {
            front.getGraphics().drawImage(back, 0, 0, null);
        }
        JamRunner.refresh();
    }
}
