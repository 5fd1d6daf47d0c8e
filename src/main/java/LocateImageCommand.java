/**
 * Pops layer, y, x, then id, so id is the deepest stack argument; it checks that each is an
 * integer (type 1), then asks the host to place the image.
 */
final class LocateImageCommand extends CommandBase {
	public final void execute(ScriptVm vm) {
		
		ScriptArgument id, x, y, layer = vm.pop();
		y = vm.pop();
		x = vm.pop();
		
		if ((id = vm.pop()).type != 1) {
			vm.reportError("LocateImage: 'id' not integer");
			return;
		}
		
		if (x.type != 1) {
			vm.reportError("LocateImage: 'x' not integer");
			return;
		}
		
		if (y.type != 1) {
			vm.reportError("LocateImage: 'y' not integer");
			return;
		}
		
		if (layer.type != 1) {
			vm.reportError("LocateImage: 'layer' not integer");
			return;
		}
		
		// Layer must lie in 0 to 15, so a value of 16 is reported.
		if (layer.getValue() >= 0 && layer.getValue() < 16)
			vm.getHost().locateImage(id.getValue(), x.getValue(),
				y.getValue(), layer.getValue());
		else
			vm.reportError("LocateImage: illegal 'layer'");
	}
}
