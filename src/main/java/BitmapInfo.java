/**
 * 名前と数値情報を持つバイトデータを保持するクラス。
 */
final class BitmapInfo extends SoundSource {
    public String name;
    public int id;
    public int track;
    public int loop;

    /**
     * Track and loop are left at zero until the sound plays.
     */
    public BitmapInfo(String name, int id, byte[] data) {
        this.name = name;
        this.id = id;
        setData(data);
    }
}
