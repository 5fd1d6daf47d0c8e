/*
 * Holds the single game state that scripts read and write, and saves it to or loads it from one of
 * three scratchpad slots. State is addressed by index: 0–63 are single bits in flagWords, 256–319
 * are whole ints in settingWords, and extra flags form a separate 1024-bit space. A slot record
 * holds the save time, a constant int, all flag, setting and extra words, the script version and
 * two strings. A zero time marks an empty slot, which load turns into defaults; hasValidSaves and
 * readRecords load into a scratch instance, leaving the shared state untouched.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;

final class SettingsStore {
	private static SettingsStore instance;
	private static int[][] slotAddresses;
	private int[] flagWords;
	private int[] settingWords;
	private int[] extraWords;
	private long timestamp;
	public int scriptVersion;
	public String startName;
	public String note;
	
	static {
		SettingsStore.instance = new SettingsStore();
		// Each pair is a scratchpad offset and length. The three 1024-byte slots sit back to back
		// from offset 64.
		SettingsStore.slotAddresses = new int[][] { { 64, 1024 }, { 1088, 1024 }, { 2112, 1024 } };
	}
	
	private SettingsStore() {
		this.flagWords = new int[2];
		this.settingWords = new int[64];
		this.extraWords = new int[32];
	}
	
	public static SettingsStore getInstance() {
		return SettingsStore.instance;
	}
	
	/**
	 * Sets settings 256–271 except 257 and 265, and resets the header fields. Bit flags and extra
	 * flags keep their current values.
	 */
	public final void resetDefaults() {
		this.setFlag(256, 0);
		this.setFlag(258, 50);
		this.setFlag(259, Colors.WHITE);
		this.setFlag(260, 0);
		this.setFlag(261, 0);
		this.setFlag(262, 240);
		this.setFlag(263, 240);
		this.setFlag(264, 12);
		this.setFlag(266, Colors.BLACK);
		this.setFlag(267, Colors.GRAY);
		this.setFlag(268, Colors.GREEN);
		this.setFlag(269, Colors.GRAY);
		this.setFlag(270, 25);
		this.setFlag(271, 125);
		this.timestamp = 0L;
		this.scriptVersion = 0;
		this.startName = "start.bin";
		this.note = "";
	}
	
	public final boolean isFlagValid(int idx) {
		boolean ok = false;
		// Indices 64–255 fall in neither space and are invalid, as are negative ones.
		if (idx >= 256) {
			idx -= 256;
			ok = (idx < this.settingWords.length);
		}
		else if (idx >= 0) {
			final int arrIdx = idx >> 5;
			ok = (arrIdx < this.flagWords.length);
		}
		return ok;
	}
	
	public final int getFlag(int idx) {
		int value = 0;
		if (idx >= 256) {
			idx -= 256;
			if (idx < this.settingWords.length) {
				value = this.settingWords[idx];
			}
		}
		else if (idx >= 0) {
			// Example: index 37 reads bit 5 of flagWords[1]. A bit flag always reads as 0 or 1.
			final int bit = idx & 0x1F;
			final int arrIdx = idx >> 5;
			if (arrIdx < this.flagWords.length) {
				value = (this.flagWords[arrIdx] >> bit & 0x1);
			}
		}
		return value;
	}
	
	public final void setFlag(int idx, final int value) {
		if (idx >= 256) {
			idx -= 256;
			if (idx < this.settingWords.length) {
				this.settingWords[idx] = value;
			}
		}
		else if (idx >= 0) {
			final int bit = idx & 0x1F;
			final int arrIdx = idx >> 5;
			if (arrIdx < this.flagWords.length) {
				// Any nonzero value sets the bit. Out-of-range indices are ignored without error.
				if (value == 0) {
					this.flagWords[arrIdx] &= ~(1 << bit);
				}
				else {
					this.flagWords[arrIdx] |= 1 << bit;
				}
			}
		}
	}
	
	public final int getExtraFlag(final int idx) {
		int value = 0;
		if (idx >= 0) {
			final int bit = idx & 0x1F;
			// Same bit layout as flags 0–63, but over 32 words, so valid indices run 0–1023.
			final int arrIdx = idx >> 5;
			if (arrIdx < this.extraWords.length) {
				value = (this.extraWords[arrIdx] >> bit & 0x1);
			}
		}
		return value;
	}
	
	public final void setExtraFlag(final int idx, final int value) {
		if (idx >= 0) {
			final int bit = idx & 0x1F;
			final int arrIdx = idx >> 5;
			if (arrIdx < this.extraWords.length) {
				if (value == 0) {
					this.extraWords[arrIdx] &= ~(1 << bit);
				}
				else {
					this.extraWords[arrIdx] |= 1 << bit;
				}
			}
		}
	}
	
	public final Throwable save(final int slot) {
		DataOutputStream dos = null;
		Throwable error = null;
		try {
			// A slot outside 0–2 throws here, before anything is opened, and that error is
			// returned like any other.
			String url = CacheEntry.scratchpadUrl(SettingsStore.slotAddresses[slot][0], SettingsStore.slotAddresses[slot][1]);
			dos = Connector.openDataOutputStream(url);
			final long time = Calendar.getInstance().getTime().getTime();
			// A nonzero time at the start is what load takes as a written slot.
			dos.writeLong(time);
			dos.writeInt(1);
			for (int i = 0; i < this.flagWords.length; ++i) {
				dos.writeInt(this.flagWords[i]);
			}
			for (int i = 0; i < this.settingWords.length; ++i) {
				dos.writeInt(this.settingWords[i]);
			}
			for (int i = 0; i < this.extraWords.length; ++i) {
				dos.writeInt(this.extraWords[i]);
			}
			dos.writeInt(this.scriptVersion);
			// Field order must match load exactly, because the record has no tags or lengths.
			TextUtil.writeString(dos, this.startName);
			TextUtil.writeString(dos, this.note);
		}
		catch (Throwable e) {
			error = e;
		}
		finally {
			if (dos != null) {
				try {
					dos.close();
				}
				catch (Throwable e) {}
			}
		}
		return error;
	}
	
	public final Throwable load(final int slot) {
		DataInputStream dis = null;
		Throwable error = null;
		try {
			final String url = CacheEntry.scratchpadUrl(SettingsStore.slotAddresses[slot][0], SettingsStore.slotAddresses[slot][1]);
			dis = Connector.openDataInputStream(url);
			this.timestamp = dis.readLong();
			if (this.timestamp == 0L) {
				this.resetDefaults();
			}
			else {
				// Skips the constant int that save writes after the time.
				dis.readInt();
				for (int i = 0; i < this.flagWords.length; ++i) {
					this.flagWords[i] = dis.readInt();
				}
				for (int i = 0; i < this.settingWords.length; ++i) {
					this.settingWords[i] = dis.readInt();
				}
				for (int i = 0; i < this.extraWords.length; ++i) {
					this.extraWords[i] = dis.readInt();
				}
				this.scriptVersion = dis.readInt();
				this.startName = TextUtil.readString(dis);
				this.note = TextUtil.readString(dis);
			}
		}
		catch (Throwable e) {
			error = e;
		}
		finally {
			if (dis != null) {
				try {
					dis.close();
				}
				catch (Throwable e2) {}
			}
		}
		return error;
	}
	
	public static boolean hasValidSaves() {
		final SettingsStore store = new SettingsStore();
		for (int slot = 0; slot < 3; ++slot) {
			// A slot counts only if it loads without error and has a nonzero time.
			if (store.load(slot) == null && store.timestamp != 0L) {
				return true;
			}
		}
		return false;
	}
	
	public static RecordInfo[] readRecords() {
		final RecordInfo[] records = new RecordInfo[3];
		final SettingsStore store = new SettingsStore();
		for (int slot = 0; slot < 3; ++slot) {
			// Any slot failing to load makes the whole result null. Empty slots still produce
			// records, with timestamp 0.
			if (store.load(slot) != null) {
				return null;
			}
			records[slot] = new RecordInfo();
			records[slot].title = store.note;
			records[slot].timestamp = store.timestamp;
		}
		return records;
	}
}
