/*
 * A vertical list of Component items inside a UiPanel, with an optional title bar, a background
 * image, a selection and scrolling. Items are positioned by LayoutManager as they are added. The
 * menu tracks selectedIndex (the highlighted ready item, -1 for none), focusIndex (where the next
 * scroll search starts) and scrollOffset (the vertical shift applied when drawing). onEvent sends
 * down and up presses to scrollDown and scrollUp, which move the selection to the next fully
 * visible ready item or else scroll by 12 pixels. Other input goes to the selected item. Colours
 * and font are read from the owner panel, and every change only marks the owner dirty for repaint.
 */
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;

import java.util.Vector;

/** Scrollable menu base class. */
class Menu {
    protected UiPanel owner;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected int backColor;
    protected int textColor;
    protected Vector items;
    protected LayoutManager layout;
    /**
     * Vertical shift added to each item's layout y; scrollUp never lets it rise above 0.
     */
    protected int scrollOffset;
    /**
     * -1 means no item is selected; getCurrentItem then returns null.
     */
    protected int selectedIndex;
    /**
     * Index where the next scroll search resumes; it can point at a partially hidden item rather
     * than the selection.
     */
    protected int focusIndex;
    protected String title;
    protected int titleColor;
    protected ImageHolder backgroundImage;
    protected ScreenListener listener;

    /**
     * Leaves every field at its default, including a null items vector and a null layout.
     */
    Menu() {
    }

    /**
     * Reads four bytes as a big-endian int; the 0xFF masks stop sign extension, so bytes 00 00 01
     * 02 give 258. start + 3 must be inside the array.
     */
    public static int readInt(byte[] data, int start) {
        return (data[start] & 0xFF) << 24 | (data[start + 1] & 0xFF) << 16 | (data[start + 2] & 0xFF) << 8 | data[start + 3] & 0xFF;
    }

    /**
     * Reads two bytes as an unsigned big-endian value from 0 to 65535; bytes FF FF give 65535, not
     * -1.
     */
    public static int readShort(byte[] data, int start) {
        return (data[start] & 0xFF) << 8 | data[start + 1] & 0xFF;
    }

    /**
     * Covers the owner's whole area until setTitle moves the content below a title.
     */
    public Menu(UiPanel owner) {
        this.backColor = Colors.WHITE;
        this.textColor = Colors.BLACK;
        this.items = new Vector();
        this.selectedIndex = -1;
        this.owner = owner;
        this.x = 0;
        this.y = 0;
        this.width = this.owner.width;
        this.height = this.owner.height;
        this.titleColor = this.backColor;
        this.layout = new LayoutManager(this);
    }

    /**
     * No layout is recomputed here; the owner is only marked for repaint.
     */
    public void relayout() {
        this.owner.markDirty();
    }

    public int getBackColor() {
        return this.backColor;
    }

    public int getNormalColor() {
        return this.owner.normalColor;
    }

    public int getDisabledColor() {
        return this.owner.disabledColor;
    }

    public int getSelectedColor() {
        return this.owner.selectedColor;
    }

    public int getFocusColor() {
        return this.owner.focusColor;
    }

    public Font getFont() {
        return this.owner.font;
    }

    /**
     * The content area starts below the title and shrinks by the same amount. With a 12-pixel font
     * the title is 18 pixels, so y becomes 18 and height becomes owner.height - 18.
     */
    public void setTitle(String title) {
        this.title = title;
        this.titleColor = this.getFocusColor();
        int titleH = this.titleHeight();
        this.y = 0 + titleH;
        this.height = this.owner.height - titleH;
        this.relayout();
    }

    public int titleHeight() {
        if (this.title != null) {
            // Three pixels of padding above and below the text, matching the +3 offsets in
            // paintMenu.
            return this.getFont().getHeight() + 6;
        }
        return 0;
    }

    public void setBackground(ImageHolder background) {
        this.backgroundImage = background;
    }

    public boolean hasScrollBar() {
        // True when the layout's total extent is taller than the visible height.
        return this.layout.atLimit();
    }

    // 引数に関係なく常に 12 を渡す
    public void setLeftMargin(int delta) {
        this.layout.setLeft(12);
    }

    public void addSpace(int height) {
        this.layout.advance(height);
    }

    public void setAlign(int align) {
        this.layout.setAlign(align);
    }

    public Component getCurrentItem() {
        if (this.selectedIndex < 0) {
            return null;
        }
        return (Component) this.items.elementAt(this.selectedIndex);
    }

