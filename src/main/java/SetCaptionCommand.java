/**
 * Stores at most the first 34 bytes of a string argument, turned into text, in the settings
 * store's note field.
 */
final class SetCaptionCommand extends CommandBase {
	public final void execute(ScriptVm vm) {
		
		final ScriptArgument arg;
		
		if ((arg = vm.pop()).type != 3) {
			vm.reportError("SetCaption: 'caption' not string");
			return;
		}
		
		final byte[] bytes = vm.getBytes(arg.getValue());
		final int len = Math.min(bytes.length, 34);
		
		SettingsStore.getInstance().note = new String(bytes, 0, len);
	}
}
