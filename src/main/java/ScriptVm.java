/*
 * Runs compiled script bytecode one instruction per step() call. load checks the header id,
 * undoing the byte-wise XOR for id 7 files, and reset points pc at main and pushes a placeholder
 * frame. Values are ScriptArgument objects in a Vector with an explicit sp; each push also sets
 * the accumulator. System calls go through the handlers table to CommandBase.execute, which pops
 * its own arguments and reports a result with setAccumulator. A command that installs a waiter
 * makes step return 2, resume tests that waiter against the host and clearWaiter drops it; step
 * returns 1 when main returns and -1 on an unknown opcode.
 */
import java.util.Stack;
import java.util.Vector;

/**
 * スクリプトのオペコードを処理する仮想マシン
 */
final class ScriptVm {
	// オペコード
	static final int OP_NOP = 0x00;
	static final int OP_ALLOC = 0x01;
	static final int OP_DEF_INT = 0x02;
	static final int OP_DEF_STR = 0x04;
	static final int OP_READ_REL = 0x06;
	static final int OP_WRITE_REL = 0x07;
	static final int OP_CALL_EXT = 0x0b;
	static final int OP_CALL_EXT_NORET = 0x0c;
	static final int OP_DEF_ARGSP = 0x0f;
	/**
	 * Jump, branch and call targets are relative to the address of the opcode byte itself.
	 */
	static final int OP_JUMP = 0x11;
	static final int OP_BRANCH = 0x12;
	/**
	 * CALL_LOCAL passes flag 1 to callFrame, so its return pushes the accumulator; CALL_LOCAL2
	 * passes 0 and pushes nothing.
	 */
	static final int OP_CALL_LOCAL = 0x13;
	static final int OP_CALL_LOCAL2 = 0x14;
	/**
	 * RET's operand is the callee's local count; RET2 drops none.
	 */
	static final int OP_RET = 0x15;
	static final int OP_RET2 = 0x16;
	static final int OP_PUSH = 0x1a;
	static final int OP_ADD = 0x1b;
	static final int OP_SUB = 0x1c;
	static final int OP_MUL = 0x1d;
	static final int OP_DIV = 0x1e;
	static final int OP_REM = 0x1f;
	static final int OP_SHL = 0x20;
	static final int OP_SHR = 0x21;
	static final int OP_AND = 0x22;
	static final int OP_OR = 0x23;
	static final int OP_XOR = 0x24;
	static final int OP_EQ = 0x25;
	static final int OP_NEQ = 0x26;
	static final int OP_LT = 0x27;
	static final int OP_LE = 0x28;
	static final int OP_GT = 0x29;
	static final int OP_GE = 0x2a;
	static final int OP_LOGAND = 0x2b;
	static final int OP_LOGOR = 0x2c;
	static final int OP_NEG = 0x2d;
	static final int OP_NOT = 0x2e;
	static final int OP_LOGNOT = 0x2f;
	static final int OP_PRINT = 0x30;
	static final int OP_PRINTLN = 0x31;

	/** フレームポインタ */
	private int fp;
	/**
	 * Start of the code body, fixed at 24 by load; main's offset in the header is relative to it.
	 */
	private int bodyOffset;
	/**
	 * Offset of the constant data; string and byte indexes are byte offsets added to it.
	 */
	private int dataBase;
	/** データ領域とコードの本体 */
	private byte[] code;
	/**
	 * 各種命令とほとんどのシステムコールの実行結果を一時的に格納する
	 */
	private ScriptArgument accumulator;
	/** 次に実行するスクリプトコードの番地 */
	private int pc;
	/** スタックポインタ */
	private int sp;
	/** スタック領域 */
	private Vector stack = new Stack();
	/** 実行中のスクリプトを保持するオブジェクト */
	private ScriptHost host;
	/** 実行中のアクションを保持するオブジェクト */
	private Condition waiter;
	/** システムコールのハンドラ配列 */
	private CommandBase[] handlers;
	/**
	 * step() の戻り値
	 * 値が 0 の場合 スクリプトの実行を継続する
	 * 値が 2 の場合 待機アクションの完了を待つ
	 */
	private int stepResult;

	/**
	 * {メッセージ}をログ出力する
	 */
	public final void reportError( final String message ) {
		// Only logs; execution goes on, so each caller picks its own fallback.
		System.out.println( "! " + message );
	}

	/**
	 * スタックに積まれた要素を取り出す
	 */
	private ScriptArgument peek( final int index ) {
		// The index is absolute in the vector, not relative to sp or fp.
		return (ScriptArgument)stack.elementAt( index );
	}

