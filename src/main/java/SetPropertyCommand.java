/**
 * Pops value then prop_id and requires both to be integers. It writes the value into the settings
 * store only when isFlagValid accepts the id, and otherwise reports an error.
 */
final class SetPropertyCommand extends CommandBase {
	public final void execute(ScriptVm vm) {
		
		final ScriptArgument value = vm.pop();
		ScriptArgument propId;
		
		if ((propId = vm.pop()).type != 1) {
			vm.reportError("SetProperty: 'prop_id' not integer");
			return;
		}
		
		if (value.type != 1) {
			vm.reportError("SetProperty: 'value' not integer");
			return;
		}
		
		final int id = propId.getValue();
		
		if (SettingsStore.getInstance().isFlagValid(id))
			SettingsStore.getInstance().setFlag(id, value.getValue());
		else
			vm.reportError("SetProperty: invalid 'prop_id'");
	}
}
