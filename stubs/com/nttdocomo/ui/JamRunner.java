/*
 * The host's part of the stand-in (not DoJa API): installs an i-appli from its jam as the phone
 * does. It reads AppClass, PackageURL (resolved against the jam's own location), AppParam and
 * SPsize, keeps the scratchpad in a file beside the jam (or where -Ddoja.scratchpad says),
 * creates the app and calls start(). main() shows the canvas and the soft-key labels in a window
 * and turns keys into processEvent: arrows are the direction keys, Enter is select, F1 and F2
 * are soft keys 1 and 2. Minimising the window folds the phone; restoring it opens the fold and
 * calls the app's resume(). It ends when the app terminates or launches a version-up, or when the
 * window is closed (as the phone's end key ends an i-appli on any screen).
 */
package com.nttdocomo.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Properties;

public final class JamRunner {
    public static final int KEY_LEFT = 0x10, KEY_UP = 0x11, KEY_RIGHT = 0x12, KEY_DOWN = 0x13;
    public static final int KEY_SELECT = 0x14, KEY_SOFT1 = 0x15, KEY_SOFT2 = 0x16;
    private static String ended;
    private static java.awt.Component view;

    /** Installs the app of the jam (a path or a URL) and calls its start(). */
    public static IApplication start(String jam) throws Exception {
        URL jamUrl = jam.indexOf(":/") > 1 ? new URL(jam) : new File(jam).getAbsoluteFile().toURI().toURL();
        Properties props = new Properties();
        try (Reader in = new InputStreamReader(jamUrl.openStream())) {
            props.load(in);
        }
        if (System.getProperty("doja.scratchpad") == null) {
            String name = jamUrl.getPath().substring(jamUrl.getPath().lastIndexOf('/') + 1) + ".sp";
            File dir = "file".equals(jamUrl.getProtocol()) ? new File(jamUrl.toURI()).getParentFile() : new File(".");
            System.setProperty("doja.scratchpad", new File(dir, name).getPath());
        }
        System.setProperty("doja.spsize", props.getProperty("SPsize", "0").trim());
        String source = new URL(jamUrl, props.getProperty("PackageURL").trim()).toString();
        IApplication app = (IApplication) Class.forName(props.getProperty("AppClass").trim()).getDeclaredConstructor().newInstance();
        app.sourceURL = source.substring(0, source.lastIndexOf('/') + 1);
        String param = props.getProperty("AppParam", "").trim();
        app.args = param.length() == 0 ? new String[0] : param.split(" +");
        ended = null;
        app.start();
        return app;
    }

    static synchronized void end(String how) {
        ended = how;
        System.out.println("app ended: " + how);
        JamRunner.class.notifyAll();
    }

    /** How the app ended ("terminated" or "version-up"), or null while it runs. */
    public static synchronized String ended() {
        return ended;
    }

    /** The frame the display shows. */
    public static Frame frame() {
        return Display.current;
    }

    /** type 0: press, 1: release. */
    public static void key(int type, int code) {
        ((Canvas) Display.current).processEvent(type, code);
    }

    /** What the screen shows. */
    public static BufferedImage screen() {
        BufferedImage copy = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Canvas canvas = (Canvas) Display.current;
        synchronized (canvas.front) {
            copy.getGraphics().drawImage(canvas.front, 0, 0, null);
        }
        return copy;
    }

    public static String softLabel(int key) {
        return Display.current.softLabels[key];
    }

    static void refresh() {
        if (view != null) {
            view.repaint();
        }
    }

    public static void main(String[] args) throws Exception {
        final IApplication app = start(args[0]);
        java.awt.Frame window = new java.awt.Frame("i-appli");
        // heavyweight, and drawn whole from a buffer: nothing is cleared between frames
        final BufferedImage buffer = new BufferedImage(480, 516, BufferedImage.TYPE_INT_RGB);
        view = new java.awt.Canvas() {
            public void paint(java.awt.Graphics out) {
                java.awt.Graphics g = buffer.getGraphics();
                g.setColor(java.awt.Color.WHITE);
                g.fillRect(0, 480, 480, 36);
                g.setColor(java.awt.Color.BLACK);
                g.drawImage(screen(), 0, 0, 480, 480, null);
                g.setFont(new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 20));
                String left = softLabel(0), right = softLabel(1);
                g.drawString(left == null ? "" : left, 8, 506);
                g.drawString(right == null ? "" : right, 360, 506);
                out.drawImage(buffer, 0, 0, null);
            }

            public void update(java.awt.Graphics g) {
                paint(g);
            }

            public java.awt.Dimension getPreferredSize() {
                return new java.awt.Dimension(480, 516);
            }
        };
        window.add(view);
        window.pack();
        view.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                send(0, e);
            }

            public void keyReleased(KeyEvent e) {
                send(1, e);
            }
        });
        // minimised, the phone is folded; restored, it opens and the app resumes; closed, it ends
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }

            public void windowIconified(WindowEvent e) {
                PhoneSystem.setAttribute(PhoneSystem.DEV_FOLDING, PhoneSystem.ATTR_FOLDING_CLOSE);
            }

            public void windowDeiconified(WindowEvent e) {
                PhoneSystem.setAttribute(PhoneSystem.DEV_FOLDING, PhoneSystem.ATTR_FOLDING_OPEN);
                app.resume();
            }
        });
        window.setVisible(true);
        synchronized (JamRunner.class) {
            while (ended == null) {
                JamRunner.class.wait();
            }
        }
        System.exit(0);
    }

    private static void send(int type, KeyEvent e) {
        int[] keys = { KeyEvent.VK_LEFT, KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER, KeyEvent.VK_F1, KeyEvent.VK_F2 };
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == e.getKeyCode()) {
                key(type, KEY_LEFT + i);
            }
        }
    }
}
