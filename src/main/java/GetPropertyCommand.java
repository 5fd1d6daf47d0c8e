/**
 * GetProperty コマンドの実装
 */
final class GetPropertyCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		// The popped object is reused as the result: it gets the flag value, or 0 for an id that
		// isFlagValid rejects.
		final ScriptArgument id = vm.pop();
		if( id.type != 1 ) {
			vm.reportError( "GetProperty: 'prop_id' not integer" );
			// A non-integer id leaves the accumulator unchanged.
			return;
		} else {
			final int propId = id.getValue();
			if( SettingsStore.getInstance().isFlagValid( propId ) ) {
				id.setValue( SettingsStore.getInstance().getFlag( propId ) );
			} else {
				id.setValue( 0 );
				vm.reportError( "GetProperty: invalid 'prop_id'" );
			}
		}
		vm.setAccumulator( id );
	}
}
