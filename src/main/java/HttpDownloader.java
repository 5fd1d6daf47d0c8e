/*
 * Fetches one URL with HTTP GET on a thread started by the constructor and collects the body into
 * a byte array. Callers poll isDone, which run sets only after every stream is closed, then check
 * getError before using getData. showProgress attaches a TitledMenu to a UiPanel while the
 * download runs, and dismissProgress removes it.
 */
import com.nttdocomo.io.HttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;

final class HttpDownloader implements Runnable {
	private String url;
	private String postData;
	private boolean cancelled;
	/**
	 * Volatile because another thread polls it; it is the last field run writes.
	 */
	private volatile boolean done;
	private byte[] data;
	private Throwable error;
	private TitledMenu progressDialog;

	public HttpDownloader( final String url ) {
		this.url = url;
		this.postData = null;
		this.cancelled = false;
		// GET開始
		new Thread( this ).start();
	}

	public final boolean isDone() {
		return done;
	}
	
	public final byte[] getData() {
		return data;
	}
	
	public final Throwable getError() {
		return error;
	}
	
	public final void run() {
        System.out.println( "GET: " + url );
		done = false;
		data = null;
		error = null;
		HttpConnection connection = null;
		InputStream in = null;
		ByteArrayOutputStream out = null;
		
		try {
			// クエリ文字列がある場合は URL に付加する
			if( postData != null && postData.length() > 0 ) {
				url += "?" + postData;
			}
			// Read-only GET; the third argument asks Connector for timeout exceptions.
			connection = (HttpConnection)Connector.open( url, Connector.READ, true );
			connection.setRequestMethod( HttpConnection.GET );
			connection.connect();
			// getLength gives -1 when the length is unknown, which takes the streaming branch
			// below.
			final int size = (int)connection.getLength();
			in = connection.openInputStream();

			// サイズが取得できている場合
			if( size > 0 ) {
				data = new byte[ size ];
				int offset = 0;
				// read can return fewer bytes than asked, so it loops until the buffer fills or
				// the stream ends.
				while( offset < size ) {
					final int r = in.read( data, offset, size - offset );
					if( r < 0 ) {
						break;
					}
					offset += r;
				}
			} else {
				// ファイルの長さを知ることができないので、
				// 入力ストリームに内容を読み込ます
				out = new ByteArrayOutputStream();
				final byte[] tmp = new byte[ 2048 ];
				int r;
				while ((r = in.read(tmp)) != -1) {
					out.write(tmp, 0, r);
				}
				data = out.toByteArray();
			}
			System.out.println( "size=" + data.length );
		} catch (Throwable th) {
			error = th;
		} finally {
			// Each close has its own try, so one failure cannot skip the others.
			try {
				if (out != null) out.close();
			} catch (Throwable th) {
			}
			try {
				if (in  != null) in.close();
			} catch (Throwable th) {
			}
			try {
				if (connection != null) connection.close();
			} catch (Throwable th) {
			}
		}
		done = true;
	}
	
	public final TitledMenu showProgress( final UiPanel screen ) {
		return showProgress( screen, "通信中" );
	}
	
	public final TitledMenu showProgress( final UiPanel screen, final String title ) {
		progressDialog = new TitledMenu( screen, title );
		progressDialog.align( 2 );
		screen.setChild( progressDialog );
		screen.markDirty();
		return progressDialog;
	}
	
	public final void dismissProgress() {
		if( progressDialog != null ) {
			progressDialog.close();
			progressDialog = null;
		}
	}
}
