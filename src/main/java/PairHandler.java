/**
 * Pops a value and then a key, both needing type 1, and stores the value as the settings flag for
 * that key when the store reports the key valid.
 */
final class PairHandler extends CommandBase {
    public final void execute(ScriptVm vm) {
        ScriptArgument value = vm.pop(), keyArg;
        if ((keyArg = vm.pop()).type != 1)
            return;
        if (value.type != 1)
            return;
        int key = keyArg.getValue();
        if (SettingsStore.getInstance().isFlagValid(key))
            SettingsStore.getInstance().setFlag(key, value.getValue());
    }
}
