/**
 * スタックの文字列参照をバイト列として読み出し、{@link ScriptBytesMatcher} をフックとして設定する命令。
 *
 * <p>型が期待と異なる場合は何もしない。</p>
 */
final class OpMakeString extends Instruction {
    @Override
    public final void execute(BytecodeVM vm) {
        StackValue textRef;
        // Only string references are accepted; the raw bytes, not a decoded string, feed the
        // matcher.
        if ((textRef = vm.pop()).type != 3) {
            return;
        }
        vm.setHook(new ScriptBytesMatcher(vm.readBytes(textRef.getValue())));
    }
}
