/**
 * LoadSound コマンドの実装
 */
final class LoadSoundCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		// The name was pushed last, so it is popped first.
		final ScriptArgument nameArg = vm.pop();
		final ScriptArgument idArg = vm.pop();
		if( idArg.type != 1 ) {
			vm.reportError( "LoadSound: 'id' not integer" );
		} else if( nameArg.type != 3 ) {
			vm.reportError( "LoadSound: 'name' not string" );
		} else if( !isValidName(vm.getString(nameArg.getValue())) ) {
			vm.reportError( "LoadSound: 'name' too long" );
		} else {
			// Installed as the VM's waiter, the SoundResource makes this step return 2 so the
			// script waits on it.
			vm.setWaiter( new SoundResource( idArg.getValue(), vm.getString( nameArg.getValue() ) ) );
		}
	}
}
