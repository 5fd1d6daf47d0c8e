/*
 * Builds a script file for tests. op() appends opcodes whose operands are always five-byte varints
 * to a code buffer. s() appends length-prefixed constants to a separate data buffer and pushes
 * their offset. label() and to() record jump targets and jump sites, and build() patches the
 * jumps, prepends a 24-byte header and appends the data. Because offsets are patched only in
 * build(), labels may come before or after the jumps to them. A label used but never defined makes
 * build() throw when the null lookup is unboxed.
 */
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test helper: assembles a script file in the form ScriptVm reads. */
final class Asm {
    static final int ALLOC = 0x01, INT = 0x02, STR = 0x04, READ = 0x06, WRITE = 0x07, CALL_EXT = 0x0b,
            CALL_EXT_NORET = 0x0c, ARGS = 0x0f, JUMP = 0x11, BRANCH = 0x12, CALL = 0x13, CALL_NORET = 0x14,
            RET = 0x15, ADD = 0x1b, SUB = 0x1c, DIV = 0x1e, LT = 0x27, PRINT = 0x30, PRINTLN = 0x31;
    private final ByteArrayOutputStream code = new ByteArrayOutputStream();
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private final Map<String, Integer> labels = new HashMap<>();
    private final List<Object[]> jumps = new ArrayList<>();

    /**
     * Each operand takes exactly five bytes, so an instruction is 1 + 5 × (number of operands)
     * bytes long.
     */
    Asm op(int op, int... args) {
        code.write(op);
        for (int a : args) {
            varint(a);
        }
        return this;
    }

    Asm i(int v) {
        return op(INT, v);
    }

    /** A string constant: Strings in Shift_JIS, Integers as raw bytes. */
    Asm s(Object... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof String) {
                b.writeBytes(((String) p).getBytes(java.nio.charset.Charset.forName("Shift_JIS")));
            } else {
                // Only the low eight bits of an Integer part are kept, one byte each. The tests
                // use this for inline codes such as 25.
                b.write((Integer) p);
            }
        }
        // The operand is the constant's offset within the data area, taken before writing, so the
        // first constant is at 0.
        op(STR, data.size());
        // Two-byte big-endian length. Only the low 16 bits of a longer constant's size are kept.
        data.write(b.size() >> 8);
        data.write(b.size());
        data.writeBytes(b.toByteArray());
        return this;
    }

    /** System call n; with ret its value is pushed. */
    Asm sys(int n, boolean ret) {
        return op(ret ? CALL_EXT : CALL_EXT_NORET, n);
    }

    /** SetProperty(prop, the value that the code pushes). */
    Asm set(int prop, Runnable value) {
        // The property id is pushed first, then the value, then system call 13 is made without a
        // result.
        i(prop);
        value.run();
        return sys(13, false);
    }

    Asm label(String name) {
        // A label is the code offset of the next instruction appended.
        labels.put(name, code.size());
        return this;
    }

    /** JUMP, BRANCH or CALL to a label, with a fixed five-byte offset. */
    Asm to(int op, String label) {
        // Records the offset of the opcode byte; build() later writes the target's offset relative
        // to it.
        jumps.add(new Object[] { code.size(), label });
        return op(op, 0);
    }

    /** Always five bytes: 35 bits leave nothing to sign-extend. */
    private void varint(int v) {
        for (int k = 0; k < 5; k++) {
            // Big-endian 7-bit groups, with the high bit set on the first four bytes. For example,
            // 1 becomes 80 80 80 80 01, and -1 becomes ff ff ff ff 7f.
            code.write((k < 4 ? 0x80 : 0) | (v >> (28 - 7 * k)) & 0x7f);
        }
    }

    /** kind 3: plain, 7: the XOR form. */
    byte[] build(int kind, int version) {
        byte[] body = code.toByteArray();
        for (Object[] j : jumps) {
            int at = (Integer) j[0];
            // Relative to the jump's own opcode byte, so a backward jump is negative.
            int rel = labels.get(j[1]) - at;
            for (int k = 0; k < 5; k++) {
                // The offset at + 1 skips the opcode byte and overwrites the zero operand written
                // by to().
                body[at + 1 + k] = (byte) ((k < 4 ? 0x80 : 0) | (rel >> (28 - 7 * k)) & 0x7f);
            }
        }
        byte[] d = data.toByteArray();
        byte[] file = new byte[24 + body.length + d.length];
        // Six big-endian ints: kind, version, two zeros, the offset where the data area starts (24
        // + code length), and a zero.
        int[] header = { kind, version, 0, 0, 24 + body.length, 0 };
        for (int h = 0; h < 6; h++) {
            for (int k = 0; k < 4; k++) {
                file[h * 4 + k] = (byte) (header[h] >> (24 - 8 * k));
            }
        }
        System.arraycopy(body, 0, file, 24, body.length);
        System.arraycopy(d, 0, file, 24 + body.length, d.length);
        if (kind == 7) {
            // Running from the end down to offset 4, each byte is XORed with the
            // already-transformed byte after it. Each byte thus holds itself XOR all later bytes,
            // the last byte stays as it is, and the four kind bytes stay readable.
            for (int k = file.length - 2; k >= 4; k--) {
                file[k] ^= file[k + 1];
            }
        }
        return file;
    }
}
