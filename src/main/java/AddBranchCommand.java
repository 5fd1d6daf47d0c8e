/**
 * AddBranch コマンドの実装
 */
final class AddBranchCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		// The text was pushed last, so it is popped before the id.
		final ScriptArgument contentArg = vm.pop();
		final ScriptArgument idArg = vm.pop();
		if( idArg.type != 1 ) {
			vm.reportError( "AddBranch: 'id' not integer" );
		} else if( idArg.getValue() < 0 ) {
			vm.reportError( "AddBranch: illegal 'id'" );
		} else if( contentArg.type != 3 ) {
			vm.reportError( "AddBranch: 'text' not string" );
		} else {
			// The string's value is a constant-data offset; getBytes gives the host raw bytes, not
			// a String.
			vm.getHost().addBranch( idArg.getValue(), vm.getBytes( contentArg.getValue() ) );
		}
	}
}
