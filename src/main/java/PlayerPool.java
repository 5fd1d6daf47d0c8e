/**
 * Holds a fixed set of four AudioChannels, one per presenter index 0–3, created once when the
 * class loads. It applies volume, stop, pause and resume to all of them.
 */
final class PlayerPool {
	private static PlayerPool instance;
	private AudioChannel[] players;
	
	static {
		PlayerPool.instance = new PlayerPool();
	}
	
	private PlayerPool() {
		this.players = new AudioChannel[4];
		for (int i = 0; i < 4; ++i) {
			this.players[i] = new AudioChannel(i);
		}
	}
	
	public static PlayerPool getInstance() {
		return PlayerPool.instance;
	}
	
	public final AudioChannel getPlayer(final int idx) {
		// There is no bounds check: an index outside 0–3 throws ArrayIndexOutOfBoundsException.
		return this.players[idx];
	}
	
	public final void setVolume(final int vol) {
		for (int i = 0; i < 4; ++i) {
			this.players[i].setVolume(vol);
		}
	}
	
	public final void stopAll() {
		for (int i = 0; i < 4; ++i) {
			this.players[i].stop();
		}
	}
	
	public final void pauseAll() {
		for (int i = 0; i < 4; ++i) {
			this.players[i].saveAndStop();
		}
	}
	
	public final void resumeAll() {
		for (int i = 0; i < 4; ++i) {
			this.players[i].restore();
		}
	}
	
	public final AudioChannel findPlayer(final SoundSource source) {
		for (int i = 0; i < 4; ++i) {
			// Matches by reference, returning the first channel holding that very SoundSource, or
			// null.
			if (this.players[i].getSource() == source) {
				return this.players[i];
			}
		}
		return null;
	}
}
