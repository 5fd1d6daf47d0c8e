/**
 * Makes the VM wait on a new ConditionFlagCheck; it pops no arguments.
 */
final class ScreenOpenHandler extends CommandBase {
    public final void execute(final ScriptVm vm) {
        vm.setWaiter(new ConditionFlagCheck());
    }
}
