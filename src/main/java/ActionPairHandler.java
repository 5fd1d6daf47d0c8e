/**
 * Pops easing, then duration, from the script stack. Only when both have type 1 does it pass them
 * to the host's setupTween.
 */
final class ActionPairHandler extends CommandBase {
    public final void execute(final ScriptVm vm) {
        final ScriptArgument easing = vm.pop();
        final ScriptArgument duration = vm.pop();
        if (duration.type != 1) {
            return;
        }
        if (easing.type != 1) {
            return;
        }
        vm.getHost().setupTween(duration.getValue(), easing.getValue());
    }
}
