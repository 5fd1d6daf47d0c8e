final class RandomizeCommand extends Instruction {
    public void execute(BytecodeVM engine) {
        StackValue value;
        // A value that is not an int is popped and dropped, so nothing is pushed back.
        if ((value = engine.pop()).type != 1) {
            return;
        }

        // Replaces the bound on the stack with a random number below it.
        value.setValue(RandomUtil.nextBoundedInt(value.getValue()));
        engine.push(value);
    }
}
