/*
 * Keeps key/byte-array entries in memory, most recently used first, and reads or writes them as
 * records in the scratchpad starting HEADER_SIZE bytes in. A record is an int record size, an
 * unsigned-byte key length, the key, an int value length and the value, and an int of 0 ends the
 * list. put evicts from the tail to keep summed value sizes within TOTAL_VALUE_SIZE_LIMIT, and get
 * moves a hit to the front. load and save return the caught Throwable, or null on success.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;

final class CacheStore {
	private static final int FILE_SIZE_LIMIT = 409600;
	private static final int HEADER_SIZE = 3136;
	/**
	 * 406464 bytes: what FILE_SIZE_LIMIT leaves after the header.
	 */
	private static final int CACHE_SIZE_LIMIT = FILE_SIZE_LIMIT - HEADER_SIZE;
	/** 保持するデータの合計サイズの上限 */
	private static final int TOTAL_VALUE_SIZE_LIMIT = 368640;

	private Vector entries = new Vector();
	/**
	 * Sum of value lengths only; keys are not counted.
	 */
	private int totalSize;
	
	public final Throwable load() {
		entries.removeAllElements();
		totalSize = 0;

		DataInputStream in = null;
		Throwable error = null;

		try {
			in = Connector.openDataInputStream( CacheEntry.scratchpadUrl( HEADER_SIZE, CACHE_SIZE_LIMIT ) );
			int entrySize;
			for( entrySize = in.readInt(); entrySize > 0; entrySize = in.readInt() ) {
				final byte[] keyBytes = new byte[ in.readUnsignedByte() ];
				in.readFully( keyBytes );
				final byte[] valueBytes = new byte[ in.readInt() ];
				in.readFully( valueBytes );
				totalSize += valueBytes.length;

				final CacheEntry entry = new CacheEntry( this,	new String(keyBytes), valueBytes );
				entries.addElement( entry );
			}
		} catch( Throwable th ) {
			// A failed read drops any partly loaded entries, so the cache starts empty.
			error = th;
			entries.removeAllElements();
			totalSize = 0;
		} finally {
			try {
				if( in != null ) {
					in.close();
				}
			} catch( Throwable th ) {
			}
		}
		return error;
	}

	public final Throwable save() {
		DataOutputStream out = null;
		Throwable error = null;

		try {
			out = Connector.openDataOutputStream( CacheEntry.scratchpadUrl( HEADER_SIZE, CACHE_SIZE_LIMIT ) );
			int size = HEADER_SIZE;
			for( int i = 0; i < entries.size(); i++ ) {
				final CacheEntry entry = (CacheEntry)entries.elementAt( i );
				final byte[] keyBytes = entry.name.getBytes();
				final byte[] valueBytes = entry.data;
				// 4-byte size, 1-byte key length and 4-byte value length: a 3-byte key with a
				// 100-byte value gives 112.
				final int entrySize = 9 + keyBytes.length + valueBytes.length;
				// The extra 4 bytes keep room for the closing 0.
				if( (size + entrySize + 4) > FILE_SIZE_LIMIT ) {
					// ファイルサイズ制限を超えたらおしまい
					break;
				}
				out.writeInt( entrySize );
				out.writeByte( keyBytes.length );
				out.write( keyBytes );
				out.writeInt( valueBytes.length );
				out.write( valueBytes );
				size += entrySize;
			}
			out.writeInt( 0 );
		} catch( Throwable th ) {
			error = th;
		} finally {
			try {
				if( out != null ) {
					out.close();
				}
			} catch( Throwable th ) {
			}
		}
		return error;
	}

	public final boolean put( final String key, final byte[] value ) {
		int newTotalSize = totalSize + value.length;
		int entryIndex = entries.size() - 1;
		while( newTotalSize > TOTAL_VALUE_SIZE_LIMIT ) {
			if( entryIndex < 0 ) {
				// Reached only after every entry is evicted; the new value alone is too big and is
				// not stored.
				totalSize = newTotalSize - value.length;
				return false;
			}
			final CacheEntry oldEntry = (CacheEntry)entries.elementAt( entryIndex );
			newTotalSize -= oldEntry.data.length;
			entries.removeElementAt( entryIndex );
			--entryIndex;
		}
		totalSize = newTotalSize;
		// An existing entry with the same key is not replaced; get finds this newer one first.
		entries.insertElementAt( new CacheEntry( this, key, value ), 0 );
		return true;
	}
	
	public final byte[] get( final String key ) {
		for( int n = 0; n < entries.size(); ++n ) {
			final CacheEntry entry = (CacheEntry)entries.elementAt( n );
			if( entry.name.equals( key ) ) {
				entries.removeElementAt( n );
				entries.insertElementAt( entry, 0 );
				System.out.println( "cache found: " + entry.name );
				return entry.data;
			}
		}
		return null;
	}
}
