/**
 * EraseImage コマンドの実装
 */
final class EraseImageCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		// Only an integer id reaches the host's eraseImage; other types are logged and skipped.
		final ScriptArgument idArg = vm.pop();
		if( idArg.type != 1 ) {
			vm.reportError( "EraseImage: 'id' not integer" );
		} else {
			vm.getHost().eraseImage( idArg.getValue() );
		}
	}
}
