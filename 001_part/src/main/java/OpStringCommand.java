final class OpStringCommand extends Instruction {
    @Override
    public final void execute(BytecodeVM vm) {
        StackValue valueRef;
        // Only string references (type 3) are accepted.
        if ((valueRef = vm.pop()).type != 3) {
            return;
        }
        String text;
        // Rejected names set no hook.
        if (!isShortName(text = vm.readString(valueRef.getValue()))) {
            return;
        }
        vm.setHook(new NameCondition(text));
    }
}
