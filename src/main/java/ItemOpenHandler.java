/**
 * Pops one argument and, if it has type 1, makes the VM wait on a ConditionIndexCheck built from
 * its value.
 */
final class ItemOpenHandler extends CommandBase {
    public final void execute(final ScriptVm vm) {
        final ScriptArgument duration = vm.pop();
        if (duration.type != 1) {
            return;
        }
        vm.setWaiter(new ConditionIndexCheck(duration.getValue()));
    }
}
