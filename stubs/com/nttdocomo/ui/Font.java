/*
 * Stand-in for the DoJa phone runtime (not the real library): a 12-dot phone font with fixed
 * metrics (6 dots for a half-width character, 12 for a full-width one), so that layout is the
 * same on every machine.
 */
package com.nttdocomo.ui;

public final class Font {
    private static final Font DEFAULT = new Font();
    final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12);

    /**
     * Type ignored: one fixed font here, unlike DoJa, where the type chooses it.
     */
    public static Font getFont(int type) {
        return DEFAULT;
    }

    public int getHeight() {
        return 12;
    }

    public int getAscent() {
        return 10;
    }

    public int stringWidth(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            w += (c < 0x80 || (c >= 0xff61 && c <= 0xff9f)) ? 6 : 12;
        }
        return w;
    }
}
