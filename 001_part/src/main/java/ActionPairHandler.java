final class ActionPairHandler extends Instruction {
    public final void execute(final BytecodeVM vm) {
        final StackValue valueVal = vm.pop();
        final StackValue keyVal = vm.pop();
        if (keyVal.type != 1) {
            return;
        }
        if (valueVal.type != 1) {
            return;
        }
        final FlagEnvironment env = vm.getEnv();
        env.setPair(keyVal.getValue(), valueVal.getValue());
    }
}
