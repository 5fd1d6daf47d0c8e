/**
 * StopSound コマンドの実装
 */
final class StopSoundCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		final ScriptArgument idArg = vm.pop();
		// Only an integer id is passed to the host's stopSound; others are logged.
		if( idArg.type != 1 ) {
			vm.reportError( "StopSound: 'id' not integer" );
		} else {
			vm.getHost().stopSound( idArg.getValue() );
		}
	}
}
