final class ScreenOpenHandler extends Instruction {
    public final void execute(final BytecodeVM vm) {
        vm.setHook(new ConditionFlagCheck());
    }
}
