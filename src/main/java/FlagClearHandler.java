final class FlagClearHandler extends CommandBase {
    public final void execute(final ScriptVm vm) {
        final ScriptArgument idx = vm.pop();
        if (idx.type != 1) {
            return;
        }
        vm.getHost().stopSound(idx.getValue());
    }
}
