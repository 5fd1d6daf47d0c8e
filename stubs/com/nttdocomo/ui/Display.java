/* Stand-in for the DoJa phone runtime (not the real library): holds the frame that is shown. */
package com.nttdocomo.ui;

public final class Display {
    static Frame current;

    public static void setCurrent(Frame frame) {
        current = frame;
        JamRunner.refresh();
    }
}
