/*
 * Sets up a test phone. A loopback HTTP server serves the files map and counts every requested
 * path in hits. The constructor writes the jam and, if asked, a scratchpad, and start() launches
 * DataApp from that jam through JamRunner. The helpers press keys, poll for up to 10 seconds, read
 * pixels of the 240-pixel-wide screen and settings flags, copy the console, and play a script by
 * serving it as start.bin and pressing SELECT on the title. stop() shuts the server down.
 */
import com.nttdocomo.ui.JamRunner;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Test helper: a loopback server with the app's files, the app started from its jam, keys and waits. */
final class Phone {
    static final long DAY = 86400000L;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, Integer> hits = new ConcurrentHashMap<>();
    final HttpServer server;
    final File scratchpad;
    DataApp app;

    /** checkedAgo: how long ago the last update check was (null: a fresh scratchpad). */
    Phone(String appVer, Long checkedAgo) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String name = ex.getRequestURI().getPath().substring(1);
            // Each request is counted before the lookup, so 404s are counted too.
            hits.merge(name, 1, Integer::sum);
            byte[] body = files.get(name);
            // A length of -1 sends no body with the 404.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            ex.close();
        });
        server.start();
        // SPsize matches the 409600 bytes written to the scratchpad below.
        files.put("oes_50d.jam", ("AppVer = " + appVer + "\nAppClass = DataApp\nPackageURL = DataApp.jar\nAppParam = 1.0\nSPsize = 409600\n").getBytes());
        scratchpad = File.createTempFile("scratchpad", ".sp");
        scratchpad.deleteOnExit();
        if (checkedAgo != null) {
            // The layout is a fixed leading int, the int 100 that MediaTest reads back as the
            // sound level, the time of the last update check, and zeros up to 409600 bytes.
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(scratchpad))) {
                out.writeInt(1329943299);
                out.writeInt(100);
                out.writeLong(System.currentTimeMillis() - checkedAgo.longValue());
                out.write(new byte[409600 - 16]);
            }
        }
        System.setProperty("doja.scratchpad", scratchpad.getPath());
    }

    /** A phone whose update check is not due. */
    static Phone started() throws Exception {
        // A checkedAgo of 0 records the check as just done.
        Phone p = new Phone("1.0", Long.valueOf(0));
        p.start();
        p.waitFor(() -> p.screen() instanceof TitleScreen);
        return p;
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void start() throws Exception {
        app = (DataApp) JamRunner.start(url() + "oes_50d.jam");
    }

    UiPanel screen() {
        return ((MainCanvas) JamRunner.frame()).getScreen();
    }

    /** Press and release in one go. */
    void press(int key) throws InterruptedException {
        JamRunner.key(0, key);
        JamRunner.key(1, key);
        // The pause gives the app time to handle the key before the test looks.
        Thread.sleep(150);
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds, polling every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static int rgb(BufferedImage img, int x, int y) {
        return img.getRGB(x, y) & 0xffffff;
    }

    static boolean shows(int color) {
        // Rows 0 to 239 of the 240 columns.
        return count(color, 0, 239) > 0;
    }

    /** Plays a script as start.bin from the title's start button. */
    void play(byte[] script) throws InterruptedException {
        files.put("start.bin", script);
        waitFor(() -> screen() instanceof TitleScreen);
        UiPanel title = screen();
        press(JamRunner.KEY_SELECT);
        // Waiting for a different panel confirms the press left the title.
        waitFor(() -> screen() != title);
    }

    static int prop(int id) {
        return SettingsStore.getInstance().getFlag(id);
    }

    String errorText() throws Exception {
        // Reads the private field error of the screen, which must be an ErrorScreen.
        java.lang.reflect.Field f = ErrorScreen.class.getDeclaredField("error");
        f.setAccessible(true);
        return ((Throwable) f.get(screen())).getMessage();
    }

    /** Pixels of the colour in rows y0..y1. */
    static int count(int color, int y0, int y1) {
        BufferedImage img = JamRunner.screen();
        int n = 0;
        for (int y = y0; y <= y1; y++) {
            for (int x = 0; x < 240; x++) {
                n += rgb(img, x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    /** What the program prints from now on. */
    static java.io.ByteArrayOutputStream console() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.PrintStream old = System.out;
        // Every byte also goes on to the previous stream. Each call wraps whatever System.out is
        // at the time, so repeated calls chain.
        System.setOut(new java.io.PrintStream(new OutputStream() {
            public synchronized void write(int b) {
                out.write(b);
                old.write(b);
            }
        }, true));
        return out;
    }

    void stop() {
        // Stops at once, with no delay for open exchanges.
        server.stop(0);
    }
}
