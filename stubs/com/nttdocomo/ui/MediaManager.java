/*
 * Stand-in for the DoJa phone runtime (not the real library): makes media from bytes, a stream,
 * or a resource:/// name on the class path.
 */
package com.nttdocomo.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

public final class MediaManager {
    public static MediaImage getImage(byte[] data) {
        return new MediaImage(data);
    }

    public static MediaImage getImage(String location) throws IOException {
        return new MediaImage(read(Connector.openInputStream(location)));
    }

    public static MediaSound getSound(byte[] data) {
        return new MediaSound(data);
    }

    public static MediaSound getSound(String location) throws IOException {
        return new MediaSound(read(Connector.openInputStream(location)));
    }

    public static MediaSound getSound(InputStream in) throws IOException {
        return new MediaSound(read(in));
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
