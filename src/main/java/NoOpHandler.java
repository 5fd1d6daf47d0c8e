/**
 * Script command that discards two VM stack arguments and does nothing else.
 */
final class NoOpHandler extends CommandBase {
    public final void execute(ScriptVm vm) {
        vm.pop();
        vm.pop();
    }
}
