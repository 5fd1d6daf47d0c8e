/**
 * Implemented by MainCanvas, whose onTick receives the elapsed time for each tick.
 */
interface CommandListener {
    void onTick(int elapsed);
}
