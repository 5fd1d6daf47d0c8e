/*
 * Runs small assembled scripts through the app and checks their effects. The tests cover a
 * three-choice menu and the id it returns; setting and reading flags, properties, the note and a
 * timed wait, with the console messages for bad arguments; and loading a second script, including
 * the menu that appears once the served file's version changes.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.nttdocomo.ui.JamRunner;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class CommandTest extends AppTest {
    @Test
    void choicesAreNumberedWrapAndReturnTheChosenId() throws Exception {
        // The same script runs once for each value passed to system call 10. Only value 0 has its
        // exact answer checked.
        for (int mode = 0; mode < 2; mode++) {
            final int m = mode;
            Asm a = new Asm();
            // System call 9 takes an id and a text, adding choices with ids 1, 2 and 3.
            a.i(1).s("いち").sys(9, false).i(2).s("に").sys(9, false).i(3).s("さん").sys(9, false);
            a.set(300, () -> a.i(m).sys(10, true)).op(Asm.RET, 0);
            phone.play(a.build(3, 1));
            // Keys are sent only once green shows in rows 0 to 60.
            phone.waitFor(() -> Phone.count(Colors.GREEN, 0, 60) > 0);
            phone.press(JamRunner.KEY_UP);
            phone.press(JamRunner.KEY_SELECT);
            // AppTest sets 300 to -1 at the start, so any answer ends this wait.
            phone.waitFor(() -> Phone.prop(300) != -1);
            if (m == 0) {
                assertEquals(3, Phone.prop(300), "up from the first wraps to the last");
            } else {
                assertTrue(Phone.prop(300) >= 1 && Phone.prop(300) <= 3);
            }
            // Resetting to -1 stops the next pass's wait from ending on this pass's answer.
            SettingsStore.getInstance().setFlag(300, -1);
        }
    }

    @Test
    void commandsReadAndWriteStateAndReportWrongTypes() throws Exception {
        // Capturing starts before the script runs, so its error lines are caught.
        ByteArrayOutputStream out = Phone.console();
        Asm a = new Asm();
        // Bit 40 is set to 1 with call 11 and read back with call 12 into 300.
        a.i(40).i(1).sys(11, false).set(300, () -> a.i(40).sys(12, true));
        // Setting 63 with call 13 shows up in settings flag 63. Property 64 is never set, so 302
        // expects 0.
        a.i(63).i(1).sys(13, false).set(301, () -> a.i(63).sys(14, true));
        a.set(302, () -> a.i(64).sys(14, true));
        a.s("見出し").sys(15, false).set(303, () -> a.i(1).sys(18, true));
        a.set(304, () -> a.i(215).sys(19, true)).set(305, () -> a.i(1).i(2).i(3).sys(20, true));
        // A string in the bit-number position of call 11 produces the "'bit_no' not integer" line
        // checked below.
        a.i(258).i(100).sys(13, false).s("x").i(1).sys(11, false);
        // 306 is set before Wait(700) and 307 after it, so the time between seeing them measures
        // the wait.
        a.set(306, () -> a.i(1)).i(700).sys(21, false).set(307, () -> a.i(1)).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        phone.waitFor(() -> Phone.prop(306) == 1);
        long waited = System.currentTimeMillis();
        phone.waitFor(() -> Phone.prop(307) == 1);
        // The clock starts only after 306 is seen, so the bound is below 700 to leave slack.
        assertTrue(System.currentTimeMillis() - waited >= 600, "Wait(700)");
        assertEquals(1, Phone.prop(300));
        assertEquals(1, SettingsStore.getInstance().getFlag(63));
        assertEquals(1, Phone.prop(301));
        assertEquals(0, Phone.prop(302));
        assertEquals("見出し", SettingsStore.getInstance().note);
        assertEquals(0, Phone.prop(303));
        assertEquals(0xffffff, Phone.prop(304));
        assertEquals(0x010203, Phone.prop(305));
        assertEquals(100, ((MainCanvas) JamRunner.frame()).getWaitTime(), "258 sets the frame timer");
        assertTrue(out.toString().contains("! GetProperty: invalid 'prop_id'"));
        assertTrue(out.toString().contains("! SetUserBit: 'bit_no' not integer"));
    }

    @Test
    void loadScriptSwitchesAndSpotsANewVersion() throws Exception {
        Asm next = new Asm();
        // Reads 256 before setting it. The 0 expected in 300 shows that the 7 set by the first
        // script did not carry over the switch.
        next.set(300, () -> next.i(256).sys(14, true)).i(256).i(9).sys(13, false);
        // Waits for a key, then loads next.bin again, which is the step that finds the new
        // version.
        next.s("x", 25).sys(8, false).s("next.bin").sys(0, false).op(Asm.RET, 0);
        phone.files.put("next.bin", next.build(3, 1));
        Asm a = new Asm();
        a.i(256).i(7).sys(13, false).s("next.bin").sys(0, false).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        phone.waitFor(() -> Phone.prop(300) == 0);
        assertEquals(9, Phone.prop(256));

        Asm v2 = new Asm();
        v2.set(301, () -> v2.i(256).sys(14, true)).op(Asm.RET, 0);
        // The version 2 file is served before the key press, so the reload fetches it.
        phone.files.put("next.bin", v2.build(3, 2));
        phone.press(JamRunner.KEY_SELECT);
        // The first SELECT passes the key wait, and the second accepts the menu. 301 then reading
        // 0 shows that the version 2 script ran.
        phone.waitFor(() -> phone.screen().getChild() instanceof SelectionMenu);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> Phone.prop(301) == 0);
    }
}
