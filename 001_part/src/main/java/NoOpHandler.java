final class NoOpHandler extends Instruction {
    public final void execute(BytecodeVM vm) {
        // Throws away two operands without checking their types.
        vm.pop();
        vm.pop();
    }
}
