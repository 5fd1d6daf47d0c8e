/*
 * A 200 by 20 bar in which one filled segment steps along and wraps, driven by event time rather
 * than by a percentage, with an optional label centred over it. The constructor sets size, fill
 * colour and a threshold of 100; segment width 20 and count 10 come from the field defaults.
 * onEvent accumulates elapsed time and advances the segment, reset starts over from the left.
 */
import com.nttdocomo.ui.Graphics;

final class ProgressBar extends Component {
    private int segmentWidth = 20;

    private int segmentCount = 10;

    private int fillColor;

    private int segment;

    private String label;

    private int threshold;

    private int progress;

    public ProgressBar(int segmentWidth, int segmentCount, int height, int threshold, int fillColor) {
        this.width = 200;
        this.height = 20;
        this.fillColor = fillColor;
        this.threshold = 100;
        this.visible = true;
    }

    public final void setLabel(String label) {
        this.label = label;
        requestRepaint();
    }

    public final void layout() {}

    public final void paint(Graphics graphics, boolean selected) {
        int x = getX(), y = getY();
        graphics.setColor(this.parent.getBackColor());
        graphics.fillRect(x, y, this.width, this.height);
        graphics.setColor(this.fillColor);
        // Segment 3 of width 20 fills from x + 60 to x + 80.
        graphics.fillRect(x + this.segmentWidth * this.segment, y, this.segmentWidth, this.height);
        graphics.drawRect(x, y, this.width, this.height);
        if (this.label != null) {
            graphics.setOrigin(0, 0);
            // Resetting the origin and clipping to the bar keeps a long label inside it; setupClip
            // below restores the parent's clip.
            graphics.clipRect(x, y, this.width, this.height);
            graphics.setFont(this.font);
            graphics.setColor(this.color);
            // A 120-pixel label in the 200-pixel bar starts 40 pixels in.
            int px = (this.width - this.font.stringWidth(this.label)) / 2;
            int py = (this.height - this.font.getHeight()) / 2;
            graphics.drawString(this.label, x + px, y + py + this.font.getAscent());
            this.parent.setupClip(graphics);
        }
    }

    // Moves the marker one segment each time the accumulated amount reaches the threshold
    public final void onEvent(ScriptTarget target) {
        this.progress += target.elapsed;
        if (this.progress >= this.threshold) {
            // The excess carries over, so 90 plus an elapsed 30 gives 120, advances once and keeps
            // 20; one event moves at most one segment however large it is.
            this.progress -= this.threshold;
            this.segment = (this.segment + 1) % this.segmentCount;
            requestRepaint();
        }
    }

    public final void reset() {
        this.progress = this.segment = 0;
    }
}
