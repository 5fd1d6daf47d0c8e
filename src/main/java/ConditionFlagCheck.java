/** ホストの完了状態をそのまま返す条件。 */
final class ConditionFlagCheck extends Condition {
    @Override
    public final boolean test(ScriptHost host) {
        // Passes the host's completion state straight through.
        return host.isDone();
    }
}