	/**
	 * スタック内の要素を別の要素で置き換える
	 */
	private void setStackAt( final ScriptArgument arg, final int index ) {
		stack.setElementAt( arg, index );
	}

	/**
	 * スタックに要素を追加する
	 */
	private void push( final ScriptArgument arg ) {
		// sp never exceeds the vector size, so a new slot is appended at index sp and freed slots
		// are reused: with sp 3 and size 5, slot 3 is overwritten. Every push also becomes the
		// accumulator.
		if( stack.size() < sp + 1 ) {
			stack.addElement( arg );
		} else {
			setStackAt( arg, sp );
		}
		accumulator = arg;
		sp++;
	}

	/**
	 * スタックから値を取り出し
	 */
	public final ScriptArgument pop() {
		// Does not touch the accumulator; with sp at 0, elementAt(-1) throws. The slot is nulled
		// so the vector holds no value at or above sp.
		sp--;
		final ScriptArgument arg = peek( sp );
		setStackAt( null, sp );
		return arg;
	}

	/**
	 * {code}が負の場合 {code}-2を返す
	 * そうでなければ {code}を返す
	 */
	private static int adjustBranchOffset( final int code ) {
		// Used for frame-relative variables: negative offsets skip the saved fp and return slots
		// at fp-2 and fp-1, so -1 means fp-3.
		return code < 0 ? code-2 : code;
	}

	/**
	 * 可変長整数をデコードする
	 */
	private int readVarInt() {
		// Big-endian base-128: each byte with the top bit set adds 7 bits and continues, and the
		// first byte without it ends the number. The result is sign-extended from its top decoded
		// bit, so 0x3f gives 63, 0x7f gives -1 and 0x81 0x00 gives 128.
		int n = 0;
		int m = 0;
		int d;
		
		// 上位ビットから順に取り出しつつ 32bit 整数値を合成する
		for( ; ((d = code[pc++]) & 0x80) != 0; ) {
			n <<= 7;
			n |= d & 0x7f;
			m += 7;
		}
		n <<= 7;
		n |= d;
		m += 7;

		// 符号拡張する
		final int overBits = 32 - (m > 32 ? 32 : m);
		n <<= overBits;
		n >>= overBits;
		return n;
	}

	/**
	 * id {index}番目の定数文字列を返す
	 */
	public final String getString( final int index ) {
		// The entry at the index is a 2-byte length followed by that many bytes, decoded with the
		// platform default charset.
		final int offset = dataBase + index;
		final int size = Menu.readShort( code, offset );
		return new String( code, offset + 2, size );
	}

	/**
	 * id {index}番目の定数バイナリを返す
	 */
	public final byte[] getBytes( final int index ) {
		// Same layout as getString, but the bytes are returned as a fresh array.
		final int offset = dataBase + index;
		final int size = Menu.readShort( code, offset );
		final byte[] data = new byte[ size ];
		System.arraycopy( code, offset + 2, data, 0, size );
		return data;
	}
	
	/**
	 * Stands in as the result of a failed operation; being pushed, it also becomes the
	 * accumulator.
	 */
	private void pushNull() {
		push( new ScriptArgument() );
	}
	
	/**
	 * Java evaluates pc - 1 before readVarInt advances pc, so the target is relative to the call
	 * opcode: at 100 with operand 20 it is 120. The saved fp (type 10) and return address (type 7,
	 * flags holding the return-push flag) are pushed, so with sp 4 they fill slots 4 and 5 and fp
	 * becomes 6.
	 */
	private void callFrame( final int no ) {
		// 次に実行するアドレスを取り出す
		final int nextPc = (pc - 1) + readVarInt();
		{
			// RBP退避
			final ScriptArgument rbpSave = new ScriptArgument( (byte)10 );
			rbpSave.setValue( fp );
			push( rbpSave );
		}
		{
			// 現在のアドレスを戻り値に退避
			final ScriptArgument retAddrSave = new ScriptArgument( (byte)7 );
			retAddrSave.flags = (byte)no;
			// The return address is pc after the operand, where execution resumes.
			retAddrSave.setValue( pc );
			push( retAddrSave );
		}

		// スクリプト・スタックポインタを移す
		pc = nextPc;
		// Locals allocated by the callee start at fp, right above the two saved slots.
		fp = sp;
	}
	
