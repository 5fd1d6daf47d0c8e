import java.util.Vector;

/** A choice: its id in type, its text bytes and the segments laid out from them. */
final class DataRecord {
    public int type;
    public byte[] data;
    public Vector items = new Vector();

    public DataRecord(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
