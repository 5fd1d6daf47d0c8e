final class SelectBranchCommand extends CommandBase {
	public final void execute(ScriptVm vm) {
		
		final ScriptArgument arg;
		
		if ((arg = vm.pop()).type != 1) {
			vm.reportError("SelectBranch: 'mode' not integer");
			return;
		}
		
		// Mode accepts only 0 or 1. Any other integer is reported and no waiter is set.
		if (arg.getValue() >= 0 && arg.getValue() < 2)
			vm.setWaiter(new IndexCondition(arg.getValue()));
		else
			vm.reportError("SelectBranch: illegal 'mode'");
	}
}
