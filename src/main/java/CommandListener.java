/**
 * Called once per timer tick with the elapsed milliseconds.
 */
interface CommandListener {
    void onCommand(int elapsed);
}
