final class ItemOpenHandler extends Instruction {
    public final void execute(final BytecodeVM vm) {
        final StackValue idx = vm.pop();
        if (idx.type != 1) {
            return;
        }
        final int value = idx.getValue();
        vm.setHook(new ConditionIndexCheck(value));
    }
}
