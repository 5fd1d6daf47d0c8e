/*
 * Base for items placed in a Menu, holding position relative to the parent, size, visibility,
 * enabled state, font and colour, while subclasses supply layout and paint. Moving or resizing
 * asks the parent to relayout, and setParent runs layout right after attaching. getX and getY turn
 * the relative position into drawing coordinates.
 */
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;

abstract class Component {
    protected Menu parent;

    protected int x;

    protected int y;

    protected int width;

    protected int height;

    protected boolean visible;

    private boolean enabled = true;

    protected Font font = Font.getFont(0);

    protected int color = Colors.BLACK;

    public Object tag;

    public final void setParent(Menu parent) {
        this.parent = parent;
        layout();
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        requestRepaint();
    }

    protected final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        requestRepaint();
    }

    public abstract void layout();

    public abstract void paint(Graphics graphics, boolean selected);

    public final int getX() {
        // Only the direct parent's offset is added, so an item at x 10 in a menu at x 8 draws at
        // 18.
        if (this.parent != null)
            return this.x + this.parent.x;
        return this.x;
    }

    public final int getY() {
        if (this.parent != null)
            return this.y + this.parent.y;
        return this.y;
    }

    public final boolean isReady() {
        // Both flags must hold; an item that is visible but disabled still counts as not ready.
        return this.visible && this.enabled;
    }

    public void onEvent(ScriptTarget event) {}

    public final void requestRepaint() {
        // Without a parent this does nothing, so changes made before setParent are picked up only
        // by the layout it triggers.
        if (this.parent != null)
            this.parent.relayout();
    }

    public final void select() {
        if (this.parent != null)
            this.parent.selectItem(this);
    }
}
