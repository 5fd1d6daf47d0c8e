/*
 * Keeps named byte blobs in memory, most recently used first, and persists them to one scratchpad
 * region. load and save move the whole list to and from storage. writeCached adds an entry at the
 * front and evicts from the back to stay under a byte budget, and readCached moves a hit to the
 * front. totalBytes counts data bytes only, not names, and the budget is checked against it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;

final class ResourceCache {
    private Vector items = new Vector();
    private int totalBytes;

    public final Throwable load() {
        this.items.removeAllElements();
        this.totalBytes = 0;
        Throwable error = null;
        DataInputStream dis = null;
        try {
            // The region spans offsets 3136 to 409600 (3136 + 406464), the same end that save's
            // size check uses.
            final String url = CacheEntry.scratchpadUrl(3136, 406464);
            dis = Connector.openDataInputStream(url);
            int remaining = dis.readInt();
            // Each entry begins with a nonzero int, and a zero int ends the list, so a store that
            // begins with zero loads as empty.
            while (remaining > 0) {
                final int nameLen = dis.readUnsignedByte();
                final byte[] nameBytes = new byte[nameLen];
                dis.readFully(nameBytes);
                final int dataLen = dis.readInt();
                final byte[] dataBytes = new byte[dataLen];
                dis.readFully(dataBytes);
                this.totalBytes += dataBytes.length;
                final CacheEntry entry = new CacheEntry(this, new String(nameBytes), dataBytes);
                this.items.addElement(entry);
                remaining = dis.readInt();
            }
        }
        catch (Throwable e) {
            error = e;
            // A failure part-way discards everything read so far rather than keeping a partial
            // list.
            this.items.removeAllElements();
            this.totalBytes = 0;
        }
        finally {
            if (dis != null) {
                try {
                    dis.close();
                }
                catch (Throwable t) {}
            }
        }
        return error;
    }
    
    public final Throwable save() {
        DataOutputStream dos = null;
        Throwable error = null;
        try {
            final String url = CacheEntry.scratchpadUrl(3136, 406464);
            dos = Connector.openDataOutputStream(url);
            // Counts from the region's start offset, so the 409600 limit is an absolute end
            // position.
            int bytesUsed = 3136;
			for (int i = 0; i < this.items.size(); ++i) {
            	final CacheEntry entry = (CacheEntry)this.items.elementAt(i);
            	final byte[] nameBytes = entry.name.getBytes();
            	final byte[] dataBytes = entry.data;
            	// Example: a 5-byte name and 100 data bytes give 5 + 100 + 9 = 114. The 9 covers
            	// the leading int, the name-length byte and the data-length int.
            	final int entryLen = nameBytes.length + dataBytes.length + 9;
            	// The extra 4 leaves room for the closing zero int. The first entry that does not
            	// fit, and every entry after it, is left out.
            	if (bytesUsed + entryLen + 4 > 409600) {
            		break;
            	}
            	dos.writeInt(entryLen);
            	dos.writeByte(nameBytes.length);
            	dos.write(nameBytes);
            	dos.writeInt(dataBytes.length);
            	dos.write(dataBytes);
            	bytesUsed += entryLen;
            }
            dos.writeInt(0);
		}
        catch (Throwable e) {
        	error = e;
        }
        finally {
            if (dos != null) {
            	try {
            		dos.close();
            	}
                catch (Throwable t) {}
            }
        }
        return error;
    }
    
    public final boolean writeCached(final String name, final byte[] data) {
    	int used = this.totalBytes + data.length;
    	int idx = this.items.size() - 1;
		// Example: with 368000 bytes stored, adding 1000 gives 369000. Dropping a last entry of
		// 500 brings it to 368500, which fits.
		while (used > 368640) {
			// Every entry has been evicted and the new data alone is still over 368640. Nothing is
			// stored, and the total is reset to what remains.
			if (idx < 0) {
				this.totalBytes = used - data.length;
				return false;
			}
			final CacheEntry entry = (CacheEntry)this.items.elementAt(idx);
			used -= entry.data.length;
			this.items.removeElementAt(idx--);
		}
		this.totalBytes = used;
		final CacheEntry newEntry = new CacheEntry(this, name, data);
		// A repeated name is not replaced. The newer entry sits in front, and readCached finds it
		// first.
		this.items.insertElementAt(newEntry, 0);
		return true;
    }
    
    public final byte[] readCached(final String name) {
        for (int idx = 0; idx < this.items.size(); ++idx) {
			final CacheEntry entry = (CacheEntry)this.items.elementAt(idx);
			if (entry.name.equals(name)) {
				this.items.removeElementAt(idx);
				this.items.insertElementAt(entry, 0);
				return entry.data;
			}
        }
        return null;
    }
}
