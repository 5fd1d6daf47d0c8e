/*
 * Tests saving and loading end to end on the emulated phone from AppTest. Each test builds
 * bytecode scripts with Asm and serves them and their resources through phone.files. It then plays
 * them, presses keys, and polls screens and flags with waitFor. Covered are the slot and resource
 * cache that a save writes, a load that restores flags and replays the saved script, the overwrite
 * question and slot focus, and the error screen's retry and exit choices.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.nttdocomo.ui.JamRunner;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SaveTest extends AppTest {
    @BeforeEach
    void serve() throws Exception {
        // playChapter2 waits until the app has requested this image, and the first save test
        // expects it in the resource cache.
        phone.files.put("red.png", MediaTest.png(0xff0000));
    }

    /** start.bin sets state and goes on to chapter2.bin, which waits for the key, twice. */
    void playChapter2() throws Exception {
        Asm c = new Asm();
        c.set(301, () -> c.i(300).sys(14, true)).i(1).s("red.png").sys(1, false);
        MediaTest.keyWait(MediaTest.keyWait(c)).op(Asm.RET, 0);
        // Served, not played, so the start script has to fetch it; the load test counts two
        // requests for it.
        phone.files.put("chapter2.bin", c.build(3, 1));
        Asm a = new Asm();
        a.i(300).i(77).sys(13, false).i(41).i(1).sys(11, false).s("第一章").sys(15, false);
        a.s("chapter2.bin").sys(0, false).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        phone.waitFor(() -> Phone.prop(301) == 77 && phone.screen() instanceof PageView && phone.hits.containsKey("red.png"));
        Thread.sleep(200);
    }

    /** Soft key 2 in the page, select on the focused slot. */
    MenuWindow save() throws Exception {
        phone.press(JamRunner.KEY_SOFT2);
        phone.waitFor(() -> phone.screen() instanceof SaveLoadScreen);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen().getChild() instanceof SelectionMenu);
        // Callers read cursor: 1 when the slot was empty and the save already happened, 0 when it
        // was taken and the menu asks first.
        return (MenuWindow) phone.screen().getChild();
    }

    @Test
    void saveWritesTheSlotAndTheCacheThenGoesBack() throws Exception {
        playChapter2();
        assertEquals(1, save().cursor, "an empty slot saves at once");
        RecordInfo slot = SettingsStore.readRecords()[0];
        assertEquals("第一章", slot.displayTitle());
        assertTrue(slot.timestamp > 0);
        // A separate cache instance is loaded, so the check does not rest on the app's own one.
        ResourceCache cache = new ResourceCache();
        cache.load();
        assertNotNull(cache.readCached("red.png"), "saving wrote the resource cache");
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof PageView);
    }

    @Test
    void loadRestoresTheStateAndPlaysTheSavedScript() throws Exception {
        playChapter2();
        save();
        // The first select closes the post-save menu; the next two answer chapter2's two key
        // waits, after whose return the title shows.
        phone.press(JamRunner.KEY_SELECT);
        phone.press(JamRunner.KEY_SELECT);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof TitleScreen);
        Thread.sleep(200);
        assertTrue(Phone.count(Colors.TEAL, 185, 212) > 0, "the continue button is shown under the start button");
        // Clears the saved values, so the checks below pass only if loading brings back 77 for
        // flag 301 and 1 for extra flag 41.
        SettingsStore.getInstance().setFlag(300, -1);
        SettingsStore.getInstance().setFlag(301, -1);
        SettingsStore.getInstance().setExtraFlag(41, 0);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof SaveLoadScreen);
        phone.press(JamRunner.KEY_DOWN);
        phone.press(JamRunner.KEY_SELECT);
        Thread.sleep(200);
        assertTrue(phone.screen() instanceof SaveLoadScreen, "an empty slot does nothing");
        phone.press(JamRunner.KEY_UP);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> Phone.prop(301) == 77);
        assertEquals(1, SettingsStore.getInstance().getExtraFlag(41));
        // One request when the start script first went on to chapter2, one when the load replayed
        // it.
        assertEquals(2, phone.hits.get("chapter2.bin"));
    }

    @Test
    void overwriteIsAskedOnlyWhenOccupiedAndTheNewestSlotHasTheFocus() throws Exception {
        playChapter2();
        save();
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof PageView);
        assertEquals(0, save().cursor, "occupied: asks first");
        // Up then select answers the overwrite question; the wait then looks for the cursor of 1
        // seen after a save.
        phone.press(JamRunner.KEY_UP);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> ((MenuWindow) phone.screen().getChild()).cursor == 1);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof PageView);
        phone.press(JamRunner.KEY_SOFT2);
        phone.waitFor(() -> phone.screen() instanceof SaveLoadScreen);
        phone.press(JamRunner.KEY_DOWN);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen().getChild() instanceof SelectionMenu);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof PageView);
        phone.press(JamRunner.KEY_SOFT2);
        phone.waitFor(() -> phone.screen() instanceof SaveLoadScreen);
        Thread.sleep(200);
        assertEquals(3, getSubChild().selectedIndex, "slot 2 is the newest");
        phone.press(JamRunner.KEY_SOFT1);
        phone.waitFor(() -> phone.screen() instanceof PageView);
    }

    Menu getSubChild() throws Exception {
        // Reads UiPanel's private subChild field by reflection; renaming that field makes this
        // throw NoSuchFieldException.
        java.lang.reflect.Field f = UiPanel.class.getDeclaredField("subChild");
        f.setAccessible(true);
        return (Menu) f.get(phone.screen());
    }

    @Test
    void errorScreenRetriesAndExitEndsTheApp() throws Exception {
        Asm a = new Asm();
        // The image is not served, so the first fetch fails before flag 300 is set; flag 300
        // becoming 1 later shows the script resumed after the retry.
        a.i(1).s("missing.png").sys(1, false).set(300, () -> a.i(1)).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        phone.waitFor(() -> phone.screen() instanceof ErrorScreen);
        assertTrue(phone.errorText().startsWith("HTTP 404"));
        phone.press(JamRunner.KEY_DOWN);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof ExitDialog);
        // Select on the dialog's first choice returns to the error screen; up picks the choice
        // that ends the app.
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof ErrorScreen);
        phone.files.put("missing.png", MediaTest.png(0xff0000));
        phone.press(JamRunner.KEY_UP);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> Phone.prop(300) == 1);

        Asm b = new Asm();
        phone.play(b.i(1).s("gone.png").sys(1, false).op(Asm.RET, 0).build(3, 1));
        phone.waitFor(() -> phone.screen() instanceof ErrorScreen);
        phone.press(JamRunner.KEY_DOWN);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof ExitDialog);
        phone.press(JamRunner.KEY_UP);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> JamRunner.ended() != null);
        assertEquals("terminated", JamRunner.ended());
    }
}
