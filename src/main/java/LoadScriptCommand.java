/**
 * Pops one argument, requires it to be a string (type 3), resolves it to a name, rejects names
 * that fail isValidName, and otherwise sets a NameCondition waiter on the VM.
 */
final class LoadScriptCommand extends CommandBase {
	public final void execute(ScriptVm vm) {
		
		final ScriptArgument arg;
		
		if ((arg = vm.pop()).type != 3) {
			vm.reportError("LoadScript: 'name' not string");
			return;
		}
		
		final String fileName;
		
		// Names that fail isValidName are rejected rather than truncated.
		if (!isValidName(fileName = vm.getString(arg.getValue()))) {
			vm.reportError("LoadScript: 'name' too long");
			return;
		}
		
		vm.setWaiter(new NameCondition(fileName));
	}
}
