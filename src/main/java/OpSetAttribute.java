final class OpSetAttribute extends CommandBase {
    @Override
    public final void execute(ScriptVm vm) {
        ScriptArgument v3 = vm.pop();
        ScriptArgument v2 = vm.pop();
        ScriptArgument v1;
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
        vm.getHost().playSound(v1.getValue(), v2.getValue(), v3.getValue());
    }
}
