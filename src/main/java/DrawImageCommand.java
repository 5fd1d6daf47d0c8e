/**
 * DrawImage コマンドの実装
 */
final class DrawImageCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		// A non-integer id is only logged; otherwise it goes to the host's drawImage.
		final ScriptArgument idArg = vm.pop();
		if( idArg.type != 1 ) {
			vm.reportError( "DrawImage: 'id' not integer" );
		} else {
			vm.getHost().drawImage( idArg.getValue() );
		}
	}
}
