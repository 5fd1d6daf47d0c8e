final class ConvertCommand extends CommandBase {
    public void execute(ScriptVm engine) {
        ScriptArgument value;
        if ((value = engine.pop()).type != 1) {
            return;
        }

        // Returns the stored extra flag at that index as the result; non-int values
        // are dropped.
        value.setValue(SettingsStore.getInstance().getExtraFlag(value.getValue()));
        engine.setAccumulator(value);
    }
}
