/**
 * Pops a type-3 argument, fetches the VM byte array it indexes, and stores at most its first 34
 * bytes, decoded with the default charset, as the settings note.
 */
final class TitleHandler extends CommandBase {
    public final void execute(ScriptVm vm) {
        ScriptArgument bytesIndex;
        if ((bytesIndex = vm.pop()).type != 3)
            return;
        byte[] bytes = vm.getBytes(bytesIndex.getValue());
        SettingsStore.getInstance().note = new String(bytes, 0, Math.min(bytes.length, 34));
    }
}
