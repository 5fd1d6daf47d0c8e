/**
 * Holds one named byte blob for ResourceCache and builds resource and scratchpad URL strings;
 * scratchpadUrl always addresses scratchpad 0 at the given offset and length.
 */
class CacheEntry {
	public String name;
	public byte[] data;
	
	public CacheEntry(final Object cache, final String name, final byte[] data) {
		this.name = name;
		this.data = data;
	}
	
	CacheEntry() {
	}
	
	public static String resourceUrl(final String path) {
		return "resource:///" + path;
	}
	
	public static String scratchpadUrl(final int offset, final int len) {
		return "scratchpad:///" + 0 + ";" + "pos=" + offset + ",length=" + len;
	}
}
