final class ActionPairHandler extends CommandBase {
    public final void execute(final ScriptVm vm) {
        final ScriptArgument valueVal = vm.pop();
        final ScriptArgument keyVal = vm.pop();
        if (keyVal.type != 1) {
            return;
        }
        if (valueVal.type != 1) {
            return;
        }
        vm.getHost().setupTween(keyVal.getValue(), valueVal.getValue());
    }
}
