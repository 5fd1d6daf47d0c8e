/*
 * Shows an orange splash, then after about 3000 ms of elapsed time either goes straight to
 * TitleScreen or checks a .jam file for a newer version. dispatchToChild is polled repeatedly: the
 * first call past the splash starts an HttpDownloader with a progress dialog, and later calls wait
 * for it to finish. On success the AppVer line is compared with the first launch argument, the app
 * relaunches via LAUNCH_VERSION when they differ or no argument exists, the check time is saved
 * and TitleScreen opens; on failure ErrorScreen opens.
 */
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.IApplication;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;

final class UpdateCheckScreen extends UiPanel {
	private final DataApp app;
	private int splashTimer;
	private HttpDownloader downloader;

	public UpdateCheckScreen( final DataApp app, final MainCanvas canvas ) {
		super( canvas );
		this.app = app;
		this.splashTimer = 3000;
	}
	
	public final void dispatchToChild( final ScriptTarget e ) {
		if( this.splashTimer > 0 ) {
			// Counts down by each event's elapsed time; the check starts on the first call after
			// it reaches 0 or below.
			this.splashTimer -= e.elapsed;
			return;
		} else {
			final long now = Calendar.getInstance().getTime().getTime();
			if( (now - DataApp.getLastCheckTime( this.app )) < 259200000L ) {
				// 前回の確認から3日経っていなければ確認を省略する
				this.canvas.changeScreen( new TitleScreen( this.app, this.canvas ), true, true );
			} else if( this.downloader == null ) {
				// A null downloader means no check has started; the constructor starts the
				// download at once.
				this.downloader = new HttpDownloader( DataApp.getSourceUrl( this.app ) + "oes_50d.jam" );
				this.downloader.showProgress( this, "アプリ更新確認中" );
				TitledMenu.getSharedBar().reset();
			} else {
				if( this.downloader.isDone() ) {
					this.downloader.dismissProgress();
					final Throwable error = this.downloader.getError();
					if( error == null ) { // ファイル取得に成功した場合
						// jam の内容をチェックして
						final String[] args = this.app.getArgs();
						String version = null;
						final ByteArrayInputStream in = new ByteArrayInputStream( this.downloader.getData() );
						try {
							String line;
							while( (line = TextUtil.readLine( in )) != null ) {
								if( line.startsWith( "AppVer" ) ) {
									// Skips 9 characters, so a line "AppVer = 1.2" yields "1.2".
									version = line.substring( 9 );
									if( args.length == 0 || !version.equals( args[0] ) ) {
										this.app.launch( IApplication.LAUNCH_VERSION, null );
									}
								}
							}
							in.close();
						} catch(Throwable th) {
						} finally {
							try {
								in.close();
							} catch( Throwable th ) {
							}
						}
						
						// 確認した日時を保存する
						DataOutputStream out = null;
						try {
							// The time is set only after the open succeeds, so a failed open
							// leaves both the stored and in-memory times unchanged.
							out = Connector.openDataOutputStream( CacheEntry.scratchpadUrl( 8, 8 ) );
							DataApp.setLastCheckTime( this.app, Calendar.getInstance().getTime().getTime() );
							out.writeLong( DataApp.getLastCheckTime( this.app ) );
						} catch( Throwable th ) {
						} finally {
							if( out != null ) {
								try { out.close(); } catch (Throwable th) {}
							}
						}
						this.canvas.changeScreen( new TitleScreen( this.app, this.canvas ), true, true );
					} else {
						this.canvas.changeScreen( new ErrorScreen( this.app, this.canvas, error ), true, false );
					}
					this.downloader = null;
				}
			}
		}
	}
	
	public final void paintChildren( final Graphics g ) {
		final Menu selector;
		// While the progress dialog is attached, it is painted instead of the splash.
		if( (selector = this.getChild()) != null ) {
			selector.paintMenu( g );
		} else {
			g.setColor( Graphics.getColorOfRGB( 254, 164, 30 ) );
			g.fillRect( 0, 0, width, height );
			
			TextUtil.drawOutlinedText(g, "Powered by", 90, 115, Colors.WHITE, Colors.BLACK, 1);
			TextUtil.drawOutlinedText(g, "オトエソウシ", 84, 133, Colors.WHITE, Colors.BLACK, 1);
		}
	}
}
