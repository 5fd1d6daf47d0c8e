/**
 * Pops an integer, maps it through Colors.paletteColor, and stores it as the accumulator; a
 * non-integer value is dropped.
 */
final class OpLoadStringRes extends CommandBase {
    @Override
    public final void execute(ScriptVm vm) {
        ScriptArgument top = vm.pop();
        if (top.type != 1) {
            return;
        }
        top.setValue(Colors.paletteColor(top.getValue()));
        vm.setAccumulator(top);
    }
}
