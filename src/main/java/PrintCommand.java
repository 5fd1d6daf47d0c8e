final class PrintCommand extends CommandBase {
	public final void execute(ScriptVm vm) {
		
		final ScriptArgument arg;
		
		if ((arg = vm.pop()).type != 3) {
			vm.reportError("Print: 'text' not string");
			return;
		}
		
		// Only a string argument sets a ScriptBytesMatcher as the waiter.
		vm.setWaiter(new ScriptBytesMatcher(vm.getBytes(arg.getValue())));
	}
}
