/**
 * Pops one argument and, if it has type 1, asks the host to stop the sound with that value.
 */
final class FlagClearHandler extends CommandBase {
    public final void execute(final ScriptVm vm) {
        final ScriptArgument id = vm.pop();
        if (id.type != 1) {
            return;
        }
        vm.getHost().stopSound(id.getValue());
    }
}
