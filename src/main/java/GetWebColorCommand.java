/**
 * GetWebColor コマンドの実装
 */
final class GetWebColorCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		// The integer is mapped through Colors.paletteColor in the same object; any other type
		// returns early, leaving the accumulator unchanged.
		final ScriptArgument valueArg = vm.pop();
		if( valueArg.type != 1 ) {
			vm.reportError( "GetWebColor: 'value' not integer" );
			return;
		} else {
			valueArg.setValue( Colors.paletteColor( valueArg.getValue() ) );
		}
		vm.setAccumulator( valueArg );
	}
}
