/** アプリを終了するかどうかを尋ねる画面 */
final class ExitDialog extends UiPanel implements DialogListener {
    /**
     * The app whose terminate() is called when the dialog answers 0.
     */
    private final DataApp owner;

    public ExitDialog(DataApp app, MainCanvas canvas) {
        super(canvas);
        owner = app;
    }

    @Override
    public final void onActivate() {
        // The listener is set so the answer comes back to onDialogResult, and the menu is rebuilt
        // as this panel's child on every activation.
        SelectionMenu dialog = new SelectionMenu(this, "終了確認", "アプリを終了しますか？", 1);
        dialog.setDialogListener(this);
        setChild(dialog);
    }

    // はいで終了し、いいえで前の画面に戻る
    public final void onDialogResult(MenuWindow dialog, int result) {
        if (result == 0) {
            owner.terminate();
        } else {
            // Every result other than 0, not only "no", restores the previous screen.
            canvas.restoreScreen();
        }
    }
}
