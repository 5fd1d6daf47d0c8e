/** スプライト参照と3つの整数値を保持する構造体。 */
final class Box {
    public ImageElement sprite;
    public int x;
    public int y;
    public int z;
}
