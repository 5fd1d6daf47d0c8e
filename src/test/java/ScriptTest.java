/*
 * Checks the script VM: arithmetic, locals, loops, local calls with and without a result, console
 * output, division by zero, a failing opcode and a file of another kind. Programs come from Asm
 * and play on the phone, and results are read back as flags once the title or error screen shows.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.nttdocomo.ui.JamRunner;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class ScriptTest extends AppTest {
    /** sum of 1..4 in a loop with locals, f(9, 4) = 9 - 4 through a local call, PRINTLN. */
    static Asm loopAndCall() {
        Asm a = new Asm().op(Asm.ALLOC, 2).i(0).op(Asm.WRITE, 0).i(1).op(Asm.WRITE, 1);
        // The loop exits once the counter reaches 5, so it adds 1 + 2 + 3 + 4 = 10, the value
        // expected for flag 300.
        a.label("loop").op(Asm.READ, 1).i(5).op(Asm.LT).to(Asm.BRANCH, "end");
        a.op(Asm.READ, 0).op(Asm.READ, 1).op(Asm.ADD).op(Asm.WRITE, 0);
        a.op(Asm.READ, 1).i(1).op(Asm.ADD).op(Asm.WRITE, 1).to(Asm.JUMP, "loop");
        a.label("end").set(300, () -> a.op(Asm.READ, 0));
        a.set(301, () -> a.i(9).i(4).op(Asm.ARGS, 2).to(Asm.CALL, "f"));
        // g returns 8, but this call keeps no result, so the stack stays as it was before 7 is
        // stored.
        a.to(Asm.CALL_NORET, "g").set(302, () -> a.i(7));
        a.s("vm ok").op(Asm.PRINTLN).op(Asm.RET, 2);
        // Negative indexes reach the pushed arguments: -3 is the first (9), -2 the second (4), so
        // f returns 9 - 4 = 5.
        a.label("f").op(Asm.READ, -3).op(Asm.READ, -2).op(Asm.SUB).op(Asm.RET, 1);
        return a.label("g").i(8).op(Asm.RET, 1);
    }

    @Test
    void vmRunsLocalsLoopsCallsAndEndsAtTheTitle() throws Exception {
        ByteArrayOutputStream out = Phone.console();
        phone.play(loopAndCall().build(3, 1));
        phone.waitFor(() -> phone.screen() instanceof TitleScreen);
        assertEquals(10, Phone.prop(300));
        assertEquals(5, Phone.prop(301));
        assertEquals(7, Phone.prop(302), "a call without a return value leaves the stack as it was");
        assertTrue(out.toString().contains("vm ok\n"));
    }

    @Test
    void vmRules() throws Exception {
        ByteArrayOutputStream out = Phone.console();
        Asm a = new Asm();
        a.set(303, () -> a.i(7).i(2).op(Asm.SUB)).set(304, () -> a.i(2).i(10).op(Asm.LT));
        a.set(305, () -> a.i(7).i(2).op(Asm.DIV)).set(306, () -> a.i(7).i(2).op(0x1f));
        // 7 / 2 gives 3; 7 / 0 prints the divide-by-zero line and pushes a null read back as -1,
        // and the script still goes on to set flag 308.
        a.set(307, () -> a.i(7).i(0).op(Asm.DIV)).set(308, () -> a.i(1)).op(Asm.RET, 0);
        phone.play(a.build(3, 1));
        phone.waitFor(() -> phone.screen() instanceof TitleScreen);
        assertEquals(5, Phone.prop(303));
        assertEquals(1, Phone.prop(304));
        assertEquals(3, Phone.prop(305));
        assertEquals(1, Phone.prop(306));
        assertEquals(-1, Phone.prop(307), "a null was pushed");
        assertEquals(1, Phone.prop(308), "the script goes on");
        assertTrue(out.toString().contains("! divide by zero"));

        // Reset so the wait below passes only on a fresh run of the same program built with 7
        // instead of 3.
        SettingsStore.getInstance().setFlag(300, -1);
        phone.play(loopAndCall().build(7, 1));
        phone.waitFor(() -> Phone.prop(300) == 10);

        phone.play(new Asm().op(0x03).build(3, 1));
        phone.waitFor(() -> phone.screen() instanceof ErrorScreen);
        assertEquals("\u7570\u5e38\u7d42\u4e86\u3057\u307e\u3057\u305f", phone.errorText());
    }

    @Test
    void fileOfAnotherKindIsRejected() throws Exception {
        phone.play(new Asm().op(Asm.RET, 0).build(5, 1));
        phone.waitFor(() -> phone.screen() instanceof ErrorScreen);
        assertEquals("\u4e0d\u6b63\u306a\u30b9\u30af\u30ea\u30d7\u30c8\u3067\u3059", phone.errorText());
    }
}
