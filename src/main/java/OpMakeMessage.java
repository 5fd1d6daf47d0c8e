/**
 * スタックから整数値と文字列参照を取り出し、文字列が {@code isValidName} を満たす場合に
 * {@link ImageResource} をフックとして設定する命令。
 *
 * <p>どちらかの値の型が期待と異なる場合は何もしない。</p>
 */
final class OpMakeMessage extends CommandBase {
    @Override
    public final void execute(ScriptVm vm) {
        // Pops the string reference first and the integer second; both must match their types
        // before the hook is set.
        ScriptArgument timeSpec = vm.pop();
        ScriptArgument textSpec;
        if ((textSpec = vm.pop()).type != 1) {
            return;
        }
        if (timeSpec.type != 3) {
            return;
        }
        String text;
        // Names failing isValidName leave the hook unchanged.
        if (!isValidName(text = vm.getString(timeSpec.getValue()))) {
            return;
        }
        vm.setWaiter(new ImageResource(textSpec.getValue(), text));
    }
}
