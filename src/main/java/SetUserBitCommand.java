/**
 * SetUserBit コマンドの実装
 */
final class SetUserBitCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		// value is popped before bit_no, so scripts push bit_no first. No result is set, so
		// OP_CALL_EXT would push the accumulator's earlier value.
		final ScriptArgument valueArg = vm.pop();
		final ScriptArgument bitNoArg = vm.pop();
		if( bitNoArg.type != 1 ) {
			vm.reportError( "SetUserBit: 'bit_no' not integer" );
		} else if( valueArg.type != 1 ) {
			vm.reportError( "SetUserBit: 'value' not integer" );
		} else {
			SettingsStore.getInstance().setExtraFlag( bitNoArg.getValue(), valueArg.getValue() );
		}
	}
}
