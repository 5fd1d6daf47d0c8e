/*
 * A popup menu window attached to a UiPanel owner. Its width grows to fit the title and every
 * added item, its height follows the bottom of the last added item, and align places it inside the
 * owner. The constructor clears the owner's soft labels and close restores them and detaches the
 * window; choose closes and then reports the chosen index to the listener. paintMenu draws a
 * shadow, the contents and then a border.
 */
import com.nttdocomo.ui.Graphics;

class MenuWindow extends Menu {
    public int cursor;

    private DialogListener dialogListener;

    public MenuWindow(UiPanel owner) {
        super(owner);
        this.x = 0;
        this.width = 0;
        owner.setSoftLabel(0, null);
        owner.setSoftLabel(1, null);
    }

    public final void setTitle(String title) {
        super.setTitle(title);
        // Leaves 6 pixels beyond the title text, so a 100-pixel title needs width at least 106.
        if (this.title != null)
            this.width = Math.max(this.width, getFont().stringWidth(this.title) + 6);
    }

    public final Component addItem(Component item) {
        item = super.addItem(item);
        this.width = Math.max(this.width, item.x + item.width);
        // Height is taken from the newest item, so it covers all items only while each is added
        // below the previous one.
        this.height = item.y + item.height;
        // Adding an item scrolls the window back to the top.
        this.scrollOffset = 0;
        return item;
    }

    // 0: bottom left, 1: bottom right, 2: bottom centre, 3: centre
    public final void align(int mode) {
        switch (mode) {
            case 0:
                // With owner height 240 and window height 100 the top lands at 132, 8 pixels above
                // the bottom edge.
                setOrigin(8, this.owner.height - this.height - 8);
                break;
            case 1:
                setOrigin(this.owner.width - this.width - 8, this.owner.height - this.height - 8);
                break;
            case 2:
                setOrigin((this.owner.width - this.width) / 2, this.owner.height - this.height - 8);
                break;
            case 3:
                // Any mode other than 0 to 3 leaves the origin unchanged.
                setOrigin((this.owner.width - this.width) / 2, (this.owner.height - this.height) / 2);
                break;
        }
    }

    private void setOrigin(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    public void close() {
        clearItems();
        this.owner.refreshSoftLabels();
        this.owner.setChild(null);
    }

    public final void choose(int index) {
        // Closing first means the owner's child is already cleared when the listener receives the
        // result.
        close();
        if (this.dialogListener != null)
            this.dialogListener.onDialogResult(this, index);
    }

    public final void paintMenu(Graphics graphics) {
        int tf = titleHeight();
        // The title sits above y, so the frame starts titleHeight higher and is that much taller.
        int y = this.y - tf, height = this.height + tf;
        // Shadow frame, then the contents, then the border
        graphics.setColor(Colors.BLACK);
        graphics.drawRect(this.x, y, this.width + 1, height + 1);
        super.paintMenu(graphics);
        graphics.setColor(getNormalColor());
        graphics.drawRect(this.x - 1, y - 1, this.width + 1, height + 1);
    }
}
