/** 指定した時間が経過したかどうかで評価する条件。 */
final class ConditionIndexCheck extends Condition {
    private int duration;

    public ConditionIndexCheck(int duration) {
        this.duration = duration;
    }

    @Override
    public final boolean test(ScriptHost host) {
        // True once the host has waited the stored duration.
        return host.hasWaited(duration);
    }
}
