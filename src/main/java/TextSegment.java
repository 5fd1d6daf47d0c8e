/** A piece of laid-out page text with its position and colours. */
final class TextSegment {
    public String text;
    public int x;
    public int y;
    public int textColor;
    public int edgeColor;

    /**
     * Stores the text, position and colours as passed; nothing is validated.
     */
    public TextSegment(PageView page, String text, int x, int y, int textColor, int edgeColor) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.textColor = textColor;
        this.edgeColor = edgeColor;
    }
}
