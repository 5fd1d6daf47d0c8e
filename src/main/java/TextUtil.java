import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.PhoneSystem;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class TextUtil {
    // Draws the text in its colour over copies in the edge colour shifted by the outline width
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int color, int edgeColor, int outline) {
        // Outline 0 must skip the loop, which steps by outline and would never end. Outline 1
        // draws 8 copies around the text; outline 2 draws at offsets of 2 only.
        if (outline != 0) {
            g.setColor(edgeColor);
            for (int dy = -outline; dy <= outline; dy += outline) {
                for (int dx = -outline; dx <= outline; dx += outline) {
                    if (dx != 0 || dy != 0) {
                        g.drawString(text, x + dx, y + dy);
                    }
                }
            }
        }
        g.setColor(color);
        g.drawString(text, x, y);
    }

    public static void writeString(DataOutputStream out, String s) throws IOException {
        // Modified UTF-8 with a 2-byte length prefix; text over 65535 encoded bytes throws.
        out.writeUTF(s);
    }

    public static String readString(DataInputStream in) throws IOException {
        return in.readUTF();
    }

    // Reads one line without its line end; null at the end of the stream
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            // A carriage return is dropped wherever it appears. An empty line gives "", not null,
            // and a last line without a newline is still returned.
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray());
    }

    // True while the phone is folded
    public static boolean isFolded() {
        return PhoneSystem.getAttribute(PhoneSystem.DEV_FOLDING) == PhoneSystem.ATTR_FOLDING_CLOSE;
    }

    // Turns the backlight on or off
    public static void setBacklight(boolean on) {
        PhoneSystem.setAttribute(PhoneSystem.DEV_BACKLIGHT, on ? PhoneSystem.ATTR_BACKLIGHT_ON : PhoneSystem.ATTR_BACKLIGHT_OFF);
    }
}
