final class OpLoadStringRes extends Instruction {
    @Override
    public final void execute(BytecodeVM vm) {
        // Only integer entries (type 1) are mapped through the palette; others are dropped from
        // the stack unchanged.
        StackValue top = vm.pop();
        if (top.type != 1) {
            return;
        }
        top.setValue(Colors.paletteColor(top.getValue()));
        vm.setLastEntry(top);
    }
}
