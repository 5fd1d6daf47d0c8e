/** 指定インデックスのフラグが設定済みかどうかで評価する条件。 */
final class ConditionIndexCheck extends Condition {
    private int index;

    public ConditionIndexCheck(int index) {
        this.index = index;
    }

    @Override
    public final boolean test(ScriptHost host) {
        // True only when the flag at the stored index is set.
        return host.isFlagSet(index);
    }
}
