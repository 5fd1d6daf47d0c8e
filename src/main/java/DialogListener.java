/** ダイアログの結果を通知するコールバックインターフェース。 */
interface DialogListener {
    /**
     * SaveLoadScreen reads the dialog's cursor field to tell which dialog produced resultCode.
     */
    void onDialogResult(MenuWindow source, int resultCode);
}
