/** ゲーム開始時のタイトル画面を表示するクラス */
final class TitleScreen extends UiPanel implements ScreenListener {
    /**
     * Loaded on each activation and released on deactivation.
     */
    private ImageHolder titleImage;
    private final DataApp owner;

    public TitleScreen(DataApp app, MainCanvas canvas) {
        super(canvas);
        owner = app;
        titleImage = new ImageHolder();
    }

    @Override
    public final void onActivate() {
        boolean hasSave;
        Menu menu = new Menu(this);
        // Tries a GIF and then a JPEG; if neither loads, the menu keeps its plain fill.
        titleImage.loadFromPath(
                CacheEntry.resourceUrl("title.gif"));
        if (titleImage.getImage() == null) {
            titleImage.loadFromPath(
                    CacheEntry.resourceUrl("title.jpg"));
        }

        if (titleImage.getImage() != null) {
            menu.setBackground(titleImage);
        }
        menu.setAlign(1);

        hasSave = SettingsStore.hasValidSaves();
        // The top space shrinks by 23 when a second button follows, moving the pair upward.
        menu.addSpace(hasSave ? 190 : 213);
        // Tagging with this marks the new-game button; the other button keeps a null tag.
        menu.addItem(new TextButton("\u306f\u3058\u3081\u304b\u3089")).tag = this;
        if (hasSave) {
            menu.addSpace(4);
            menu.addItem(new TextButton("\u3064\u3065\u304d\u304b\u3089")).select();
        }
        menu.setListener(this);
        setSubChild(menu);
    }

    @Override
    public final void onDeactivate() {
        titleImage.release();
    }

    // ユーザーの選択に応じて新規或いはセーブデータでの開始
    public final void onResult(Component source, int unused) {
        // The null-tagged button opens the load screen and drops the title screen.
        if (source.tag == null) {
            canvas.changeScreen(new SaveLoadScreen(owner, canvas, 1), true, true);
            return;
        }
        // A new game resets settings to defaults before the page view starts.
        DataApp.getSettings(owner).resetDefaults();
        canvas.changeScreen(new PageView(owner, canvas), true, true);
        canvas.getScreen().dirty = false;
    }
}
