/**
 * Pops one argument and, only when it has type 1 and value 0 or 1, makes the VM wait on an
 * IndexCondition for it.
 */
final class OptionHandler extends CommandBase {
    public final void execute(ScriptVm vm) {
        ScriptArgument mode;
        if ((mode = vm.pop()).type != 1)
            return;
        if (mode.getValue() < 0)
            return;
        if (mode.getValue() >= 2)
            return;
        vm.setWaiter(new IndexCondition(mode.getValue()));
    }
}
