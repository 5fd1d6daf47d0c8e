import com.nttdocomo.ui.Graphics;

final class ImageLabel extends Component {
	private ImageHolder image;
	private String text;

	public ImageLabel(String label) {
		final ImageLabel imageLabel = this;
		imageLabel.visible = true;
		imageLabel.image = null;
		imageLabel.text = label;
	}

	public final void layout() {
		final ImageLabel imageLabel = this;
		int contentWidth = 0;
		int contentHeight = 0;
		if (imageLabel.image != null) {
			contentWidth = imageLabel.image.getWidth() + 2;
			contentHeight = imageLabel.image.getHeight() + 2;
		}
		if (imageLabel.text != null) {
			contentWidth += imageLabel.font.stringWidth(imageLabel.text) + 2;
			contentHeight = Math.max(contentHeight, imageLabel.font.getHeight() + 2);
		}
		imageLabel.setSize(contentWidth, contentHeight);
	}

	public final void paint(final Graphics g, final boolean activated) {
		final ImageLabel imageLabel = this;
		final int left = imageLabel.getX();
		final int top = imageLabel.getY();
		if (activated) {
			g.setColor(parent.getSelectedColor());
			g.fillRect(left, top, imageLabel.width - 1, imageLabel.height - 1);
		}
		int textX = left + 1;
		if (imageLabel.image != null) {
			imageLabel.image.draw(g, textX, top + 1);
			textX += imageLabel.image.getWidth() + 1;
		}
		if (imageLabel.text != null) {
			g.setFont(imageLabel.font);
			g.setColor(imageLabel.color);
			g.drawString(imageLabel.text, textX, top + 1 + imageLabel.font.getAscent());
		}
		if (activated) {
			g.setColor(parent.getDisabledColor());
			g.drawRect(left, top, imageLabel.width - 1, imageLabel.height - 1);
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
