/*
 * Holds sound data as an Object and turns it into a MediaSound on request. createSound picks the
 * MediaManager overload by the held type: byte array, String, or otherwise InputStream. It returns
 * null if nothing is held or creation throws.
 */
import com.nttdocomo.ui.MediaManager;
import com.nttdocomo.ui.MediaSound;

import java.io.InputStream;

class SoundSource {
	private Object source;
	
	public final void setData(final byte[] data) {
		this.source = data;
	}
	
	public final MediaSound createSound() {
		MediaSound sound = null;
		if (this.source != null) {
			try {
				if (this.source instanceof byte[]) {
					sound = MediaManager.getSound((byte[])this.source);
				}
				else if (this.source instanceof String) {
					sound = MediaManager.getSound((String)this.source);
				}
				else {
					sound = MediaManager.getSound((InputStream)this.source);
				}
				if (sound != null) {
					// Marks the sound in use before it is handed to the caller.
					sound.use();
				}
			}
			catch (Throwable e) {
			}
		}
		return sound;
	}
	
	public final void clear() {
		this.source = null;
	}
}