	/**
	 * The handler index is always read; an index out of range, a null table or an empty entry does
	 * nothing, leaving any arguments on the stack.
	 */
	private void invokeHandler() {
		final int handlerNo = readVarInt();
		if( handlerNo >= 0 && handlers != null && handlerNo < handlers.length ) {
			final CommandBase handler = handlers[ handlerNo ];
			if( handler != null ) {
				handler.execute( this );
			}
		}
	}
	
	/**
	 * Assumes sp is fp + no at return, so this lands sp on the saved-fp slot. If the slot below
	 * holds an argument count (type 8), that count and its arguments go too: with fp 8, no 1, sp 9
	 * and a count of 2 at slot 5, sp ends at 3.
	 */
	private void returnFrame( final int no ) {
		// スタック・ポインタを戻す
		sp -= (no + 2);
		// main's frame has fp 2, so there is no slot below to check.
		if( fp - 3 >= 0 ) {
			final ScriptArgument argCount = peek( fp - 3 );
			if( argCount.type == 8 ) {
				sp -= (argCount.getValue() + 1);
			}
		}

		// 戻りアドレスを復元する
		final ScriptArgument retAddrArg = peek( fp-1 );
		//fpもとに戻す
		final ScriptArgument fpArg = peek( fp-2 );
		// The saved slots are read before the loop below nulls everything from sp up, including
		// them.
		fp = fpArg.getValue();

		// スタックをクリアする
		final int stackSize = stack.size();
		// Clearing from the new sp drops locals, saved slots and arguments so freed slots hold no
		// values.
		for( int i=sp; i<stackSize; ++i ) {
			setStackAt( null, i );
		}

		// スクリプト・スタックポインタを戻す
		pc = retAddrArg.getValue();
		
		// デフォルト戻り値を設定する
		if( (retAddrArg.flags & 1) != 0 ) {
			// With flag 1 from CALL_LOCAL, the callee's last accumulator value becomes the return
			// value on the caller's stack.
			push( accumulator );
		}
	}

	/**
	 * コマンド実行結果を設定する
	 */
	public final void setAccumulator( final ScriptArgument value ) {
		// Commands return their result this way and OP_CALL_EXT then pushes it; a command that
		// skips this leaves whatever the accumulator held.
		accumulator = value;
	}

	/**
	 * Pops one value and prints it by type: integers as numbers, strings from the constant data,
	 * other types as tags.
	 */
	private void printOperand() {
		final ScriptArgument argument = pop();
		switch( argument.type ) {
			default: System.out.print( "(unknown)" ); break;
			case 0: System.out.print( "(n/a)" ); break;
			case 1: System.out.print( argument.getValue() ); break;
			case 3: System.out.print( this.getString( argument.getValue() ) ); break;
			case 7: System.out.print( "(ret)" ); break;
			case 10: System.out.print( "(fp)" ); break;
			case 8: System.out.print( "(arg-count)" ); break;
			case 9: System.out.print( "(arg-array)" ); break;
		}
	}

