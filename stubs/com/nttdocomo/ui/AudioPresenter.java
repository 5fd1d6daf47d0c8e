/*
 * Stand-in for the DoJa phone runtime (not the real library): one presenter per track. There is
 * no speaker: it keeps its state (sound, playing, volume), prints what plays at what volume
 * and tells it in toString().
 */
package com.nttdocomo.ui;

public final class AudioPresenter implements MediaPresenter {
    public static final int ATTR_VOLUME = 4;
    private static final AudioPresenter[] TRACKS = new AudioPresenter[4];
    private final int track;
    private MediaSound sound;
    private boolean playing;
    private int volume = 100;

    private AudioPresenter(int track) {
        this.track = track;
    }

    public static synchronized AudioPresenter getAudioPresenter(int track) {
        if (TRACKS[track] == null) {
            TRACKS[track] = new AudioPresenter(track);
        }
        return TRACKS[track];
    }

    /**
     * Listener ignored: this stub never sends media events, unlike DoJa.
     */
    public void setMediaListener(MediaListener listener) {
    }

    public void setSound(MediaSound sound) {
        this.sound = sound;
        playing = false;
    }

    public MediaResource getMediaResource() {
        return sound;
    }

    public void setAttribute(int attribute, int value) {
        if (attribute == ATTR_VOLUME) {
            volume = value;
            if (playing) {
                System.out.println(this);
            }
        }
    }

    public void play() {
        playing = true;
        System.out.println(this);
    }

    public void stop() {
        if (playing) {
            playing = false;
            System.out.println(this);
        }
    }

    public String toString() {
        return "track " + track + ": " + (sound == null ? "no sound" : sound.size + " bytes")
                + (playing ? " playing" : " stopped") + " at volume " + volume;
    }
}
