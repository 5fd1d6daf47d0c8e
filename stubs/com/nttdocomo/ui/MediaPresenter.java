/* Stand-in for the DoJa phone runtime (not the real library). */
package com.nttdocomo.ui;

public interface MediaPresenter {
    void play();

    void stop();

    MediaResource getMediaResource();
}
