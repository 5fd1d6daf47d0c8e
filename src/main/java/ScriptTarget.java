/**
 * One tick of input: keys pressed this tick (held direction keys repeat), keys released, and
 * the elapsed milliseconds.
 */
final class ScriptTarget {
    public int pressed;
    public int released;
    /**
     * ProgressBar adds this to its progress, so it sets the marker's speed.
     */
    public int elapsed;
}
