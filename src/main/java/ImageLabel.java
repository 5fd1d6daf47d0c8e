/*
 * A component showing an optional image followed by optional text, sized to its content in layout
 * and drawn with a fill and outline when activated. A release event with bit 0x100000 set reports
 * result 1 to the parent's listener, if there is one.
 */
import com.nttdocomo.ui.Graphics;

final class ImageLabel extends Component {
	private ImageHolder image;
	private String text;

	public ImageLabel(String label) {
		this.visible = true;
		this.image = null;
		this.text = label;
	}

	public final void layout() {
		int contentWidth = 0;
		int contentHeight = 0;
		if (this.image != null) {
			// Each part adds a 2-pixel margin. For example, a 16-pixel image and 50-pixel text
			// give width 18 + 52 = 70.
			contentWidth = this.image.getWidth() + 2;
			contentHeight = this.image.getHeight() + 2;
		}
		if (this.text != null) {
			contentWidth += this.font.stringWidth(this.text) + 2;
			// Height is the taller of the two parts.
			contentHeight = Math.max(contentHeight, this.font.getHeight() + 2);
		}
		this.setSize(contentWidth, contentHeight);
	}

	public final void paint(final Graphics g, final boolean activated) {
		final int left = this.getX();
		final int top = this.getY();
		if (activated) {
			g.setColor(parent.getSelectedColor());
			g.fillRect(left, top, this.width - 1, this.height - 1);
		}
		int textX = left + 1;
		if (this.image != null) {
			this.image.draw(g, textX, top + 1);
			textX += this.image.getWidth() + 1;
		}
		if (this.text != null) {
			g.setFont(this.font);
			g.setColor(this.color);
			g.drawString(this.text, textX, top + 1 + this.font.getAscent());
		}
		if (activated) {
			// The outline is drawn after the content so it stays on top of the fill and text.
			g.setColor(parent.getDisabledColor());
			g.drawRect(left, top, this.width - 1, this.height - 1);
		}
	}

	public final void onEvent(final ScriptTarget target) {
		if ((target.released & 0x100000) != 0x0) {
			final ScreenListener sl = parent.getListener();
			if (sl != null) {
				sl.onResult(this, 1);
			}
		}
	}
}
