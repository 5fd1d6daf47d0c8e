/** スクロール限界を示す抽象クラス。 */
abstract class ScrollLimit {
    protected Menu menu;

    public ScrollLimit(Menu menu) {
        this.menu = menu;
    }

    /**
     * True when the total extent from limit() exceeds the menu's visible height.
     */
    public final boolean atLimit() {
        return this.limit() > this.menu.height;
    }

    public abstract int limit();
}
