/**
 * Pops loop, track and sound id in reverse push order and passes them to ScriptHost.playSound. A
 * non-integer value or an out-of-range track ends the instruction with no effect.
 */
final class OpSetAttribute extends CommandBase {
    @Override
    public final void execute(ScriptVm vm) {
        ScriptArgument loop = vm.pop();
        ScriptArgument track = vm.pop();
        ScriptArgument id;
        if ((id = vm.pop()).type != 1) {
            return;
        }
        if (track.type != 1) {
            return;
        }
        // The track must be 0 to 3; other values are ignored.
        if (track.getValue() < 0 || track.getValue() >= 4) {
            return;
        }
        if (loop.type != 1) {
            return;
        }
        vm.getHost().playSound(id.getValue(), track.getValue(), loop.getValue());
    }
}
