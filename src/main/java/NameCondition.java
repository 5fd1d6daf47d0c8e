/**
 * 名前のスクリプトを読み込み終わるまで待つ条件
 */
final class NameCondition extends Condition {
	private String name;

	public NameCondition( final String name ) {
		this.name = name;
	}

	public final boolean test( final ScriptHost host ) {
		// The wait ends once host.loadScript returns true for this name.
		return host.loadScript( name );
	}
}
