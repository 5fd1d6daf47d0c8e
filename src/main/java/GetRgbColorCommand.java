/*
 * Pops b, g and r, so scripts push them in r, g, b order, and returns Graphics.getColorOfRGB of
 * them in the accumulator by reusing the r argument; any non-integer channel returns early with
 * the accumulator unchanged.
 */
import com.nttdocomo.ui.Graphics;

/**
 * GetRGBColor コマンドの実装
 */
final class GetRgbColorCommand extends CommandBase {
	/**
	 * コマンドを実行する
	 */
	public final void execute( final ScriptVm vm ) {
		final ScriptArgument bArg = vm.pop();
		final ScriptArgument gArg = vm.pop();
		final ScriptArgument rArg = vm.pop();
		if( rArg.type != 1 ) {
			vm.reportError( "GetRGBColor: 'r' not integer" );
			return;
		} else if( gArg.type != 1 ) {
			vm.reportError( "GetRGBColor: 'g' not integer" );
			return;
		} else if( bArg.type != 1 ) {
			vm.reportError( "GetRGBColor: 'b' not integer" );
			return;
		} else {
			rArg.setValue( Graphics.getColorOfRGB( rArg.getValue(), gArg.getValue(), bArg.getValue() ) );
		}
		vm.setAccumulator( rArg );
	}
}
