/**
 * 名前と数値情報を持つバイトデータを保持するクラス。
 */
final class BitmapInfo extends SoundSource {
    public String name;
    public int width;
    public int height;
    public int frameCount;

    /**
     * Stores path as width; height and frameCount are left at zero.
     */
    public BitmapInfo(String name, int path, byte[] url) {
        this.name = name;
        width = path;
        setData(url);
    }
}
