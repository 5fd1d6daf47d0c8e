/**
 * Pops a string reference; when its text passes isValidName, a NameCondition for that text becomes
 * the VM's waiter.
 */
final class OpStringCommand extends CommandBase {
    @Override
    public final void execute(ScriptVm vm) {
        ScriptArgument valueRef;
        if ((valueRef = vm.pop()).type != 3) {
            return;
        }
        String text;
        if (!isValidName(text = vm.getString(valueRef.getValue()))) {
            return;
        }
        vm.setWaiter(new NameCondition(text));
    }
}
