/**
 * LoadImage コマンドの実装
 */
final class LoadImageCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		// The name was pushed last, so it is popped first.
		final ScriptArgument nameArg = vm.pop();
		final ScriptArgument idArg = vm.pop();
		if( idArg.type != 1 ) {
			vm.reportError( "LoadImage: 'id' not integer" );
		} else if( nameArg.type != 3 ) {
			vm.reportError( "LoadImage: 'name' not string" );
		} else if( !isValidName( vm.getString( nameArg.getValue() ) ) ) {
			vm.reportError( "LoadImage: 'name' too long" );
		} else {
			// Installed as the VM's waiter, the ImageResource makes this step return 2 so the
			// script waits on it.
			vm.setWaiter( new ImageResource( idArg.getValue(), vm.getString( nameArg.getValue() ) ) );
		}
	}
}