	/**
	 * 次のスクリプトコードを実行する
	 */
	public final int step() {
		// Reset each step; a handler's setWaiter call during this step raises it to 2.
		stepResult = 0;
		// Labels the opcode switch so division by zero can leave it without pushing a result.
		actionLoop:
		// オペコード
		switch( code[pc++] ) {
		case OP_NOP:
			break;
		// Pushes n default values for locals, saving and restoring the accumulator since each push
		// would replace it.
		case OP_ALLOC: {
			// ローカル変数の領域を確保
			final ScriptArgument temp = accumulator;
			for( int i=0, n=readVarInt(); i<n; i++ ) {
				push( new ScriptArgument() );
			}
			accumulator = temp;
			break;
		}
		case OP_DEF_INT: {
			// スタックに数値を積む
			final ScriptArgument arg = new ScriptArgument( (byte)1 );
			arg.setValue( readVarInt() );
			push( arg );
			break;
		}
		case OP_DEF_STR: {
			// スタックに文字列を積む
			final ScriptArgument arg = new ScriptArgument( (byte)3 );
			arg.setValue( readVarInt() );
			push( arg );
			break;
		}
		case OP_DEF_ARGSP: {
			// スタックに引数の数を積む
			final ScriptArgument arg = new ScriptArgument( (byte)8 );
			arg.setValue( readVarInt() );
			push( arg );
			break;
		}
		case OP_READ_REL: {
			// 変数No x fpに対する相対位置
			final int relAddr = adjustBranchOffset( readVarInt() );
			final ScriptArgument temp = peek( fp + relAddr );
			push( temp.copy() );
			break;
		}
		case OP_WRITE_REL: {
			// 変数No x fpに対する相対位置
			final int relAddr = adjustBranchOffset( readVarInt() );
			// If the slot is outside the vector, this peek throws before pop lowers sp.
			peek( fp + relAddr );
			// pop runs before the store, and the popped object itself goes into the slot.
			setStackAt( pop(), fp + relAddr );
			break;
		}
		// The pushed accumulator is whatever the handler set, or its earlier value if it set none;
		// with a waiter installed the same object is also kept as waiter.result.
		case OP_CALL_EXT: {
			// システムコールの直後にaccumulatorをスタックに積む
			invokeHandler();
			// システムコールの戻り値はスタックに積まれる
			push( accumulator );
			// システムコールが中断中の場合
			if( waiter != null ) {
				// システムコールの戻り値を保存しておく
				waiter.result = accumulator;
			}
			break;
		}
		// The handler pops its own arguments; nothing is pushed.
		case OP_CALL_EXT_NORET: {
			// システムコール
			invokeHandler();
			// システムコールの戻り値は無視される
			break;
		}
		case OP_JUMP: {
			// ジャンプ
			pc = (pc-1) + readVarInt();
			break;
		}
		case OP_BRANCH: {
			// 条件分岐
			final ScriptArgument condition = pop();
			final int destPc = (pc-1) + readVarInt();
			if( condition.getValue() == 0 ) {
				pc = destPc;
			}
			break;
		}
		case OP_CALL_LOCAL: {
			// 完全隠ぺい呼び出し(0)
			callFrame( 1 );
			break;
		}
		case OP_CALL_LOCAL2: {
			// 完全隠ぺい呼び出し(1)
			callFrame( 0 );
			break;
		}
		// pc 0 means the placeholder return slot pushed by reset was reached, so step returns 1 at
		// once.
		case OP_RET: {
			// 関数から戻る
			returnFrame( readVarInt() );
			// main関数からリターンした場合
			if( pc == 0 ) {
				return 1;
			}
			break;
		}
		case OP_RET2: {
			// 関数から戻る
			returnFrame( 0 );
			// main関数からリターンした場合
			if( pc == 0 ) {
				return 1;
			}
			break;
		}
		// Pushes the accumulator object itself, so the same object can sit in two slots.
		case OP_PUSH: {
			// スタックにaccumulatorを積む
			push( accumulator );
			break;
		}
		case OP_ADD:
		case OP_SUB:
		case OP_MUL:
		case OP_DIV:
		case OP_REM:
		case OP_SHL:
		case OP_SHR:
		case OP_AND:
		case OP_OR:
		case OP_XOR:
		case OP_EQ:
		case OP_NEQ:
		case OP_LT:
		case OP_LE:
		case OP_GT:
		case OP_GE:
		case OP_LOGAND:
		case OP_LOGOR: {
			// 演算の種類
			final byte op = code[pc-1];
			final ScriptArgument arg1 = pop();
			final ScriptArgument arg0 = pop();
			// オペランドが数値どうしの場合
			if( arg1.type == 1 && arg0.type == 1 ) {
				int left = arg0.getValue();
				final int right = arg1.getValue();
				switch( op ) {
				case OP_ADD: left = left + right; break;
				case OP_SUB: left = left - right; break;
				case OP_MUL: left = left * right; break;
				// ゼロ除算
				case OP_DIV:
					// Pushes a default value, logs, and leaves the switch; the script keeps
					// running.
					if( right == 0 ) {
						pushNull();
						reportError( "divide by zero" );
						break actionLoop;
					}
					// Java division truncates toward zero: -7 / 2 is -3 and -7 % 2 is -1.
					left = left / right;
					break;
				// ゼロ除算
				case OP_REM:
					if( right == 0 ) {
						pushNull();
						reportError( "divide by zero" );
						break actionLoop;
					}
					left = left % right;
					break;
				// Shift counts use only their low 5 bits, so 1 << 33 is 2; SHR keeps the sign.
				case OP_SHL: left = left << right; break;
				case OP_SHR: left = left >> right; break;
				case OP_AND: left = left & right; break;
				case OP_OR: left = left | right; break;
				case OP_XOR: left = left ^ right; break;
				case OP_EQ: left = left == right ? 1 : 0; break;
				case OP_NEQ: left = left != right ? 1 : 0; break;
				case OP_LT: left = left < right ? 1 : 0; break;
				case OP_LE: left = left <= right ? 1 : 0; break;
				case OP_GT: left = left > right ? 1 : 0; break;
				case OP_GE: left = left >= right ? 1 : 0; break;
				// Both operands are already evaluated; these only turn them into 0 or 1.
				case OP_LOGAND: left = left != 0 && right != 0 ? 1 : 0; break;
				case OP_LOGOR: left = left == 0 && right == 0 ? 0 : 1; break;
				}
				// オペランドを戻り値として再利用
				arg1.setValue( left );
				push( arg1 );
			} else {
				// オペランドの型が不正
				pushNull();
				reportError( "invalid operand" );
			}
			break;
		}
		case OP_NEG:
		case OP_NOT:
		case OP_LOGNOT: {
			// 数値オペランド
			final byte op = code[pc-1];
			final ScriptArgument arg = pop();
			if( arg.type == 1 ) {
				int value = arg.getValue();
				switch( op ) {
				// Negating Integer.MIN_VALUE leaves it unchanged.
				case OP_NEG: value = -value; break;
				case OP_NOT: value = ~value; break;
				case OP_LOGNOT: value = value == 0 ? 1 : 0; break;
				}
				arg.setValue( value );
				push( arg );
			} else {
				// オペランドの型が不正
				pushNull();
				reportError( "invalid operand" );
			}
			break;
		}
		case OP_PRINT: {
			printOperand();
			break;
		}
		case OP_PRINTLN: {
			printOperand();
			System.out.print( "\n" );
			break;
		}
		default:
			// 不正なオペコード
			reportError( "undefined code" );
			// pc has already moved past the bad byte.
			return -1;
		}
		// 0 to continue, or 2 when a waiter was set.
		return stepResult;
	}
	
