/**
 * システムコールの基底クラス
 */
abstract class CommandBase {
	/**
	 * コマンドを実行する
	 */
	public abstract void execute( ScriptVm vm );

	/**
	 * 名前のバイト数がキャッシュのキー長 (1 バイト) に収まるかを返す
	 */
	static boolean isValidName( final String name ) {
		// Uses the default encoding, the same one CacheStore uses for its keys.
		return name.getBytes().length <= 255;
	}
}
