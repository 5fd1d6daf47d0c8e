/*
 * Base screen of 240 by 240 pixels that owns two menus, a main child and a sub child, and routes
 * painting and input to them through its MainCanvas. Changes set a dirty flag, and flushIfDirty
 * clears it and asks the canvas to repaint once. Events go to the main child first. After the main
 * child gets an event, and after the sub child gets it in dispatchToSub, the pressed and released
 * bits are zeroed, so later handlers see nothing.
 */
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;

class UiPanel {
	protected MainCanvas canvas;
	protected int width;
	protected int height;
	protected int normalColor;
	protected int focusColor;
	protected int disabledColor;
	protected int selectedColor;
	/**
	 * Last text set for each of the two soft keys, kept so refreshSoftLabels can send them to the
	 * canvas again.
	 */
	private String[] softLabels;
	protected boolean dirty;
	protected Font font;
	protected UiPanel parent;
	private Menu mainChild;
	private Menu subChild;
	
	public UiPanel(final MainCanvas canvas) {
		this.normalColor = Colors.TEAL;
		this.focusColor = Colors.PALE_CYAN;
		this.disabledColor = Colors.MAGENTA;
		this.selectedColor = Colors.PINK;
		this.softLabels = new String[2];
		this.font = Font.getFont(0);
		this.canvas = canvas;
		this.width = 240;
		this.height = 240;
	}
	
	public void onActivate() {
	}
	
	public void onDeactivate() {
	}
	
	public final void setSoftLabel(final int idx, final String text) {
		this.canvas.setSoftLabel(idx, text);
	}
	
	public final void setSoftLabelText(final int idx, final String text) {
		this.softLabels[idx] = text;
		this.setSoftLabel(idx, text);
	}
	
	public final void refreshSoftLabels() {
		for (int i = 0; i < 2; ++i) {
			this.setSoftLabel(i, this.softLabels[i]);
		}
	}
	
	public final void markDirty() {
		this.dirty = true;
	}
	
	public final void flushIfDirty() {
		if (this.dirty) {
			this.dirty = false;
			this.canvas.repaintNow();
		}
	}
	
	public final void setChild(final Menu menu) {
		this.mainChild = menu;
		this.dirty = true;
	}
	
	public final Menu getChild() {
		return this.mainChild;
	}
	
	public final Menu setSubChild(final Menu menu) {
		this.subChild = menu;
		this.dirty = true;
		return this.subChild;
	}
	
	public void paintChildren(final Graphics g) {
		if (this.subChild != null) {
			// The sub child is painted first, so the main child appears on top.
			this.subChild.paintMenu(g);
		}
		if (this.mainChild != null) {
			this.mainChild.paintMenu(g);
		}
	}
	
	public final void dispatchEvent(final ScriptTarget target) {
		if (this.mainChild != null) {
			this.mainChild.onEvent(target);
			target.pressed = 0;
			target.released = 0;
		}
		this.dispatchToSub(target);
	}
	
	private void dispatchToSub(final ScriptTarget target) {
		// The sub child gets the event here only if getNullItem returns non-null. dispatchToChild
		// then passes the event to the sub child again, with its bits already zeroed if it was
		// handled here.
		if (this.subChild != null && this.subChild.getNullItem() != null) {
			this.subChild.onEvent(target);
			target.pressed = 0;
			target.released = 0;
		}
		this.dispatchToChild(target);
	}
	
	public void dispatchToChild(final ScriptTarget target) {
		if (this.subChild != null) {
			this.subChild.onEvent(target);
		}
	}
}
