/** セーブ／ロード用の選択画面 */
final class SaveLoadScreen extends UiPanel implements ScreenListener, DialogListener {
    /**
     * 0 selects save mode; any other value selects load mode.
     */
    private int mode;
    /**
     * Records are reread on each activation; a timestamp of 0 marks an empty slot.
     */
    private RecordInfo[] saveSlots;
    private int selectedSlot;
    private final DataApp owner;

    public SaveLoadScreen(DataApp app, MainCanvas canvas, int mode) {
        super(canvas);
        owner = app;
        this.mode = mode;
    }

    @Override
    public final void onActivate() {
        int latest = 0;
        Menu menu = new Menu(this);
        menu.setTitle(mode == 0 ? "\u30bb\u30fc\u30d6" : "\u30ed\u30fc\u30c9");
        menu.addSpace(16);
        menu.setAlign(1);

        menu.addItem(new TextLabel(mode == 0 ? "\u30bb\u30fc\u30d6\u3059\u308b\u5834\u6240\u3092\u9078\u3093\u3067\u304f\u3060\u3055\u3044"
                : "\u30ed\u30fc\u30c9\u3059\u308b\u30c7\u30fc\u30bf\u3092\u9078\u3093\u3067\u304f\u3060\u3055\u3044")).color = Colors.RED;
        menu.setAlign(0);
        menu.addSpace(16);
        menu.setLeftMargin(12);
        long latestTime = 0L;
        saveSlots = SettingsStore.readRecords();
        for (int slot = 0; slot < saveSlots.length; slot++) {
            RecordInfo info;
            // Tracks the newest timestamp; ties keep the earlier slot, and if every slot is empty
            // slot 0 stays the choice.
            if (latestTime < (info = saveSlots[slot]).timestamp) {
                latestTime = info.timestamp;
                latest = slot;
            }
            menu.addItem(
                    new ImageLabel(new StringBuffer().append(Integer.toString(slot + 1))
                            .append(".").append(info.displayTitle()).toString())).tag = Integer.valueOf(slot);
            menu.addSpace(4);

            menu.addItem(
                    new TextLabel(new StringBuffer().append("  ").append(info.formatTimestamp()).toString())).color = Colors.GRAY;
            menu.addSpace(16);
        }

        ((Component) menu.items.elementAt((latest << 1) + 1)).select();
        menu.setListener(this);
        setSubChild(menu);
        setSoftLabelText(0, "\u623b\u308b");
    }

    @Override
    public final void dispatchToChild(ScriptTarget event) {
        // A release of bit 0x200000 leaves the screen, returning to the kept parent or, without
        // one, to a new TitleScreen that drops this panel.
        if ((event.released & 0x200000) != 0) {
            if (parent != null) {
                canvas.restoreScreen();
                return;
            }
            canvas.changeScreen(new TitleScreen(owner, canvas), true, true);
            return;
        }

        super.dispatchToChild(event);
    }

    @Override
    public final void onResult(Component source, int unused) {
        // The tag is the Integer slot index stored on the title item in onActivate.
        selectedSlot = ((Integer) source.tag).intValue();
        if (mode == 0) {
            confirmSave(false);
            return;
        }
        // Empty slots are ignored in load mode.
        if (saveSlots[selectedSlot].timestamp != 0L) {
            DataApp.getSettings(owner).load(selectedSlot);
            canvas.changeScreen(new PageView(owner, canvas), true, true);
            canvas.getScreen().dirty = false;
        }
    }

    private void confirmSave(boolean forceOverwrite) {
        // An empty slot, or a confirmed overwrite, saves both settings and cache and opens a
        // completion dialog marked with cursor 1. An occupied slot first opens a confirmation
        // dialog marked with cursor 0.
        if (forceOverwrite || saveSlots[selectedSlot].timestamp == 0L) {
            DataApp.getSettings(owner).save(selectedSlot);
            DataApp.getCache(owner).save();
            SelectionMenu dialog;
            (dialog = new SelectionMenu(this, "\u30bb\u30fc\u30d6\u5b8c\u4e86",
                    "\u30bb\u30fc\u30d6\u3057\u307e\u3057\u305f\u3002", 0)).cursor = 1;
            dialog.setDialogListener(this);
            setChild(dialog);
        } else {
            SelectionMenu dialog;
            (dialog = new SelectionMenu(this, "\u4e0a\u66f8\u304d\u78ba\u8a8d",
                    "\u4e0a\u66f8\u304d\u3057\u3066\u3082\u3088\u308d\u3057\u3044\u3067\u3059\u304b\uff1f", 1)).cursor = 0;
            dialog.setDialogListener(this);
            setChild(dialog);
        }
    }

    @Override
    public final void onDialogResult(MenuWindow dialog, int result) {
        // The cursor tells the dialogs apart: result 0 from the confirmation forces the save, and
        // the completion dialog returns to the parent screen.
        if (dialog.cursor == 0) {
            if (result == 0) {
                confirmSave(true);
                return;
            }
        } else {
            canvas.restoreScreen();
        }
    }
}
