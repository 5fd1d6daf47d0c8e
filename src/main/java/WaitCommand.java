/**
 * Wait コマンドの実装
 */
final class WaitCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		// The duration is handed to ConditionIndexCheck, and setWaiter makes step() return 2 until the wait
		// ends.
		final ScriptArgument durationArg = vm.pop();
		if( durationArg.type != 1 ) {
			vm.reportError( "Wait: 'duration' not integer" );
		} else {
			vm.setWaiter( new ConditionIndexCheck( durationArg.getValue() ) );
		}
	}
}
