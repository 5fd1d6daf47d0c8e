/* Stand-in for the DoJa phone runtime (not the real library): sound data; nothing decodes it. */
package com.nttdocomo.ui;

public final class MediaSound implements MediaResource {
    final int size;

    MediaSound(byte[] data) {
        this.size = data.length;
    }

    public void use() {
    }

    public void unuse() {
    }

    public void dispose() {
    }
}
