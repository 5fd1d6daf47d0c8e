/**
 * GetUserBit コマンドの実装
 */
final class GetUserBitCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		// The popped bit number object is reused to carry the extra flag back; a non-integer
		// leaves the accumulator unchanged.
		final ScriptArgument id = vm.pop();
		if( id.type != 1 ) {
			vm.reportError( "GetUserBit: 'bit_no' not integer" );
			return;
		} else {
			id.setValue( SettingsStore.getInstance().getExtraFlag( id.getValue() ) );
		}
		vm.setAccumulator( id );
	}
}
