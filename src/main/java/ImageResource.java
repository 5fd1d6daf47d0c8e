/**
 * 画像を読み込み終わるまで待つ条件
 */
final class ImageResource extends Condition {
	private int id;
	private String name;

	public ImageResource( final int id, final String name ) {
		this.id = id;
		this.name = name;
	}

	public final boolean test( final ScriptHost host ) {
		// The wait ends once host.loadImage returns true for this id and name.
		return host.loadImage( id, name );
	}
}
