final class FlagSetHandler extends Instruction {
    public final void execute(final BytecodeVM vm) {
        final StackValue val = vm.pop();
        final StackValue idx = vm.pop();
        if (idx.type != 1) {
            return;
        }
        if (val.type != 1) {
            return;
        }
        final SettingsStore settings = SettingsStore.getInstance();
        settings.setExtraFlag(idx.getValue(), val.getValue());
    }
}
