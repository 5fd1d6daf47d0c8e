/*
 * Downloads one URL with an HTTP GET on its own thread, started as soon as the object is built,
 * and keeps either the body or the thrown error for the caller. Callers poll isDone and then read
 * getData or getError; run assigns both before it sets done. fetch and fetchWithMessage do not
 * start any network work. They only attach a titled progress dialog to a panel as its main child,
 * which cancelDialog later closes.
 */
import com.nttdocomo.io.HttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;

final class HttpFetcher implements Runnable {
	private String url;
	private String query;
	/**
	 * Volatile, so the flag written by the download thread is seen by the polling thread.
	 */
	private volatile boolean done;
	private boolean started;
	private byte[] data;
	private Throwable error;
	private TitledMenu dialog;
	
	public HttpFetcher(final String url) {
		this.url = url;
		this.query = null;
		this.started = false;
		new Thread(this).start();
	}
	
	public final boolean isDone() {
		return this.done;
	}
	
	public final byte[] getData() {
		return this.data;
	}
	
	public final Throwable getError() {
		return this.error;
	}
	
	public final void run() {
		this.done = false;
		this.data = null;
		this.error = null;
		HttpConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			// The constructor leaves query null, in which case the URL is used as given.
			if (this.query != null && this.query.length() > 0) {
				this.url = this.url + "?" + this.query;
			}
			conn = (HttpConnection)Connector.open(this.url, Connector.READ, true);
			conn.setRequestMethod(HttpConnection.GET);
			conn.connect();
			final int len = (int)conn.getLength();
			is = conn.openInputStream();
			// A positive length gets an exact-size buffer. Otherwise the body is copied in
			// 2048-byte chunks until end of stream.
			if (len > 0) {
				this.data = new byte[len];
				int off = 0;
				int n;
				// a single read may return fewer bytes than requested
				while (off < len && (n = is.read(this.data, off, len - off)) > 0) {
					off += n;
				}
			}
			else {
				bos = new ByteArrayOutputStream();
				final byte[] buf = new byte[2048];
				int r;
				while ((r = is.read(buf)) != -1) {
					bos.write(buf, 0, r);
				}
				this.data = bos.toByteArray();
			}
		}
		catch (Throwable e) {
			// Failures are stored, not thrown; data may then be null or only partly filled.
			this.error = e;
		}
		finally {
			try {
				if (bos != null) {
					bos.close();
				}
			}
			catch (Throwable t) {}
			try {
				if (is != null) {
					is.close();
				}
			}
			catch (Throwable t2) {}
			try {
				if (conn != null) {
					conn.close();
				}
			}
			catch (Throwable t3) {}
		}
		// Set after the try block, so it becomes true on both success and failure.
		this.done = true;
	}
	
	public final TitledMenu fetch(final UiPanel panel) {
		return this.fetchWithMessage(panel, "通信中");
	}
	
	public final TitledMenu fetchWithMessage(final UiPanel panel, final String message) {
		this.dialog = new TitledMenu(panel, message);
		this.dialog.align(2);
		panel.setChild(this.dialog);
		panel.markDirty();
		return this.dialog;
	}
	
	public final void cancelDialog() {
		if (this.dialog != null) {
			this.dialog.close();
			this.dialog = null;
		}
	}
}
