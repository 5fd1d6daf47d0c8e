/** トゥイーンの完了を待つ条件。 */
final class ConditionFlagCheck extends Condition {
    @Override
    public final boolean test(ScriptHost host) {
        // True once the tween set up by SetupTween has finished.
        return host.isTweenDone();
    }
}
