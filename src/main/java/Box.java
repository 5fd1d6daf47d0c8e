/** スプライト参照と3つの整数値を保持する構造体。 */
final class Box {
    /**
     * Public fields with no behaviour of their own; callers read and write them directly.
     */
    public ImageElement sprite;
    public int axis;
    public int from;
    public int to;
}
