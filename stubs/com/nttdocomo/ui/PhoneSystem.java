/* Stand-in for the DoJa phone runtime (not the real library): the backlight and the fold. */
package com.nttdocomo.ui;

public final class PhoneSystem {
    public static final int DEV_BACKLIGHT = 0;
    public static final int DEV_FOLDING = 2;
    public static final int ATTR_BACKLIGHT_OFF = 0;
    public static final int ATTR_BACKLIGHT_ON = 1;
    public static final int ATTR_FOLDING_CLOSE = 0;
    public static final int ATTR_FOLDING_OPEN = 1;
    private static final int[] attributes = { ATTR_BACKLIGHT_ON, 0, ATTR_FOLDING_OPEN };

    public static int getAttribute(int device) {
        return attributes[device];
    }

    public static void setAttribute(int device, int value) {
        attributes[device] = value;
    }
}
