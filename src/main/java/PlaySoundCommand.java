/**
 * Pops loop, track, then id, checks them, and passes all three unchanged to the host's playSound.
 */
final class PlaySoundCommand extends CommandBase {
	public final void execute(ScriptVm vm) {
		
		ScriptArgument id, track, loop = vm.pop();
		track = vm.pop();
		
		if ((id = vm.pop()).type != 1) {
			vm.reportError("PlaySound: 'id' not integer");
			return;
		}
		
		if (track.type != 1) {
			vm.reportError("PlaySound: 'track' not integer");
			return;
		}
		
		// Track must be 0 to 3. This runs before loop's type check, so a bad track is reported
		// first.
		if (track.getValue() >= 0 && track.getValue() < 4) {
			if (loop.type != 1)
				vm.reportError("PlaySound: 'loop' not integer");
			else
				vm.getHost().playSound(id.getValue(), track.getValue(), loop.getValue());
		} else
			vm.reportError("PlaySound: illegal 'track'");
	}
}
