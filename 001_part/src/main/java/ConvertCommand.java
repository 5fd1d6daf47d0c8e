final class ConvertCommand extends Instruction {
    public void execute(BytecodeVM engine) {
        StackValue value;
        if ((value = engine.pop()).type != 1) {
            return;
        }

        // Replaces the index on the stack with the stored extra flag at that index; non-int values
        // are dropped.
        value.setValue(SettingsStore.getInstance().getExtraFlag(value.getValue()));
        engine.push(value);
    }
}
