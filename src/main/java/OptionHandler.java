final class OptionHandler extends CommandBase {
    public final void execute(ScriptVm vm) {
        ScriptArgument conditionIndex;
        // Only an entry of type 1 within 0..1 installs a hook; any other value is popped and
        // ignored.
        if ((conditionIndex = vm.pop()).type != 1)
            return;
        if (conditionIndex.getValue() < 0)
            return;
        if (conditionIndex.getValue() >= 2)
            return;
        vm.setWaiter(new IndexCondition(conditionIndex.getValue()));
    }
}
