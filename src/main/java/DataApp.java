import com.nttdocomo.ui.IApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;

/**
 * Entry point: reads the scratchpad header, loads resources and opens the update check screen.
 */
public class DataApp extends IApplication {
    private SettingsStore settings = SettingsStore.getInstance();

    private ResourceCache cache = new ResourceCache();

    private MainCanvas canvas;

    // Sound level, 0 (mute) to 100 in steps of 20
    private int soundLevel;

    private String sourceUrl;

    private long lastCheckTime;

    public void start() {
        this.sourceUrl = getSourceURL();
        // Must run before any sound plays, since it sets the player volume from the stored level.
        checkHeader();
        this.cache.load();
        this.canvas = new MainCanvas();
        this.canvas.changeScreen(new UpdateCheckScreen(this, this.canvas), true, true);
        this.canvas.repaintNow();
    }

    /**
     * Relies on start having run, since the canvas is only created there.
     */
    public void resume() {
        PlayerPool.getInstance().resumeAll();
        this.canvas.resetInput();
    }

    // Reads the scratchpad header (magic, sound level, update check time) and formats the scratchpad if the magic is wrong.
    private boolean checkHeader() {
        // Stays false when the read throws, so an unreadable scratchpad keeps the sound level and
        // check time at whatever was read before the failure.
        boolean unformatted = false;
        DataInputStream in = null;
        try {
            in = Connector.openDataInputStream(CacheEntry.scratchpadUrl(0, 64));
            // A header that does not start with this magic is treated as unformatted and the whole
            // scratchpad is rewritten.
            unformatted = (in.readInt() != 1329943299);
            // The sound level is at offset 4, the slot that stepSoundLevel rewrites on its own.
            this.soundLevel = in.readInt();
            this.lastCheckTime = in.readLong();
        } catch (Throwable e) {

        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (Throwable throwable) {}
        }
        if (unformatted) {
            DataOutputStream out = null;
            try {
                // Writes the whole 409600-byte area, so the CacheStore region from offset 3136 is
                // wiped as well.
                out = Connector.openDataOutputStream(CacheEntry.scratchpadUrl(0, 409600));
                out.writeInt(1329943299);
                // A fresh scratchpad starts at full volume.
                this.soundLevel = 100;
                out.writeInt(this.soundLevel);
                // The time of formatting becomes the last check time.
                this.lastCheckTime = Calendar.getInstance().getTime().getTime();
                out.writeLong(this.lastCheckTime);
                // Zero the rest of the scratchpad after the 16-byte header
                byte[] b = new byte[2048];
                // 409600 total minus the 16-byte header (two ints and a long).
                int r = 409584;
                while (r > 0) {
                    int s = Math.min(b.length, r);
                    out.write(b, 0, s);
                    r -= s;
                }
            } catch (Throwable throwable) {

            } finally {
                if (out != null)
                    try {
                        out.close();
                    } catch (Throwable throwable) {}
            }
        }
        // Runs whether or not formatting succeeded, so the player always gets the current level.
        PlayerPool.getInstance().setVolume(this.soundLevel);
        return unformatted;
    }

    /**
     * Six labels, one for each of the levels 0, 20, 40, 60, 80 and 100.
     */
    private static final String[] labels = new String[] { "♪消", "♪１", "♪２", "♪３", "♪４", "♪５" };

    private void updateLabel(UiPanel panel) {
        // The level must be a multiple of 20 in 0..100; 60 / 20 = 2 picks the third label, while a
        // stored value outside that range would index past the array.
        panel.setSoftLabelText(0, labels[this.soundLevel / 20]);
    }

    /**
     * These static accessors take the instance explicitly and add no logic.
     */
    static long getLastCheckTime(DataApp instance) {
        return instance.lastCheckTime;
    }

    static SettingsStore getSettings(DataApp instance) {
        return instance.settings;
    }

    static String getSourceUrl(DataApp instance) {
        return instance.sourceUrl;
    }

    static ResourceCache getCache(DataApp instance) {
        return instance.cache;
    }

    static void updateLabel(DataApp instance, UiPanel panel) {
        instance.updateLabel(panel);
    }

    /**
     * Returns the value it stored so it can be used inside an expression.
     */
    static long setLastCheckTime(DataApp instance, long lastCheckTime) {
        return instance.lastCheckTime = lastCheckTime;
    }

    // Steps the sound level by 20, wrapping past 100 back to mute, and stores it in the scratchpad.
    static void stepSoundLevel(DataApp instance, UiPanel panel) {
        // Any failure, including opening the stream, leaves the level, the player volume and the
        // label unchanged.
        DataOutputStream out = null;
        try {
            // For example, 80 goes to 100, and 100 goes to 120, which wraps to 0.
            int i = instance.soundLevel;
            i += 20;
            if (i > 100)
                i = 0;
            // Rewrites only the 4-byte sound level at offset 4 and leaves the magic and check time
            // alone.
            out = Connector.openDataOutputStream(CacheEntry.scratchpadUrl(4, 4));
            out.writeInt(i);
            // Memory is changed only after the write succeeds, so a failed write keeps the old
            // level.
            instance.soundLevel = i;
            PlayerPool.getInstance().setVolume(instance.soundLevel);
            instance.updateLabel(panel);
        } catch (Throwable throwable) {

        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (Throwable throwable) {}
        }
    }
}
