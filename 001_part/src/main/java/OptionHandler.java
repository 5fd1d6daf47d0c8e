final class OptionHandler extends Instruction {
    public final void execute(BytecodeVM vm) {
        StackValue conditionIndex;
        // Only an entry of type 1 within 0..1 installs a hook; any other value is popped and
        // ignored.
        if ((conditionIndex = vm.pop()).type != 1)
            return;
        if (conditionIndex.getValue() < 0)
            return;
        if (conditionIndex.getValue() >= 2)
            return;
        vm.setHook(new IndexCondition(conditionIndex.getValue()));
    }
}
