/**
 * Stacks menu items top to bottom: cursorY grows by each placed item's height, and limit reports
 * that running total as the scroll limit. setAlign and setLeft affect every later place call until
 * changed, and resetCursor starts a fresh pass.
 */
final class LayoutManager extends ScrollLimit {
    private int left;

    private int cursorY;

    private int alignMode;

    public LayoutManager(Menu menu) {
        super(menu);
    }

    public final int limit() {
        return this.cursorY;
    }

    // Places the item on the current row (0: left, 1: centre, else right) and moves down by its height
    public final void place(Component item) {
        int x;
        if (this.alignMode == 0) {
            x = this.left;
        } else if (this.alignMode == 1) {
            // Centres within the space right of the indent, so menu width 180, left 0 and item
            // width 100 give x 40.
            x = this.left + (this.menu.width - this.left - item.width) / 2;
        } else {
            x = this.menu.width - item.width;
            if (this.menu.hasScrollBar())
                x -= 6;
        }
        item.setPosition(x, this.cursorY);
        this.cursorY += item.height;
    }

    public final void setLeft(int left) {
        this.left = left;
    }

    public final void advance(int delta) {
        this.cursorY += delta;
    }

    public final void resetCursor() {
        this.cursorY = this.left = 0;
    }

    public final void setAlign(int align) {
        this.alignMode = align;
    }
}
