/** Host services required by ScriptVm scripts. */
interface ScriptHost {
    boolean loadScript(String name);

    boolean loadImage(int id, String name);

    /**
     * OpSetFlags calls this only with a layer from 0 to 15.
     */
    void locateImage(int id, int x, int y, int layer);

    void drawImage(int id);

    void eraseImage(int id);

    boolean loadSound(int id, String name);

    /**
     * OpSetAttribute calls this only with a track from 0 to 3.
     */
    void playSound(int id, int track, int loop);

    void stopSound(int id);

    boolean print(byte[] text);

    void addBranch(int id, byte[] text);

    int selectBranch(int mode);

    /**
     * Polled by ConditionIndexCheck.test with its stored duration.
     */
    boolean hasWaited(int duration);

    void setupTween(int duration, int easing);

    boolean isTweenDone();

    void setImageAlpha(int id, int alpha);
}
