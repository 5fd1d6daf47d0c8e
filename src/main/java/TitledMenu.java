/**
 * Menu window holding the single ProgressBar shared by every instance, relabelled with each
 * caption; the static block sets that bar's label colour to black.
 */
final class TitledMenu extends MenuWindow {
    private static ProgressBar sharedBar = new ProgressBar(20, 10, 20, 100, Colors.LIME);

    public TitledMenu(UiPanel owner, String caption) {
        super(owner);
        sharedBar.setLabel(caption);
        addItem(sharedBar);
    }

    public final void close() {
        super.close();
    }

    public static ProgressBar getSharedBar() {
        return sharedBar;
    }

    static {
        TitledMenu.sharedBar.color = Colors.BLACK;
    }
}
