/**
 * A message box with a title, wrapped text and either one acknowledge button when query is 0 or
 * yes and no buttons otherwise, fixed at width 180 and centred in the owner; a button press closes
 * it and reports 0 or 1 through choose.
 */
final class SelectionMenu extends MenuWindow implements ScreenListener {
    public SelectionMenu(UiPanel owner, String title, String text, int query) {
        super(owner);
        super.setTitle(title);
        this.width = 180;
        setAlign(1);
        addSpace(8);
        addItem(new MultiLineLabel(text, 168));
        addSpace(8);
        if (query == 0) {
            addItem(new TextButton("了解")).tag = this;
        } else {
            addItem(new TextButton("は　い")).tag = this;
            addSpace(4);
            // The no button is preselected and untagged, so pressing it answers 1.
            addItem(new TextButton("いいえ")).select();
        }
        // Adds an 8-pixel bottom margin below the last button before centring.
        this.height += 8;
        align(3);
        setListener(this);
    }

    // Buttons tagged with this menu answer 0, the others 1
    public final void onResult(Component component, int result) {
        choose((component.tag != null) ? 0 : 1);
    }
}
