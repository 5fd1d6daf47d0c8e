/**
 * SetupTween コマンドの実装
 */
final class SetupTweenCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		// easing is popped before duration, so scripts push duration first; both must be integers
		// before the host's setupTween is called.
		final ScriptArgument easingArg = vm.pop();
		final ScriptArgument durationArg = vm.pop();
		if( durationArg.type != 1 ) {
			vm.reportError( "SetupTween: 'duration' not integer" );
		} else if( easingArg.type != 1 ) {
			vm.reportError( "SetupTween: 'easing' not integer" );
		} else {
			vm.getHost().setupTween( durationArg.getValue(), easingArg.getValue() );
		}
	}
}