	/**
	 * ファイル内で定義された main 関数の実行を準備する
	 */
	public final void reset() {
		// main 関数の本体の開始位置
		int mainOffset = Menu.readInt( code, 8 );
		// main's offset comes from the header int at 8 and is relative to the body start; load
		// must have run first.
		pc = bodyOffset + mainOffset;
		sp = 0;
		// スタックをクリアし
		// ダミーの戻り値とフレームポインタ・アドレスをプッシュする
		stack.removeAllElements();
		// Placeholders for the saved fp and return address, so main's frame looks like any call
		// and fp becomes 2.
		push( new ScriptArgument( (byte)10 ) );
		push( new ScriptArgument( (byte)7 ) );
		// accumulatorを参照する命令を誤動作させないダミーの値をセットしておく
		accumulator = new ScriptArgument(  );
		fp = sp;
	}

	/**
	 * 基本アクションのハンドラを設定する
	 */
	public final void setHandlers( final CommandBase[] handlers ) {
		this.handlers = handlers;
	}

	/**
	 * スクリプトファイルを読み込む
	 */
	public final boolean load( final byte[] data ) {
		// ファイル識別子で暗号化されているかを判定する
		switch( Menu.readInt( data, 0 ) ) {
		// Header bytes 0-3 are kept, and the rest is decoded in place in the caller's array.
		case 7: // 暗号化された実行コード
			// 各バイトを次のバイトと XOR して復号する
			for( int i = 4; i < data.length - 1; ++i ) {
				// Ascending order means each byte is XORed with its next byte before that byte
				// changes; the last byte is left as is.
				data[ i ] ^= data[ i + 1 ];
			}
			break;
		case 3: // 暗号化されていない実行コード
			break;
		default: // 不正な識別子
			return false;
		}
		code = data;
		// Read after decoding, as are the version at 4 and main's offset at 8.
		dataBase = Menu.readInt( code, 16 );
		bodyOffset = 24;
		return true;
	}

	/**
	 * アクションを実行するオブジェクトを設定する
	 */
	public final void setHost( final ScriptHost host ) {
		this.host = host;
	}

	/**
	 * アクションを実行するオブジェクトを返す
	 */
	public final ScriptHost getHost() {
		return host;
	}

	/**
	 * VM に待機アクションを設定する
	 */
	public final void setWaiter( final Condition waiter ) {
		// Passing null does not lower a stepResult already set to 2.
		this.waiter = waiter;
		if( waiter != null ) {
			this.stepResult = 2;
		}
	}

	/**
	 * スクリプトの実行を再開する
	 */
	public final boolean resume() {
		// Requires a waiter; with none set this throws NullPointerException.
		return waiter.test( host );
	}

	/**
	 * アクション待ちが解除されたのでVM の稼働を再開する
	 */
	public final void clearWaiter() {
		waiter = null;
	}

	/**
	 * スクリプトのバージョンを返す
	 */
	public final int getVersion() {
		// For id 7 files this is the decoded value.
		return Menu.readInt( code, 4 );
	}
}