    /**
     * The item is placed and added; the first ready item added becomes the selection.
     */
    public Component addItem(Component component) {
        component.setParent(this);
        this.layout.place(component);
        this.items.addElement(component);
        // The first ready item receives select(), and index 0 is recorded as the selection.
        if (this.selectedIndex < 0 && component.isReady()) {
            this.selectedIndex = 0;
            component.select();
        }
        this.relayout();
        return component;
    }

    /**
     * Resets selection, focus, scroll and the layout cursor so new items are placed from the top.
     */
    public void clearItems() {
        this.items.removeAllElements();
        this.selectedIndex = -1;
        this.focusIndex = 0;
        this.scrollOffset = 0;
        this.layout.resetCursor();
        this.relayout();
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    public ScreenListener getListener() {
        return this.listener;
    }

    /**
     * In this class it always returns null, so paintMenu skips the separate focused pass and
     * onEvent handles scrolling itself.
     */
    public Component getNullItem() {
        this.getCurrentItem();
        return null;
    }

    public void setupClip(Graphics g) {
        // The clip limits drawing to the content area, and the origin shifts every item by
        // scrollOffset.
        g.setClip(this.x, this.y, this.width, this.height);
        g.setOrigin(0, this.scrollOffset);
    }

    public void paintMenu(Graphics g) {
        // 背景描画
        // 背景画像があるなら描画
        int titleH = this.titleHeight();
        if (this.backgroundImage != null) {
            // The source x is (240 - width) / 2, so a 200-wide menu takes the image slice starting
            // at x 20; the height includes the title.
            g.drawImage(this.backgroundImage.getImage(), this.x, this.y - this.titleHeight(), (240 - this.width) / 2, 0, this.width, this.height + this.titleHeight());
        } // なければ塗りつぶし
        else {
            g.setColor(this.backColor);
            g.fillRect(this.x, this.y - titleH, this.width, this.height + titleH);
        }

        // タイトル描画
        if (titleH > 0) {
            int titleY = this.y - titleH;
            // Centres the title within the width less 6 pixels of padding: a width of 240 and text
            // width of 60 give an indent of 87, so the text is drawn at x + 90.
            int titleIndent = (this.width - 6 - this.getFont().stringWidth(this.title)) / 2;
            g.setColor(this.titleColor);
            g.fillRect(this.x, titleY, this.width, titleH);
            g.setColor(this.textColor);
            g.setFont(this.getFont());
            g.drawString(this.title, this.x + 3 + titleIndent, titleY + 3 + this.getFont().getAscent());
            g.setColor(this.getNormalColor());
            // A separator is drawn along the title's bottom pixel row.
            g.drawLine(this.x, titleY + titleH - 1, this.x + this.width - 1, titleY + titleH - 1);
        }
        this.setupClip(g);

        // 項目描画
        Component nullItem = this.getNullItem();

        Component item;
        int pos;
        for (int i = 0; i < this.items.size(); ++i) {
            item = (Component) this.items.elementAt(i);
            pos = item.getY() + this.scrollOffset;
            if ((pos < this.y + this.height || pos + item.height >= this.y) && nullItem != item) {
                // Only the item at selectedIndex is drawn highlighted.
                item.paint(g, i == this.selectedIndex);
            }
        }

        // フォーカスを持つ項目を描画
        if (nullItem != null) {
            nullItem.paint(g, true);
        }
        // The origin is reset so the scroll bar stays fixed while items scroll.
        g.setOrigin(0, 0);

        // スクロールバー描画
        if (this.hasScrollBar()) {
            // scrollOffset は 0 以下なので符号を反転して位置を求める
            int scrollX = this.x + this.width - 6;
            // The thumb top scales the scrolled distance against the total height from limit(); an
            // offset of -60 with height 200 and total 400 gives y + 30.
            int scrollY = this.y + (-this.scrollOffset * this.height / this.layout.limit());
            // The thumb height is the visible fraction of the total: height 200 and total 400 give
            // 100.
            int scrollH = this.height * this.height / this.layout.limit();
            // 背景を書く
            g.setColor(this.backColor);
            // Clears the track inside its frame before the thumb is drawn.
            g.fillRect(scrollX + 1, this.y + 1, 4, this.height - 2);
            // スクロールバー
            g.setColor(this.getFocusColor());
            g.fillRect(scrollX + 1, scrollY, 4, scrollH);
            // 枠線
            g.setColor(this.getNormalColor());
            g.drawRect(scrollX, scrollY, 5, scrollH);
            g.drawRect(scrollX, this.y, 5, this.height - 1);
        }
        g.clearClip();
    }

    public void selectItem(Component item) {
        if (item.isReady()) {
            int n = this.items.indexOf(item);
            if (n >= 0) {
                this.selectedIndex = n;
                this.focusIndex = n;
                // The view resets to the top, then scrolls only far enough to show the item's
                // bottom. With y 0 and height 200, an item at 250 with height 20 gives an offset
                // of -70.
                this.scrollOffset = 0;
                if (item.getY() + item.height > this.y + this.height) {
                    this.scrollOffset = this.y + this.height - (item.getY() + item.height);
                }
                this.relayout();
            }
        }
    }

    public void scrollDown() {
        if (this.items.size() <= 0) {
            return;
        }
        int i;
        // When focus is on the selection, the search starts after it; otherwise focus marks a
        // partly hidden item, and the search starts there.
        if (this.focusIndex == this.selectedIndex) {
            i = this.focusIndex + 1;
        } else {
            i = this.focusIndex;
        }
        while (i < this.items.size()) {
            Component item;
            int top;
            // Items scrolled above the visible top are skipped.
            if ((top = (item = (Component) this.items.elementAt(i)).getY() + this.scrollOffset) < this.y) {
                ++i;
                continue;
            }
            // An item crossing the bottom edge stops the search, and focus is kept on it so the
            // view scrolls toward it.
            if (top + item.height > this.y + this.height) {
                this.focusIndex = i;
                break;
            }
            // The first fully visible ready item becomes the selection without scrolling.
            if (item.isReady()) {
                this.selectedIndex = i;
                this.focusIndex = i;
                this.relayout();
                return;
            }
            ++i;
        }
        if (this.hasScrollBar()) {
            // Scrolls 12 pixels but not past where the last item's bottom meets the visible
            // bottom. With y 0, height 200, a last bottom of 300 and an offset of -95, the result
            // is max(-107, -100) = -100.
            this.scrollOffset = Math.max(this.scrollOffset - 12, this.y + this.height - (((Component) this.items.lastElement()).getY() + ((Component) this.items.lastElement()).height));
            if (this.selectedIndex >= 0) {
                Component selected;
                int selectedTop;
                // A selection that leaves the view is cleared; one still visible pulls focus back
                // onto itself.
                if ((selectedTop = (selected = (Component) this.items.elementAt(this.selectedIndex)).getY() + this.scrollOffset) < this.y || selectedTop + selected.height > this.y + this.height) {
                    this.selectedIndex = -1;
                } else {
                    this.focusIndex = this.selectedIndex;
                }
            }
            this.relayout();
        }
    }

    public void scrollUp() {
        if (this.items.size() <= 0) {
            return;
        }
        int i;
        if (this.focusIndex == this.selectedIndex) {
            i = this.focusIndex - 1;
        } else {
            i = this.focusIndex;
        }
        while (i >= 0) {
            Component item;
            int top;
            // Mirrors scrollDown: items below the visible bottom are skipped.
            if ((top = (item = (Component) this.items.elementAt(i)).getY() + this.scrollOffset) + item.height > this.y + this.height) {
                --i;
                continue;
            }
            // An item crossing the top edge stops the search so the view scrolls up toward it.
            if (top < this.y) {
                this.focusIndex = i;
                break;
            }
            if (item.isReady()) {
                this.selectedIndex = i;
                this.focusIndex = i;
                this.relayout();
                return;
            }
            --i;
        }
        if (this.hasScrollBar()) {
            // Scrolls up 12 pixels but never above the top, offset 0.
            this.scrollOffset = Math.min(this.scrollOffset + 12, 0);
            if (this.selectedIndex >= 0) {
                Component selected;
                int selectedTop;
                if ((selectedTop = (selected = (Component) this.items.elementAt(this.selectedIndex)).getY() + this.scrollOffset) < this.y || selectedTop + selected.height > this.y + this.height) {
                    this.selectedIndex = -1;
                } else {
                    this.focusIndex = this.selectedIndex;
                }
            }
            this.relayout();
        }
    }

    public void onEvent(ScriptTarget e) {
        Component currentItem;
        if ((currentItem = this.getNullItem()) == null) {
            // Only press bits are checked, so held keys scroll only when MainCanvas issues repeat
            // presses.
            if ((e.pressed & 0x80000) != 0) {
                this.scrollDown();
                return;
            }
            if ((e.pressed & 0x20000) != 0) {
                this.scrollUp();
                return;
            }
            // All other input goes to the selected item and is dropped when there is no selection.
            if ((currentItem = this.getCurrentItem()) == null) {
                return;
            }
        }
        currentItem.onEvent(e);
    }
}
