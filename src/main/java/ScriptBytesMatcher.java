/**
 * Passes once host.print reports these bytes have been fully laid out.
 */
final class ScriptBytesMatcher extends Condition {
    private byte[] bytes;

    public ScriptBytesMatcher(byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean test(ScriptHost host) {
        return host.print(this.bytes);
    }
}
