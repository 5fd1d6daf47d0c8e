/**
 * スタックの文字列参照をバイト列として読み出し、{@link ScriptBytesMatcher} をフックとして設定する命令。
 *
 * <p>型が期待と異なる場合は何もしない。</p>
 */
final class OpMakeString extends CommandBase {
    @Override
    public final void execute(ScriptVm vm) {
        ScriptArgument textRef;
        // Type 3 marks a string reference; any other popped value is discarded and the previous
        // waiter stays.
        if ((textRef = vm.pop()).type != 3) {
            return;
        }
        vm.setWaiter(new ScriptBytesMatcher(vm.getBytes(textRef.getValue())));
    }
}
