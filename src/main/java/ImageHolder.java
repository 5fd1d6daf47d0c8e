/*
 * Owns one platform MediaImage and the Image taken from it, loading from a resource path or a byte
 * array and disposing both on release. Each load first releases what was held, and a failed load
 * releases again. Afterwards the holder has either a usable image or none.
 */
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;

class ImageHolder {
	private MediaImage mediaImage;
	protected Image image;
	
	public ImageHolder() {
	}
	
	public ImageHolder(final String path) {
		this.loadFromPath(path);
	}
	
	public final void loadFromPath(final String path) {
		this.release();
		try {
			this.mediaImage = MediaManager.getImage(path);
			this.mediaImage.use();
			this.image = this.mediaImage.getImage();
		}
		catch (Throwable e) {
			this.release();
		}
	}
	
	public final void loadFromBytes(final byte[] data) {
		this.release();
		try {
			this.mediaImage = MediaManager.getImage(data);
			this.mediaImage.use();
			this.image = this.mediaImage.getImage();
		}
		catch (Throwable e) {
			this.release();
		}
	}
	
	public final void release() {
		if (this.image != null) {
			this.image.dispose();
			this.image = null;
		}
		if (this.mediaImage != null) {
			this.mediaImage.unuse();
			this.mediaImage.dispose();
			this.mediaImage = null;
		}
	}
	
	public final Image getImage() {
		return this.image;
	}
	
	/**
	 * getHeight, getWidth and draw read image directly, so they need a successful load first.
	 */
	public final int getHeight() {
		return this.image.getHeight();
	}
	
	public final int getWidth() {
		return this.image.getWidth();
	}
	
	public final void draw(final Graphics g, final int cx, final int cy) {
		g.drawImage(this.image, cx, cy);
	}
}
