/* Stand-in for the DoJa phone runtime (not the real library). */
package com.nttdocomo.ui;

public interface MediaListener {
    void mediaAction(MediaPresenter source, int type, int param);
}
