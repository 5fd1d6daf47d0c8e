/* Stand-in for the DoJa phone runtime (not the real library): a screen with two soft-key labels. */
package com.nttdocomo.ui;

public abstract class Frame {
    final String[] softLabels = new String[2];

    public void setSoftLabel(int key, String label) {
        softLabels[key] = label;
        JamRunner.refresh();
    }
}
