/**
 * スクリプトのスタックに積まれる値
 */
final class ScriptArgument {
	/** 値の種類 (0: 値なし, 1: 数値, 3: 文字列, 7: 戻りアドレス, 8: 引数の数, 10: フレームポインタ) */
	public byte type;
	/** 付加情報 (戻りアドレスでは戻り値を積むかどうか) */
	public byte flags;
	/**
	 * The payload for every type. How it is read depends on type.
	 */
	private int value;

	public ScriptArgument() {
	}

	public ScriptArgument( final byte type ) {
		this.type = type;
	}

	public final int getValue() {
		return value;
	}

	public final void setValue( final int value ) {
		this.value = value;
	}

	/**
	 * 同じ内容の値を新しく作る
	 */
	public final ScriptArgument copy() {
		// All three fields are primitives, so changing the copy never touches the original.
		final ScriptArgument arg = new ScriptArgument( type );
		arg.flags = flags;
		arg.value = value;
		return arg;
	}
}
