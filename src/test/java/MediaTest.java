/*
 * Checks images, sprites, tweens, sounds and the download cache through assembled scripts. The
 * tests serve single-colour 10×10 PNGs and sample screen pixels, server hit counts, the sound
 * track's description and the scratchpad. keyWait inserts a print ending in inline code 25 that
 * waits for a key, so a test steps through a script with SELECT presses. The last test drives
 * ResourceCache directly to check its size limit, its least-recently-used order, and that save()
 * and load() keep that order.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.nttdocomo.ui.AudioPresenter;
import com.nttdocomo.ui.JamRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MediaTest extends AppTest {
    static final int BLUE = 0x0000ff;

    @BeforeEach
    void serve() throws Exception {
        // Served again before every test, on the phone that AppTest has just started.
        phone.files.put("red.png", png(0xff0000));
        phone.files.put("blue.png", png(BLUE));
    }

    /**
     * Every image is 10×10, so a sprite placed at (x, y) covers x..x+9 and y..y+9.
     */
    static byte[] png(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        for (int p = 0; p < 100; p++) {
            img.setRGB(p % 10, p / 10, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static int at(int x, int y) {
        // Alpha is masked off so colours compare as plain 0xRRGGBB.
        return Phone.rgb(JamRunner.screen(), x, y);
    }

    static Asm keyWait(Asm a) {
        return a.s("", 25).sys(8, false);
    }

    @Test
    void imagesLoadOnceShowInLayerOrderEraseAndFade() throws Exception {
        Asm a = new Asm();
        a.i(1).s("red.png").sys(1, false).i(2).s("blue.png").sys(1, false);
        // Call 2 takes id, left, top and layer. Blue on layer 5 at (15,15) overlaps red on layer 3
        // at (10,10), so (16,16) shows blue, and (12,12) only red.
        a.i(2).i(15).i(15).i(5).sys(2, false).i(1).i(10).i(10).i(3).sys(2, false);
        keyWait(a.i(2).sys(3, false).i(1).sys(3, false));
        // Call 4 on sprite 2 uncovers the red below it. Loading red.png again as id 3 must not
        // reach the server.
        keyWait(a.i(2).sys(4, false).i(3).s("red.png").sys(1, false));
        keyWait(a.i(1).i(0).sys(22, false).set(300, () -> a.i(1))).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        phone.waitFor(() -> at(16, 16) == BLUE);
        assertEquals(0xff0000, at(12, 12));
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> at(16, 16) == 0xff0000);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> Phone.prop(300) == 1);
        // After call 22, the once-red pixel reads white.
        phone.waitFor(() -> at(12, 12) == 0xffffff);
        assertEquals(1, phone.hits.get("red.png"), "the second load comes from the cache");
    }

    @Test
    void aSpriteMovedToAnotherLayerIsErasedFromIt() throws Exception {
        Asm a = new Asm();
        // The sprite starts on layer 0 and moves to layer 2 before it is erased.
        a.i(1).s("red.png").sys(1, false).i(1).i(150).i(150).i(0).sys(2, false);
        keyWait(a.i(1).sys(3, false));
        a.i(1).i(150).i(100).i(2).sys(2, false).i(1).sys(3, false).i(1).sys(4, false);
        keyWait(a.set(300, () -> a.i(1))).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        phone.waitFor(() -> at(155, 155) == 0xff0000);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> Phone.prop(300) == 1);
        // An absence cannot be waited for, so a pause lets frames redraw before checking that no
        // red remains.
        Thread.sleep(200);
        assertFalse(Phone.shows(0xff0000), "erased from its new layer");
    }

    @Test
    void tweenMovesOverTheDurationAndLandsOnTheTarget() throws Exception {
        Asm a = new Asm();
        a.i(1).s("red.png").sys(1, false).i(1).i(0).i(0).i(0).sys(2, false).i(1).sys(3, false);
        // Call 23 with 1000 starts a tween, the move to x = 100 runs under it, and call 24 waits
        // for it. Halfway through, the sprite passes x = 50 while 300 is still -1.
        a.i(1000).i(0).sys(23, false).i(1).i(100).i(0).i(0).sys(2, false).sys(24, false);
        keyWait(a.set(300, () -> a.i(1))).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        phone.waitFor(() -> at(50, 5) == 0xff0000);
        assertEquals(-1, Phone.prop(300), "WaitTween waits while it moves");
        phone.waitFor(() -> Phone.prop(300) == 1);
        // Once landed, the sprite covers exactly 100..109, as checked below.
        phone.waitFor(() -> at(100, 5) == 0xff0000 && at(99, 5) != 0xff0000);
        assertEquals(0xff0000, at(109, 5));
        assertNotEquals(0xff0000, at(110, 5));
    }

    @Test
    void soundsPlayStopAndFollowTheLevelKey() throws Exception {
        phone.files.put("a.mld", new byte[] { 1, 2, 3 });
        // The test reads track 2's state from its toString text.
        AudioPresenter track = AudioPresenter.getAudioPresenter(2);
        Asm a = new Asm();
        // Call 5 loads a.mld as sound 1. Call 6 is issued with the same arguments again after a
        // key press.
        a.i(1).s("a.mld").sys(5, false).i(1).i(2).i(1).sys(6, false);
        keyWait(a).i(1).i(2).i(1).sys(6, false);
        keyWait(a).i(1).sys(7, false).set(300, () -> a.i(1));
        keyWait(a).op(Asm.RET, 0);
        ByteArrayOutputStream out = Phone.console();
        phone.play(a.build(3, 1));
        phone.waitFor(() -> track.toString().contains("3 bytes playing at volume 100"));
        phone.press(JamRunner.KEY_SELECT);
        Thread.sleep(200);
        // Splitting gives one more piece than there are occurrences, so 1 means one play line
        // only.
        assertEquals(1, out.toString().split("track 2: 3 bytes playing").length - 1, "a looping sound is not restarted");
        // SOFT1 drops the level to 0 and changes the soft label. The int at scratchpad offset 4,
        // where Phone wrote 100, becomes 0.
        phone.press(JamRunner.KEY_SOFT1);
        phone.waitFor(() -> track.toString().endsWith("volume 0"));
        assertEquals("♪消", JamRunner.softLabel(0));
        try (DataInputStream in = new DataInputStream(new FileInputStream(phone.scratchpad))) {
            in.skipBytes(4);
            assertEquals(0, in.readInt());
        }
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> Phone.prop(300) == 1);
        assertTrue(track.toString().contains("stopped"));

        // The pool is set back to 100 in memory, so a 0 after restart can only have come from the
        // scratchpad.
        PlayerPool.getInstance().setVolume(100);
        phone.start();
        assertTrue(track.toString().endsWith("volume 0"), "the level is read back at start");
    }

    @Test
    void filesThatFitStayCachedAfterAnOversizedOneIsRefused() throws Exception {
        // Two 150000-byte files fit together; the 400000-byte file is larger than the cache on its
        // own.
        phone.files.put("y.mld", new byte[150000]);
        phone.files.put("z.mld", new byte[150000]);
        phone.files.put("big.mld", new byte[400000]);
        Asm a = new Asm();
        for (String name : new String[] { "y.mld", "big.mld", "y.mld", "z.mld", "y.mld" }) {
            a.i(1).s(name).sys(5, false);
        }
        keyWait(a.set(300, () -> a.i(1))).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        phone.waitFor(() -> Phone.prop(300) == 1);
        // A count of 2 means y is fetched once more after the oversized file, but not after z.
        assertEquals(2, phone.hits.get("y.mld"), "y and z fit together once the big file is refused");
    }

    @Test
    void cacheEvictsTheLeastRecentlyUsedAndKeepsItsOrderInTheScratchpad() {
        ResourceCache cache = new ResourceCache();
        cache.writeCached("a", new byte[150000]);
        cache.writeCached("b", new byte[150000]);
        // Reading a makes b the least recently used, so adding c, past the limit, drops b.
        cache.readCached("a");
        cache.writeCached("c", new byte[150000]);
        assertNull(cache.readCached("b"), "past 368640 bytes the least recently used goes");
        assertNotNull(cache.readCached("a"));
        assertNotNull(cache.readCached("c"));
        // save() and load() return null when they succeed.
        assertNull(cache.save());
        ResourceCache loaded = new ResourceCache();
        assertNull(loaded.load());
        // a was read before c above, so a is the older entry and d pushes it out.
        loaded.writeCached("d", new byte[150000]);
        assertNull(loaded.readCached("a"), "the order came back from the scratchpad");
        assertNotNull(loaded.readCached("c"));
        // A single entry one byte over the limit is refused.
        assertFalse(loaded.writeCached("e", new byte[368641]));
    }
}
