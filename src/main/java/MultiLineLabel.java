/*
 * Splits a string into lines at each line feed and wherever adding the next character would exceed
 * the wrap width, then sizes the label to those lines. layout() fills the line list that paint()
 * draws, so layout() must run before paint(). paint() draws each line one font height below the
 * previous one.
 */
import com.nttdocomo.ui.Graphics;

import java.util.Vector;

/** Text wrapped to a width, and at each line feed. */
final class MultiLineLabel extends Component {
    private String text;
    private int wrapWidth;
    private Vector lines = new Vector();

    public MultiLineLabel(String text, int width) {
        this.text = text;
        this.wrapWidth = width;
    }

    @Override
    public final void layout() {
        lines.removeAllElements();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (i > start && font.stringWidth(text.substring(start, i + 1)) > wrapWidth) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        // The remainder is always added, so empty text or a trailing line feed still gives one
        // empty line that counts toward the height.
        lines.addElement(text.substring(start));
        setSize(wrapWidth, lines.size() * font.getHeight());
    }

    @Override
    public final void paint(Graphics g, boolean selected) {
        g.setFont(font);
        g.setColor(color);
        for (int i = 0; i < lines.size(); i++) {
            // Adding the ascent turns the top edge from getY() into the baseline that drawString
            // expects.
            g.drawString((String) lines.elementAt(i), getX(), getY() + i * font.getHeight() + font.getAscent());
        }
    }
}
