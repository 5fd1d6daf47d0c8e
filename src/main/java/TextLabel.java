/*
 * A non-interactive text item. It is sized to its string's width and font height and drawn with
 * the baseline at its top plus the ascent. Both steps are skipped when the text is null.
 */
import com.nttdocomo.ui.Graphics;

/** 固定テキストを表示するラベル要素。 */
final class TextLabel extends Component {
    private String text;

    public TextLabel(String s) {
        text = s;
    }

    @Override
    public final void layout() {
        if (text != null) {
            setSize(font.stringWidth(text), font.getHeight());
        }
    }

    @Override
    public final void paint(Graphics g, boolean unused) {
        if (text != null) {
            g.setFont(font);
            g.setColor(color);
            g.drawString(text, getX(), getY() + font.getAscent());
        }
    }
}
