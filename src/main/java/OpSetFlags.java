final class OpSetFlags extends CommandBase {
    @Override
    public final void execute(ScriptVm vm) {
        ScriptArgument layer = vm.pop();
        ScriptArgument y = vm.pop();
        ScriptArgument x = vm.pop();
        ScriptArgument id;
        // All four values must be integers; they are popped in reverse, so id is the earliest
        // pushed.
        if ((id = vm.pop()).type != 1) {
            return;
        }
        if (x.type != 1) {
            return;
        }
        if (y.type != 1) {
            return;
        }
        if (layer.type != 1) {
            return;
        }
        // Only a layer in 0 to 15 reaches the host; out-of-range values are ignored.
        if (layer.getValue() >= 0 && layer.getValue() < 16) {
            vm.getHost().locateImage(id.getValue(), x.getValue(), y.getValue(), layer.getValue());
            return;
        }
    }
}
