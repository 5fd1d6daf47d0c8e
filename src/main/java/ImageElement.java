import com.nttdocomo.ui.Graphics;

/** A sprite: its id, its position, its layer slot (0..15) and its image. */
final class ImageElement extends ImageHolder {
    public int id;
    public int left;
    public int top;
    public int layer;

    public ImageElement(int id, byte[] data) {
        this.id = id;
        setData(data);
    }

    /**
     * Reloads the image from the bytes; id, position and layer are left as they are.
     */
    public final void setData(byte[] data) {
        loadFromBytes(data);
    }

    public final void draw(Graphics g) {
        draw(g, this.left, this.top);
    }
}
