/*
 * Runs a one-sound script and flips the fold and backlight attributes. It checks that folding
 * stops the sound, turns off the backlight and drops key input; that resume() restarts sounds and
 * clears input; and that opening the phone brings the backlight back. Backlight turned off while
 * open also comes back on.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.nttdocomo.ui.AudioPresenter;
import com.nttdocomo.ui.JamRunner;
import com.nttdocomo.ui.PhoneSystem;

import org.junit.jupiter.api.Test;

/** In a JVM of its own: the apps of other tests would pause with the fold too. */
class PauseTest {
    Phone phone;

    @Test
    void foldingPausesSoundsAndInput() throws Exception {
        // There is no AppTest base here, so flag 300 is reset by hand.
        phone = Phone.started();
        SettingsStore.getInstance().setFlag(300, -1);
        phone.files.put("a.mld", new byte[] { 1 });
        AudioPresenter track = AudioPresenter.getAudioPresenter(3);
        Asm a = new Asm();
        // The sound plays on track 3, whose description the waits below read.
        a.i(1).s("a.mld").sys(5, false).i(1).i(3).i(1).sys(6, false);
        MediaTest.keyWait(a).set(300, () -> a.i(1));
        MediaTest.keyWait(a).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        phone.waitFor(() -> track.toString().contains("playing"));
        fold(PhoneSystem.ATTR_FOLDING_CLOSE, track, "stopped");
        assertEquals(PhoneSystem.ATTR_BACKLIGHT_OFF, PhoneSystem.getAttribute(PhoneSystem.DEV_BACKLIGHT));
        phone.press(JamRunner.KEY_SELECT);
        Thread.sleep(200);
        // 300 still at -1 shows the key wait was not passed while folded.
        assertEquals(-1, Phone.prop(300), "no input while folded");
        // Called directly, as the platform would on return.
        phone.app.resume();
        assertTrue(track.toString().contains("playing"), "resume() resumes sounds");
        PhoneSystem.setAttribute(PhoneSystem.DEV_FOLDING, PhoneSystem.ATTR_FOLDING_OPEN);
        phone.waitFor(() -> PhoneSystem.getAttribute(PhoneSystem.DEV_BACKLIGHT) == PhoneSystem.ATTR_BACKLIGHT_ON);
        Thread.sleep(200);
        // The press made while folded is gone after resume(), so the key wait still holds.
        assertEquals(-1, Phone.prop(300), "resume() cleared the input");
        fold(PhoneSystem.ATTR_FOLDING_CLOSE, track, "stopped");
        fold(PhoneSystem.ATTR_FOLDING_OPEN, track, "playing");
        // Turning the backlight off while open must be undone by the app.
        PhoneSystem.setAttribute(PhoneSystem.DEV_BACKLIGHT, PhoneSystem.ATTR_BACKLIGHT_OFF);
        phone.waitFor(() -> PhoneSystem.getAttribute(PhoneSystem.DEV_BACKLIGHT) == PhoneSystem.ATTR_BACKLIGHT_ON);
    }

    void fold(int state, AudioPresenter track, String sound) throws Exception {
        // Waits until the track's description contains the expected word.
        PhoneSystem.setAttribute(PhoneSystem.DEV_FOLDING, state);
        phone.waitFor(() -> track.toString().contains(sound));
    }
}
