final class PairHandler extends CommandBase {
    public final void execute(ScriptVm vm) {
        // The operands come off in reverse: the first pop is the value, the second is the key.
        ScriptArgument val2 = vm.pop(), val1;
        if ((val1 = vm.pop()).type != 1)
            return;
        if (val2.type != 1)
            return;
        int key = val1.getValue();
        // Keys the store does not accept are dropped without any signal.
        if (SettingsStore.getInstance().isFlagValid(key))
            SettingsStore.getInstance().setFlag(key, val2.getValue());
    }
}
