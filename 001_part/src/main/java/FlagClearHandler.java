final class FlagClearHandler extends Instruction {
    public final void execute(final BytecodeVM vm) {
        final StackValue idx = vm.pop();
        if (idx.type != 1) {
            return;
        }
        final FlagEnvironment env = vm.getEnv();
        env.clearFlag(idx.getValue());
    }
}
