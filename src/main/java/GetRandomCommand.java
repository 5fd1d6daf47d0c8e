/**
 * GetRandom コマンドの実装
 */
final class GetRandomCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		final ScriptArgument valueArg = vm.pop();
		if( valueArg.type != 1 ) {
			vm.reportError( "GetRandom: 'value' not integer" );
			return;
		} else {
			// The argument is passed to RandomUtil.nextBoundedInt as its bound, and the object is reused
			// for the result.
			valueArg.setValue( RandomUtil.nextBoundedInt( valueArg.getValue() ) );
		}
		vm.setAccumulator( valueArg );
	}
}
