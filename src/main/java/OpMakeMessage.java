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
        ScriptArgument nameRef = vm.pop();
        ScriptArgument idArg;
        if ((idArg = vm.pop()).type != 1) {
            return;
        }
        if (nameRef.type != 3) {
            return;
        }
        String name;
        // Names failing isValidName leave the hook unchanged.
        if (!isValidName(name = vm.getString(nameRef.getValue()))) {
            return;
        }
        vm.setWaiter(new ImageResource(idArg.getValue(), name));
    }
}
