/*
 * Holds fixed device colour values built once when the class loads, plus a helper that turns a
 * palette index into a colour.
 */
import com.nttdocomo.ui.Graphics;

final class Colors {
    public static final int BLACK = Graphics.getColorOfRGB(0, 0, 0);
    public static final int RED = Graphics.getColorOfRGB(255, 0, 0);
    public static final int GREEN = Graphics.getColorOfRGB(0, 255, 0);
    public static final int WHITE = Graphics.getColorOfRGB(255, 255, 255);
    public static final int GRAY = Graphics.getColorOfRGB(127, 127, 127);
    public static final int TEAL = Graphics.getColorOfRGB(0, 191, 191);
    public static final int PALE_CYAN = Graphics.getColorOfRGB(208, 255, 255);
    public static final int MAGENTA = Graphics.getColorOfRGB(255, 0, 255);
    public static final int PINK = Graphics.getColorOfRGB(255, 223, 255);
    public static final int LIME = Graphics.getColorOfRGB(0, 255, 63);

    // Maps an index of a 6x6x6 colour cube to a colour
    public static final int paletteColor(int mode) {
        // Each base-6 digit of the index picks one channel in steps of 51, so 43 gives (51, 51,
        // 51) and 215 gives white; the modulo on each digit makes 216 wrap back to black.
        int r = mode / 36 % 6 * 51,
                g = mode / 6 % 6 * 51,
                b = mode % 6 * 51;
        return Graphics.getColorOfRGB(r, g, b);
    }
}
