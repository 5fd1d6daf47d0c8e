/*
 * Checks how printed text is paged. Properties 262, 263, 264 and 270 are set before printing, and
 * the tests count coloured pixels in screen rows to see wrapping, an inline colour, page breaks,
 * the character-by-character pace and SELECT skipping it. They also check that a key held across
 * the script's end leaves the title screen up.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.nttdocomo.ui.JamRunner;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class PageTest extends AppTest {
    static Asm prop(Asm a, int id, int value) {
        return a.set(id, () -> a.i(value));
    }

    @Test
    void printWrapsFillsThePageAndWaitsForTheKey() throws Exception {
        Asm a = new Asm();
        // 270 is 0 here. The pace test sets 150 and sees text appear gradually.
        prop(prop(prop(prop(a, 262, 60), 263, 40), 264, 20), 270, 0);
        // two lines a page, the second in red (inline colour code), then a third on the next page
        a.s("AAAAAAAAAA", 2, 1, 180, "BBBBBBBBBBCCCCC", 25).sys(8, false).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        // Red in rows 20 to 32 shows the second line drawn in the inline colour.
        phone.waitFor(() -> Phone.count(Colors.RED, 20, 32) > 0);
        assertTrue(Phone.count(Colors.BLACK, 0, 12) > 0);
        Thread.sleep(200);
        // No red in rows 40 to 60 means the third line has not been drawn yet.
        assertEquals(0, Phone.count(Colors.RED, 40, 60), "page full: waits for the key");
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> Phone.count(Colors.RED, 20, 32) == 0);
        assertTrue(Phone.count(Colors.RED, 0, 12) > 0, "the third line starts the next page");
        phone.press(JamRunner.KEY_SELECT);
        // After the last key the script ends and the title comes back.
        phone.waitFor(() -> phone.screen() instanceof TitleScreen);
    }

    @Test
    void aSelectHeldOverTheScriptsEndShowsTheTitleAndStays() throws Exception {
        phone.play(MediaTest.keyWait(new Asm()).op(Asm.RET, 0).build(3, 1));
        Thread.sleep(200);
        // Key state 0 presses and 1 releases. Here the press comes before the title and the
        // release after it.
        JamRunner.key(0, JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof TitleScreen);
        Thread.sleep(150);
        JamRunner.key(1, JamRunner.KEY_SELECT);
        Thread.sleep(300);
        assertTrue(phone.screen() instanceof TitleScreen, "the release of a press before the title starts no game");
    }

    @Test
    void printKeepsThePaceUntilSelectSkipsIt() throws Exception {
        Asm a = new Asm();
        prop(a, 270, 150).s("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA", 25).sys(8, false).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        phone.waitFor(() -> Phone.count(Colors.BLACK, 0, 12) > 0);
        int early = Phone.count(Colors.BLACK, 0, 40);
        Thread.sleep(400);
        int later = Phone.count(Colors.BLACK, 0, 40);
        assertTrue(later > early, "text appears a character at a time");
        phone.press(JamRunner.KEY_SELECT);
        Thread.sleep(200);
        // More than twice the earlier pixel count shows the rest of the line appeared at once.
        assertTrue(Phone.count(Colors.BLACK, 0, 40) > later * 2, "select shows the rest at once");
    }
}
