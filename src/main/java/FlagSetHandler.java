/**
 * Pops a value and then an index. When both have type 1, it sets or clears that extra flag bit in
 * the shared SettingsStore.
 */
final class FlagSetHandler extends CommandBase {
    public final void execute(final ScriptVm vm) {
        final ScriptArgument val = vm.pop();
        final ScriptArgument idx = vm.pop();
        if (idx.type != 1) {
            return;
        }
        if (val.type != 1) {
            return;
        }
        SettingsStore.getInstance().setExtraFlag(idx.getValue(), val.getValue());
    }
}
