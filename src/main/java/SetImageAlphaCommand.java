/**
 * Pops alpha then id, checks that both are integers and passes them unchanged to the host's
 * setImageAlpha, with no range check on alpha.
 */
final class SetImageAlphaCommand extends CommandBase {
	public final void execute(ScriptVm vm) {
		
		ScriptArgument id;
		final ScriptArgument alpha = vm.pop();
		
		if ((id = vm.pop()).type != 1) {
			vm.reportError("SetImageAlpha: 'id' not integer");
			return;
		}
		
		if (alpha.type != 1) {
			vm.reportError("SetImageAlpha: 'alpha' not integer");
			return;
		}
		
		vm.getHost().setImageAlpha(id.getValue(), alpha.getValue());
	}
}
