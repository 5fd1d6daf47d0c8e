import java.util.Vector;

/** A choice: its id, its text bytes and the segments laid out from them. */
final class DataRecord {
    public int id;
    public byte[] data;
    /**
     * Created empty; nothing in this class fills it from data.
     */
    public Vector segments = new Vector();

    public DataRecord(int id, byte[] data) {
        this.id = id;
        this.data = data;
    }
}
