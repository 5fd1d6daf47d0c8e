/*
 * Draws a bordered text button sized to its text. A press and release of bit 0x100000 is reported
 * to the owning menu's listener. Pressing marks the button and fills it with the menu's disabled
 * colour. Releasing clears the mark and calls onResult with code 1. All colours come from the
 * parent menu, and the focused flag from Menu.paintMenu adds an outer border.
 */
import com.nttdocomo.ui.Graphics;

/** 押下可能なテキストボタン要素。 */
final class TextButton extends Component {
    private String text;
    private boolean selected;

    public TextButton(String s) {
        visible = true;
        text = s;
    }

    private void setSelected(boolean b) {
        selected = b;
        requestRepaint();
    }

    @Override
    public final void layout() {
        // Seven extra pixels leave room for the border and the +4 text offset; a text width of 40
        // and font height of 12 give a 47 by 19 button.
        setSize(font.stringWidth(text) + 7, font.getHeight() + 7);
    }

    @Override
    public final void paint(Graphics g, boolean focused) {
        int x = getX();
        int y = getY();
        // Fill priority is pressed first, then focused, then the plain background.
        g.setColor(selected ? parent.getDisabledColor() : focused ? parent.getSelectedColor() : parent.getBackColor());
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
        g.setColor(focused ? parent.getDisabledColor() : parent.getNormalColor());
        // The inner border is inset one pixel, with corner pixels set inside it so the corners
        // look rounded.
        g.drawLine(x + 2, y + 1, x + width - 3, y + 1);
        g.drawLine(x + 2, y + height - 2, x + width - 3, y + height - 2);
        g.drawLine(x + 1, y + 2, x + 1, y + height - 3);
        g.drawLine(x + width - 2, y + 2, x + width - 2, y + height - 3);
        g.setPixel(x + 2, y + 2);
        g.setPixel(x + width - 3, y + 2);
        g.setPixel(x + 2, y + height - 3);
        g.setPixel(x + width - 3, y + height - 3);
        // Focus adds a second, outer ring around the inner border.
        if (focused) {
            g.drawLine(x + 1, y, x + width - 2, y);
            g.drawLine(x + 1, y + height - 1, x + width - 2, y + height - 1);
            g.drawLine(x, y + 1, x, y + height - 2);
            g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2);
            g.setPixel(x + 1, y + 1);
            g.setPixel(x + width - 2, y + 1);
            g.setPixel(x + 1, y + height - 2);
            g.setPixel(x + width - 2, y + height - 2);
        }
        g.setColor(color);
        g.setFont(font);
        g.drawString(text, x + 4, y + 4 + font.getAscent());
    }

    @Override
    public final void onEvent(ScriptTarget e) {
        if ((e.pressed & 0x100000) != 0) {
            setSelected(true);
        }

        // The release alone triggers onResult; MainCanvas reports a release only for a key held
        // since the last input reset.
        if ((e.released & 0x100000) != 0) {
            setSelected(false);
            ScreenListener l;
            if ((l = parent.getListener()) != null) {
                l.onResult(this, 1);
            }
        }
    }
}
