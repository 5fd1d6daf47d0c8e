/**
 * システムコールの完了を待つ条件
 */
abstract class Condition {
	/** システムコールの戻り値 (完了時に書き込む条件もある) */
	public ScriptArgument result;

	/**
	 * 完了していれば true を返す
	 */
	public abstract boolean test( ScriptHost host );
}
