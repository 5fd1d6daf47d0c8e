/**
 * Ticks its listener with the elapsed milliseconds every interval, on its own thread.
 */
final class FrameTimer implements Runnable {
    private CommandListener listener;
    private int interval;

    public FrameTimer(CommandListener listener, int interval) {
        this.listener = listener;
        this.interval = interval;
        // The thread starts inside the constructor, so onTick can fire before the caller has
        // finished setting up.
        new Thread(this).start();
    }

    public final void setInterval(int interval) {
        // Takes effect only at the next sleep; a sleep already under way keeps the old length.
        this.interval = interval;
    }

    public final int getInterval() {
        return this.interval;
    }

    public final void run() {
        long last = System.currentTimeMillis();
        while (true) {
            try {
                // An interrupt only cuts the sleep short; the tick still fires, with a smaller
                // elapsed value.
                Thread.sleep(this.interval);
            } catch (InterruptedException e) {
            }
            // Elapsed time is taken from the previous tick, so it includes sleep overrun and the
            // listener's own run time. For example, an interval of 100 with a listener that takes
            // 30 ms gives about 130.
            long now = System.currentTimeMillis();
            this.listener.onTick((int) (now - last));
            last = now;
        }
    }
}
