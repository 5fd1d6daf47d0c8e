final class OpSetFlags extends CommandBase {
    @Override
    public final void execute(ScriptVm vm) {
        ScriptArgument v4 = vm.pop();
        ScriptArgument v3 = vm.pop();
        ScriptArgument v2 = vm.pop();
        ScriptArgument v1;
        // All four values must be integers; they are popped in reverse, so v1 is the earliest
        // pushed.
        if ((v1 = vm.pop()).type != 1) {
            return;
        }
        if (v2.type != 1) {
            return;
        }
        if (v3.type != 1) {
            return;
        }
        if (v4.type != 1) {
            return;
        }
        // Only a fourth value in 0 to 15 reaches the host; out-of-range values are ignored.
        if (v4.getValue() >= 0 && v4.getValue() < 16) {
            vm.getHost().locateImage(v1.getValue(), v2.getValue(), v3.getValue(), v4.getValue());
            return;
        }
    }
}
