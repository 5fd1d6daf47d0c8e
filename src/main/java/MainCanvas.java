/*
 * A canvas that holds the current UiPanel, turns raw key events into per-tick pressed and released
 * bit masks, and paints the panel. processEvent collects key bits between ticks. onTick handles
 * fold-based pausing, a periodic backlight refresh and key repeat. It then copies the masks into
 * the shared ScriptTarget and dispatches that to the current screen. changeScreen links panels
 * through parent so restoreScreen can go back one level. Each screen switch clears all input, so a
 * key held across the switch does not reach the new screen.
 */
import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Graphics;

/** Canvas surface that owns the active screen and input state. */
final class MainCanvas extends Canvas implements CommandListener {
    private UiPanel current;
    private FrameTimer timer;
    /**
     * Milliseconds accumulated toward the next 3000 ms backlight refresh.
     */
    private int frameTime;
    /**
     * Milliseconds left before held direction keys start repeating.
     */
    private int repeatDelay;
    private boolean paused;
    private boolean repeatEnabled = true;
    /**
     * One ScriptTarget is reused for every dispatch; its pressed and released masks hold only the
     * current tick's changes.
     */
    private ScriptTarget keyState = new ScriptTarget();
    /**
     * Bit masks indexed by 1 << key; held persists between ticks, while pressed and released are
     * cleared after each dispatch.
     */
    private int heldKeys;
    private int pressedKeys;
    private int releasedKeys;

    public MainCanvas() {
        Display.setCurrent(this);

        // Ticks every 50 ms to drive onTick.
        this.timer = new FrameTimer(this, 50);
    }

    public final void setWaitTime(int t) {
        this.timer.setInterval(t);
    }

    public final int getWaitTime() {
        return this.timer.getInterval();
    }

    /**
     * With dropOld the old screen is deactivated and not kept as parent, so restoreScreen
     * cannot go back to it.
     */
    public final void changeScreen(UiPanel panel, boolean isSuspendOld, boolean dropOld) {
        UiPanel old;
        if ((old = this.current) != null) {
            // The outgoing screen flushes its pending repaint before it is replaced.
            old.flushIfDirty();
            if (dropOld) {
                this.setScreen(null);
                old.onDeactivate();
                old = null;
            }
        }
        // parent is null when dropOld is set or when no screen was current.
        panel.parent = old;
        this.setScreen(panel);
        panel.onActivate();
    }

    public final void restoreScreen() {
        UiPanel screen;
        // Only the current screen is swapped back; neither panel's onActivate nor onDeactivate is
        // called.
        if ((screen = this.current) != null && screen.parent != null) {
            this.setScreen(screen.parent);
        }
    }

    private void setScreen(UiPanel screen) {
        this.current = screen;
        if (this.current != null) {
            this.current.refreshSoftLabels();
            this.current.markDirty();
            this.resetInput();
        }
    }

    public final UiPanel getScreen() {
        return this.current;
    }

    public final void repaintNow() {
        this.paint(this.getGraphics());
    }

    public final void paint(Graphics graphics) {
        // Drawing happens between lock and unlock so the frame is shown in one step.
        graphics.lock();
        if (this.current != null) {
            this.current.paintChildren(graphics);
        }
        graphics.unlock(true);
    }

    public final void resetInput() {
        this.keyState.pressed = this.keyState.released = this.heldKeys = this.pressedKeys = this.releasedKeys = 0;
    }

    public final void processEvent(int type, int key) {
        switch (type) {
            case 0:
                // A press sets both the one-tick pressed bit and the held bit.
                this.pressedKeys |= 1 << key;
                this.heldKeys |= 1 << key;
                break;
            case 1:
                // A release counts only for a key pressed since the last resetInput.
                this.releasedKeys |= this.heldKeys & 1 << key;
                this.heldKeys &= ~(1 << key);
                break;
        }
    }

    public final void onTick(int elapsed) {
        this.keyState.elapsed = elapsed;
        // Pausing and resuming follow the phone's fold; sound players pause and resume with it.
        if (this.paused != (this.paused = TextUtil.isFolded())) {
            if (this.paused) {
                PlayerPool.getInstance().pauseAll();
                TextUtil.setBacklight(false);
            } else {
                PlayerPool.getInstance().resumeAll();
                TextUtil.setBacklight(true);
                // Resuming restarts the backlight timer from zero.
                this.frameTime = 0;
            }
        }
        if (this.paused) {
            // While paused, the tick ends without dispatching, and stale pressed and released
            // masks are cleared.
            this.keyState.pressed = this.keyState.released = 0;
            return;
        }
        // Every 3000 ms the backlight is turned on again, and the leftover time carries over.
        if ((this.frameTime += elapsed) >= 3000) {
            this.frameTime -= 3000;
            TextUtil.setBacklight(true);
        }

        // A fresh press restarts the repeat delay at 300 ms.
        if (this.pressedKeys != 0) {
            this.repeatDelay = 300;
        } else if (this.repeatEnabled && this.heldKeys != 0) {
            if (this.repeatDelay > 0) {
                this.repeatDelay -= elapsed;
                this.pressedKeys = 0;
            } else {
                // A countdown that went below zero is clamped so the next fresh press starts
                // cleanly.
                this.repeatDelay = 0;
                // 方向キーのみリピート入力とする
                this.pressedKeys = this.heldKeys & 0xf0000;
            }
        } else {
            this.pressedKeys = 0;
            this.repeatDelay = 0;
        }
        this.keyState.pressed = this.pressedKeys;
        this.keyState.released = this.releasedKeys;
        // The masks are cleared after copying, so each press or release is reported in only one
        // tick.
        this.pressedKeys = 0;
        this.releasedKeys = 0;
        if (this.current != null) {
            this.current.flushIfDirty();
            this.current.dispatchEvent(this.keyState);
        }
    }
}
