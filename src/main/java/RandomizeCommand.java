final class RandomizeCommand extends CommandBase {
    public void execute(ScriptVm engine) {
        ScriptArgument value;
        // A value that is not an int is popped and dropped, so nothing is pushed back.
        if ((value = engine.pop()).type != 1) {
            return;
        }

        // Returns a random number below the bound (0 for a bound of 0) as the result.
        value.setValue(RandomUtil.nextBoundedInt(value.getValue()));
        engine.setAccumulator(value);
    }
}
