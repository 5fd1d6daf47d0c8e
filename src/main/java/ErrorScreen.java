/*
 * Builds an error panel for one Throwable when the panel is activated. It chooses a message by
 * exception type: connection status codes, security exceptions, or the throwable's own text. It
 * then lays out a Menu with that message, an optional back button and an exit button. Each button
 * carries an Integer tag that onResult maps to returning to the previous screen (1) or to
 * replacing this panel with ExitDialog (2).
 */
import com.nttdocomo.io.ConnectionException;

import java.io.InterruptedIOException;

/**
 * エラーメッセージを表示し、戻る／終了選択を処理する UiPanel。
 */
final class ErrorScreen extends UiPanel implements ScreenListener {
    private Throwable error;
    private final DataApp owner;

    public ErrorScreen(DataApp app, MainCanvas canvas, Throwable t) {
        super(canvas);
        owner = app;
        error = t;
    }

    @Override
    public final void onActivate() {
        String message;
        String backLabel = " \u3000\u623b\u308b\u3000 ";
        // An interrupted I/O returns before any menu is built, so the panel gets no child menu.
        if (error instanceof InterruptedIOException) {
            return;
        }
        if (error instanceof ConnectionException) {
            switch (((ConnectionException) error).getStatus()) {
                case ConnectionException.OUT_OF_SERVICE:
                    message = "\u570f\u5916\u306e\u305f\u3081\u901a\u4fe1\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002";
                    break;
                case ConnectionException.TIMEOUT:
                    message = "\u901a\u4fe1\u304c\u30bf\u30a4\u30e0\u30a2\u30a6\u30c8\u3057\u307e\u3057\u305f\u3002";
                    break;
                // Status values 8 and 9 share one message.
                case 8:
                case 9:
                    message = "\u901a\u4fe1\u304c\u4e2d\u65ad\u3055\u308c\u307e\u3057\u305f\u3002";
                    break;
                case ConnectionException.HTTP_ERROR:
                    message = "HTTP\u901a\u4fe1\u30a8\u30e9\u30fc\u304c\u8d77\u304d\u307e\u3057\u305f\u3002";
                    break;
                default:
                    // Any other status appends its number in parentheses, so an unlisted code
                    // stays visible to the user.
                    message = "\u901a\u4fe1\u30a8\u30e9\u30fc\u304c\u8d77\u304d\u307e\u3057\u305f\u3002(" + ((ConnectionException) error).getStatus() + ")";
                    break;
            }
            // Every connection error replaces the default back label.
            backLabel = " \u30ea\u30c8\u30e9\u30a4 ";
        } else if ((error instanceof SecurityException)) {
            message = "\u30e6\u30fc\u30b6\u8a2d\u5b9a\u306b\u3088\u308a\u8a31\u53ef\u3055\u308c\u3066\u3044\u306a\u3044\n\u6a5f\u80fd(\u901a\u4fe1\u306a\u3069)\u3092\u4f7f\u304a\u3046\u3068\u3057\u307e\u3057\u305f";
        } else {
            // Other throwables show getMessage, falling back to toString when the message is null.
            message = error.getMessage();
            if (message == null) {
                message = error.toString();
            }
        }
        Menu menu = new Menu(this);
        menu.setTitle("\u30a8\u30e9\u30fc");
        menu.setAlign(1);
        menu.addSpace(8);
        // The message is wrapped to the menu width minus 24 pixels.
        menu.addItem(new MultiLineLabel(message, menu.width - 24));

        menu.addSpace(4);
        // The back button appears only when a previous screen was kept as parent; changeScreen
        // with dropOld leaves parent null, and restoreScreen would then do nothing.
        if (parent != null) {
            menu.addSpace(4);
            menu.addItem(new TextButton(backLabel)).tag = Integer.valueOf(1);
        }
        menu.addSpace(4);
        menu.addItem(new TextButton("\u30a2\u30d7\u30ea\u7d42\u4e86")).tag = Integer.valueOf(2);
        menu.setListener(this);
        setSubChild(menu);
    }

    @Override
    public final void onResult(Component source, int resultCode) {
        // Only Integer-tagged buttons act. Tag 1 returns to the parent screen. Tag 2 opens
        // ExitDialog and drops this panel, so it cannot be restored.
        if ((source.tag instanceof Integer)) {
            switch (((Integer) source.tag).intValue()) {
                case 1:
                    canvas.restoreScreen();
                    return;
                case 2:
                    canvas.changeScreen(new ExitDialog(owner, canvas), true, false);
                    break;
            }
        }
    }
}
