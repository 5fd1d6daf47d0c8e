final class OpSetAttribute extends Instruction {
    @Override
    public final void execute(BytecodeVM vm) {
        StackValue v3 = vm.pop();
        StackValue v2 = vm.pop();
        StackValue v1;
        if ((v1 = vm.pop()).type != 1) {
            return;
        }
        if (v2.type != 1) {
            return;
        }
        // The attribute index must be 0 to 3; other values are ignored.
        if (v2.getValue() < 0 || v2.getValue() >= 4) {
            return;
        }
        if (v3.type != 1) {
            return;
        }
        vm.getEnv().setValue(v1.getValue(), v2.getValue(), v3.getValue());
    }
}
