/*
 * Stand-in for the phone's javax.microedition.io (not the real library):
 * http: and file: through java.net; resource:///name from the class path;
 * scratchpad:///0;pos=P,length=L on the file that JamRunner names (property doja.scratchpad).
 */
package javax.microedition.io;

import com.nttdocomo.io.HttpConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Imitates the phone's Connector with class-path resources and a local scratchpad file.
 */
public final class Connector {
    public static final int READ = 1;

    public static Connection open(String url, int mode, boolean timeouts) throws IOException {
        // Ignores url, mode and timeouts and always gives an HttpConnection, unlike the real
        // Connector, which chooses by scheme.
        return new HttpConnection(url);
    }

    public static InputStream openInputStream(String url) throws IOException {
        if (url.startsWith("resource:///")) {
            InputStream in = Connector.class.getClassLoader().getResourceAsStream(url.substring(12));
            if (in == null) {
                throw new FileNotFoundException(url);
            }
            return in;
        }
        // Other schemes fail here with IOException, where the real Connector opens them through
        // its protocol handlers.
        int[] region = region(url);
        try (RandomAccessFile file = scratchpad()) {
            byte[] data = new byte[(int) Math.max(0, Math.min(region[1], file.length() - region[0]))];
            file.seek(region[0]);
            file.readFully(data);
            return new ByteArrayInputStream(data);
        }
    }

    public static DataInputStream openDataInputStream(String url) throws IOException {
        return new DataInputStream(openInputStream(url));
    }

    /** What is written lands in the scratchpad region when the stream is closed. */
    public static DataOutputStream openDataOutputStream(String url) throws IOException {
        final int[] region = region(url);
        return new DataOutputStream(new ByteArrayOutputStream() {
            public void write(byte[] b, int off, int len) {
                if (count + len > region[1]) {
                    throw new IndexOutOfBoundsException("past the end of the scratchpad region");
                }
                super.write(b, off, len);
            }

            public void write(int b) {
                write(new byte[] { (byte) b }, 0, 1);
            }

            public void close() throws IOException {
                try (RandomAccessFile file = scratchpad()) {
                    file.seek(region[0]);
                    file.write(buf, 0, count);
                }
            }
        });
    }

    // pos and length of "scratchpad:///0;pos=P,length=L"
    private static int[] region(String url) throws IOException {
        if (!url.startsWith("scratchpad:///")) {
            throw new IOException("unsupported: " + url);
        }
        int pos = url.indexOf("pos=");
        int comma = url.indexOf(",length=");
        return new int[] { Integer.parseInt(url.substring(pos + 4, comma)), Integer.parseInt(url.substring(comma + 8)) };
    }

    private static RandomAccessFile scratchpad() throws IOException {
        RandomAccessFile file = new RandomAccessFile(System.getProperty("doja.scratchpad", "scratchpad.sp"), "rw");
        int size = Integer.parseInt(System.getProperty("doja.spsize", "409600"));
        if (file.length() < size) {
            file.setLength(size);
        }
        return file;
    }
}
