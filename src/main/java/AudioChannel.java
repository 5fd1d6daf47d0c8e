/*
 * Wraps one platform AudioPresenter as a playback channel that tracks its own play state, volume
 * and looping flag. setSource turns a SoundSource into a MediaSound, stops the channel, swaps the
 * new sound into the presenter and frees the old resource. The presenter reports events back
 * through mediaAction, which either replays a looping sound or marks the channel stopped.
 * saveAndStop and restore form a pause pair: the play state is remembered first and acted on
 * later.
 */
import com.nttdocomo.ui.AudioPresenter;
import com.nttdocomo.ui.MediaListener;
import com.nttdocomo.ui.MediaPresenter;
import com.nttdocomo.ui.MediaResource;
import com.nttdocomo.ui.MediaSound;

final class AudioChannel implements MediaListener {
	private AudioPresenter presenter;
	private SoundSource source;
	private int playState;
	private int savedState;
	private int volume;
	private boolean looping;
	
	public AudioChannel(final int idx) {
		this.presenter = AudioPresenter.getAudioPresenter(idx);
		this.presenter.setMediaListener(this);
		this.setVolume(100);
	}
	
	public final void setSource(final SoundSource source) {
		this.source = source;
		final MediaSound sound = this.source.createSound();
		// If createSound yields null, the source field is still replaced, but the presenter keeps
		// its previous sound.
		if (sound != null) {
			this.stop();
			final MediaResource oldRes = this.presenter.getMediaResource();
			this.presenter.setSound(sound);
			if (oldRes != null) {
				try {
					oldRes.unuse();
				}
				catch (Throwable e) {}
				oldRes.dispose();
			}
			// Reapplies the stored volume to the newly set sound.
			this.setVolume(this.volume);
		}
	}
	
	public final SoundSource getSource() {
		return this.source;
	}
	
	public final void setVolume(final int vol) {
		this.volume = vol;
		this.presenter.setAttribute(AudioPresenter.ATTR_VOLUME, vol);
	}
	
	public final void setLooping(final boolean b) {
		this.looping = b;
	}
	
	public final boolean isLooping() {
		return this.looping;
	}
	
	public final int getPlayState() {
		return this.playState;
	}
	
	public final void play() {
		if (this.presenter.getMediaResource() != null) {
			try {
				this.presenter.play();
				// playState changes only when the presenter call did not throw; stop follows the
				// same rule.
				this.playState = 1;
			}
			catch (Throwable e) {}
		}
	}
	
	public final void stop() {
		if (this.presenter.getMediaResource() != null) {
			try {
				this.presenter.stop();
				this.playState = 0;
			}
			catch (Throwable e) {}
		}
	}
	
	public final void saveAndStop() {
		this.savedState = this.playState;
		this.stop();
	}
	
	public final void restore() {
		// Only a channel that was playing when paused is touched. A looping one restarts, and any
		// other is left stopped.
		if (this.savedState == 1) {
			this.savedState = 0;
			if (this.looping) {
				this.play();
			}
			else {
				this.stop();
			}
		}
	}
	
	public final void mediaAction(final MediaPresenter presenter, final int type, final int duration) {
		// Event type 3 either replays a looping sound or marks the channel stopped.
		if (type == 3) {
			if (this.looping) {
				presenter.play();
			}
			else {
				this.playState = 0;
			}
		}
	}
}
