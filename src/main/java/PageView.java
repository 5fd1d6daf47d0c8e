/*
 * Runs a script engine on a panel that shows pictures, typed text and numbered choices. onActivate
 * builds a ScriptVm with a table of command handlers and registers this panel as its ScriptHost.
 * dispatchToChild then drives the engine once per frame from a small run state. The host methods
 * fetch scripts, images and sounds over HTTP, place sprites in sixteen layer slots, type text
 * character by character, offer choices, pause and tween sprite moves. Methods that return a
 * boolean may need many calls: they keep their progress in fields such as the single shared
 * fetcher, pageBytes and choiceState, and report true once done. paintChildren draws the stage
 * from that same state.
 */
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;

import java.util.Vector;

final class PageView extends UiPanel implements ScriptHost {
    /**
     * Owning application, passed to DataApp's static helpers for settings flags, the cache, the
     * source URL, the label and the sound level.
     */
    private final DataApp owner;
    /**
     * Created in onActivate; dispatchToChild steps it and applyScript loads new script bytes into
     * it.
     */
    private ScriptVm engine;
    /**
     * Run state read by dispatchToChild: 0 steps the engine, 2 waits for engine.resume(), 1 leaves
     * for the title screen and -1 shows an error screen; engine.step() supplies new values.
     */
    private int state;

    /**
     * Latest input from dispatchToChild; its pressed bits and elapsed milliseconds are read by
     * layoutText, selectBranch, hasWaited and isTweenDone.
     */
    private ScriptTarget input;
    /**
     * One download at a time, shared by loadScript, loadImage and loadSound; null means none is
     * pending, and while it is set each of them polls this same fetcher.
     */
    private HttpFetcher fetcher;
    /**
     * Three cursor images, picked by pageState minus one in paintChildren.
     */
    private ImageHolder[] icons;
    /**
     * Value last shown on soft label 1, so the label is only rewritten when ready changes.
     */
    private boolean lastReady;

    /**
     * False while a download is pending; it hides the save label and blocks the save key.
     */
    private boolean ready;
    private Vector sprites;
    /**
     * Sixteen draw slots, painted in index order; a sprite is on screen only while it holds the
     * slot given by its own layer field.
     */
    private ImageElement[] layers;
    private Vector sounds;
    /**
     * The same font measures widths in layoutText and draws them in paintChildren, so wrapping
     * matches what is painted.
     */
    private Font textFont;
    /**
     * Text being laid out; null when no print is in progress, which makes the next layoutText call
     * start a new text.
     */
    private byte[] pageBytes;
    private int readPos;
    private Vector lines;
    /**
     * Vector that receives segments during the current layout: lines for print, or a choice
     * record's own segments for selectBranch.
     */
    private Vector sink;
    /**
     * Pixel x where the next character goes on the current line; 0 means the line is empty.
     */
    private int lineWidth;
    private int lineY;
    private int textColor;
    private int edgeColor;
    /**
     * Milliseconds owed for characters already shown; each character adds waitStep, and a waitStep
     * of 0 lays text out without delay.
     */
    private int waitTime;
    private int waitStep;
    /**
     * 0 while typing; 1 to 3 mean a key is awaited, after which 1 continues the line, 2 starts a
     * new line and 3 clears the page.
     */
    private int pageState;
    private int blinkTimer;
    /**
     * The wait cursor is drawn while this is false.
     */
    private boolean blinkOn;
    private int choiceMode;
    /**
     * 0 means choices still have to be laid out; 2 means they are shown and arrow or confirm input
     * is handled.
     */
    private int choiceState;
    private Vector choices;
    private int choiceIndex;
    private boolean pauseActive;
    private int pauseLeft;
    /**
     * Non-null only between setupTween and the isTweenDone call that finishes; while set,
     * locateImage records moves here instead of applying them.
     */
    private Vector animations;
    private int animDuration;
    private int animEasing;
    private int animProgress;

    public PageView(DataApp app, MainCanvas canvas) {
        super(canvas);
        this.owner = app;
        this.icons = new ImageHolder[3];
        // ready starts true, so the save label appears on the first frame.
        this.ready = true;
        this.sprites = new Vector();
        this.layers = new ImageElement[16];
        this.sounds = new Vector();
        this.textFont = Font.getFont(0);
        this.lines = new Vector();
        this.choices = new Vector();
    }

    public void onActivate() {
        this.icons[0] = new ImageHolder(CacheEntry.resourceUrl("kw.gif"));
        this.icons[1] = new ImageHolder(CacheEntry.resourceUrl("kl.gif"));
        this.icons[2] = new ImageHolder(CacheEntry.resourceUrl("kp.gif"));

        // Each handler's position in this array is the index it is registered under with the
        // engine.
        CommandBase[] handlers = new CommandBase[25];
        handlers[0] = new LoadScriptCommand();
        handlers[1] = new LoadImageCommand();
        handlers[2] = new LocateImageCommand();
        handlers[3] = new DrawImageCommand();
        handlers[4] = new EraseImageCommand();
        handlers[5] = new LoadSoundCommand();
        handlers[6] = new PlaySoundCommand();
        handlers[7] = new StopSoundCommand();
        handlers[8] = new PrintCommand();
        handlers[9] = new AddBranchCommand();
        handlers[10] = new SelectBranchCommand();
        handlers[11] = new SetUserBitCommand();
        handlers[12] = new GetUserBitCommand();
        handlers[13] = new SetPropertyCommand();
        handlers[14] = new GetPropertyCommand();
        handlers[15] = new SetCaptionCommand();
        handlers[18] = new GetRandomCommand();
        handlers[19] = new GetWebColorCommand();
        handlers[20] = new GetRgbColorCommand();
        handlers[21] = new WaitCommand();
        handlers[22] = new SetImageAlphaCommand();
        handlers[23] = new SetupTweenCommand();
        handlers[24] = new ScreenOpenHandler();

        this.engine = new ScriptVm();
        this.engine.setHandlers(handlers);
        this.engine.setHost(this);
        // The initial waiter is a NameCondition built from the saved startName; state 2 makes
        // dispatchToChild call engine.resume() each frame until it reports true.
        this.engine.setWaiter(new NameCondition(DataApp.getSettings(this.owner).startName));
        this.state = 2;
    }

    public void onDeactivate() {
        // Players are stopped first; then cursor icons, sprite images and sound data are released
        // and both lists emptied.
        PlayerPool.getInstance().stopAll();

        int i;
        for (i = 0; i < this.icons.length; ++i) {
            if (this.icons[i] != null) {
                this.icons[i].release();
            }
        }

        for (i = 0; i < this.sprites.size(); ++i) {
            ((ImageElement) this.sprites.elementAt(i)).getImage().dispose();
        }

        this.sprites.removeAllElements();

        for (i = 0; i < this.sounds.size(); ++i) {
            ((BitmapInfo) this.sounds.elementAt(i)).clear();
        }

        this.sounds.removeAllElements();
    }

    public void dispatchToChild(ScriptTarget input) {
        this.input = input;

        boolean loop;
        do {
            loop = false;
            // While a SelectionMenu child is shown, such as the notice applyScript sets, the
            // engine is not stepped and the save, sound-level and wait-time handling below is
            // skipped as well.
            if (this.getChild() instanceof SelectionMenu) {
                return;
            }

            switch (this.state) {
                case -1:
                    // State -1 swaps in an ErrorScreen with a fixed message; loop stays false, so
                    // the label and key checks below still run for this frame.
                    this.canvas.changeScreen(new ErrorScreen(this.owner, this.canvas, new Throwable("\u7570\u5e38\u7d42\u4e86\u3057\u307e\u3057\u305f")), true, true);
                    break;
                case 0:
                    // step() is repeated until it returns a non-zero state, so every step that
                    // completes at once runs in this same frame; loop then dispatches the new
                    // state immediately.
                    do {
                        this.state = this.engine.step();
                    } while (this.state == 0);

                    loop = true;
                    break;
                case 1:
                    // Leaving for the TitleScreen returns at once, skipping the label and key
                    // handling.
                    this.canvas.changeScreen(new TitleScreen(this.owner, this.canvas), true, true);
                    return;
                case 2:
                    // When resume() reports true, the waiter is cleared and stepping continues
                    // within this frame; otherwise the frame ends with state still 2.
                    if (this.engine.resume()) {
                        this.engine.clearWaiter();
                        this.state = 0;
                        loop = true;
                    }
            }
        } while (loop);

        // The fixed label text is shown while no download is pending, and the label is blank
        // otherwise.
        if (this.lastReady != this.ready) {
            this.lastReady = this.ready;
            this.setSoftLabelText(1, this.lastReady ? "\uff7e\uff70\uff8c\uff9e" : "");
        }

        // The 0x400000 bit opens the SaveLoadScreen in mode 0 only while lastReady is true, so
        // saving is unavailable during a download; taking that branch skips the sound and
        // wait-time handling.
        if (this.lastReady && (this.input.pressed & 0x400000) != 0) {
            this.canvas.changeScreen(new SaveLoadScreen(this.owner, this.canvas, 0), true, false);
        } else {
            if ((this.input.pressed & 0x200000) != 0) {
                DataApp.stepSoundLevel(this.owner, this);
            }

            // Flag 258 is copied to the canvas on any frame where the two differ, so a change to
            // the flag takes effect on the next frame.
            int wait = DataApp.getSettings(this.owner).getFlag(258);
            if (this.canvas.getWaitTime() != wait) {
                this.canvas.setWaitTime(wait);
            }
        }
    }

    public boolean loadScript(String name) {
        // Polls across calls: with no fetcher the call starts a download and returns false, later
        // calls return false until isDone, and the finishing call applies the script and returns
        // its result. A fetch error shows an ErrorScreen and returns false; in both cases fetcher
        // returns to null so the next load can start.
        boolean result = false;
        byte[] data;
        if (this.fetcher == null) {
            this.fetcher = new HttpFetcher(DataApp.getSourceUrl(this.owner) + name);
            this.fetcher.fetch(this);
            TitledMenu.getSharedBar().reset();
            // ready stays false until a download ends without error, keeping the save label hidden
            // and the save key blocked.
            this.ready = false;
        } else if (this.fetcher.isDone()) {
            this.fetcher.cancelDialog();
            Throwable error;
            if ((error = this.fetcher.getError()) == null) {
                data = this.fetcher.getData();
                result = this.applyScript(name, data);
                this.ready = true;
            } else {
                this.canvas.changeScreen(new ErrorScreen(this.owner, this.canvas, error), true, false);
            }

            this.fetcher = null;
        }

        return result;
    }

    private boolean applyScript(String name, byte[] data) {
        // When engine.load rejects the bytes, the call returns false after showing an ErrorScreen,
        // and the current stage is left untouched.
        if (!this.engine.load(data)) {
            this.canvas.changeScreen(new ErrorScreen(this.owner, this.canvas, new Throwable("\u4e0d\u6b63\u306a\u30b9\u30af\u30ea\u30d7\u30c8\u3067\u3059")), true, true);
            return false;
        } else {
            // Clearing happens only after a successful load: layers are emptied, sprite images
            // disposed, players stopped and sound data cleared, so nothing from the previous
            // script stays on screen or keeps playing.
            this.engine.reset();

            int i;
            for (i = 0; i < this.layers.length; ++i) {
                this.layers[i] = null;
            }

            for (i = 0; i < this.sprites.size(); ++i) {
                ((ImageElement) this.sprites.elementAt(i)).getImage().dispose();
            }

            this.sprites.removeAllElements();
            PlayerPool.getInstance().stopAll();

            for (i = 0; i < this.sounds.size(); ++i) {
                ((BitmapInfo) this.sounds.elementAt(i)).clear();
            }

            this.sounds.removeAllElements();
            // Flag 256 is reset for any script other than the saved start script, and also when
            // that script's version differs from the stored one.
            if (!name.equals(DataApp.getSettings(this.owner).startName)) {
                DataApp.getSettings(this.owner).setFlag(256, 0);
            } else if (DataApp.getSettings(this.owner).scriptVersion != 0 && DataApp.getSettings(this.owner).scriptVersion != this.engine.getVersion()) {
                // The saved position belongs to an older version of this script
                DataApp.getSettings(this.owner).setFlag(256, 0);
                // This child makes dispatchToChild return early until it is removed, so the engine
                // waits while the fixed notice is shown.
                this.setChild(new SelectionMenu(this, "\u30b9\u30af\u30ea\u30d7\u30c8\u66f4\u65b0", "\u30b9\u30af\u30ea\u30d7\u30c8\u304c\u66f4\u65b0\u3055\u308c\u3066\u3044\u308b\u305f\u3081\u3001\u3053\u306e\u7ae0\u306e\u5148\u982d\u304b\u3089\u518d\u958b\u3057\u307e\u3059\u3002", 0));
            }

            // The name and version stored here are what the next load compares against to spot a
            // changed script.
            DataApp.getSettings(this.owner).startName = name;
            DataApp.getSettings(this.owner).scriptVersion = this.engine.getVersion();
            DataApp.updateLabel(this.owner, this);
            return true;
        }
    }

    /**
     * Cached data is used at once without a download; otherwise this polls like loadScript and
     * stores the fetched bytes in the cache.
     */
    public boolean loadImage(int id, String name) {
        // Only a real download changes ready and needs repeated calls; cached data returns true on
        // the first call without creating a fetcher.
        boolean result = false;

        if (this.fetcher == null) {
            byte[] cached;
            if ((cached = DataApp.getCache(this.owner).readCached(name)) != null) {
                this.putSprite(id, cached);
                return true;
            }

            this.fetcher = new HttpFetcher(DataApp.getSourceUrl(this.owner) + name);
            this.fetcher.fetch(this);
            this.ready = false;
        } else if (this.fetcher.isDone()) {
            this.fetcher.cancelDialog();
            Throwable error;
            if ((error = this.fetcher.getError()) == null) {
                byte[] data = this.fetcher.getData();
                // Fresh bytes are cached before use, so a later loadImage or loadSound with the
                // same name skips the download.
                DataApp.getCache(this.owner).writeCached(name, data);
                this.putSprite(id, data);
                result = true;
                this.ready = true;
            } else {
                this.canvas.changeScreen(new ErrorScreen(this.owner, this.canvas, error), true, false);
            }

            this.fetcher = null;
        }

        return result;
    }

    /**
     * Linear search returning the first sprite with this id, or null; putSprite keeps ids unique
     * by updating rather than adding.
     */
    private ImageElement findSprite(int id) {
        for (int i = 0; i < this.sprites.size(); ++i) {
            ImageElement element;
            if ((element = (ImageElement) this.sprites.elementAt(i)).id == id) {
                return element;
            }
        }
        return null;
    }

    /**
     * An existing id keeps the same ImageElement object in sprites and in any layer slot, so its
     * position and layer stay and only its data changes; new ids are appended.
     */
    private void putSprite(int id, byte[] data) {
        ImageElement element;
        if ((element = this.findSprite(id)) != null) {
            element.setData(data);
        } else {
            this.sprites.addElement(new ImageElement(id, data));
        }
    }

    /**
     * Between setupTween and the end of isTweenDone, a move is recorded as two animation boxes (axis 0 for
     * left, axis 1 for top) instead of jumping; the layer is not changed in that case.
     */
    public void locateImage(int id, int x, int y, int layer) {
        // Unknown ids are ignored; during a tween each box starts from the sprite's current
        // position, so left 10 moved to x 50 becomes a box from 10 to 50.
        ImageElement element;
        if ((element = this.findSprite(id)) != null) {
            Box moveX;
            Box moveY;
            if (this.animations != null) {
                (moveX = new Box()).sprite = element;
                moveX.axis = 0;
                moveX.from = element.left;
                moveX.to = x;
                this.animations.addElement(moveX);

                (moveY = new Box()).sprite = element;
                moveY.axis = 1;
                moveY.from = element.top;
                moveY.to = y;
                this.animations.addElement(moveY);
                return;
            }

            // Example: a sprite shown in slot 3 and located to layer 5 empties slot 3, takes slot
            // 5, displacing any sprite there, and is redrawn; a hidden sprite only has its layer
            // field changed, with no redraw.
            element.left = x;
            element.top = y;
            // A shown sprite moves to its new slot, so one slot at most holds it.
            if (this.layers[element.layer] == element) {
                this.layers[element.layer] = null;
                this.layers[layer] = element;
            }
            element.layer = layer;
            // The layer must stay within 0..15; a redraw is needed only if the sprite is on screen
            // in that slot.
            if (this.layers[element.layer] == element) {
                this.markDirty();
            }
        }
    }

    /**
     * Shows a sprite by placing it in its layer slot, replacing whatever sprite held that slot.
     */
    public void drawImage(int id) {
        ImageElement element;
        // A sprite already in its slot is left alone, so repeated draws cause no redraw; unknown
        // ids do nothing.
        if ((element = this.findSprite(id)) != null && this.layers[element.layer] != element) {
            this.layers[element.layer] = element;
            this.markDirty();
        }
    }

    public void eraseImage(int id) {
        ImageElement element;
        // The slot is cleared only if this sprite holds it, so erasing a hidden sprite leaves
        // another sprite with the same layer on screen.
        if ((element = this.findSprite(id)) != null && this.layers[element.layer] == element) {
            this.layers[element.layer] = null;
            this.markDirty();
        }
    }

    public void setImageAlpha(int id, int alpha) {
        ImageElement element;
        // Alpha is set even on a hidden sprite, but only a shown sprite triggers a redraw.
        if ((element = this.findSprite(id)) != null) {
            element.getImage().setAlpha(alpha);
            if (this.layers[element.layer] == element) {
                this.markDirty();
            }
        }
    }

    public boolean loadSound(int slot, String name) {
        // Follows the same polling pattern as loadScript, with two shortcuts that return true on
        // the first call: the slot already holds this name, so nothing is reloaded, or the bytes
        // are found in the cache.
        boolean result = false;
        byte[] data;
        if (this.fetcher == null) {
            BitmapInfo sound;
            if ((sound = this.findSound(slot)) != null && sound.name.equals(name)) {
                return true;
            }

            if ((data = DataApp.getCache(this.owner).readCached(name)) != null) {
                this.storeSound(name, slot, data);
                return true;
            }

            this.fetcher = new HttpFetcher(DataApp.getSourceUrl(this.owner) + name);
            this.fetcher.fetch(this);
            this.ready = false;
        } else if (this.fetcher.isDone()) {
            this.fetcher.cancelDialog();
            Throwable error;
            if ((error = this.fetcher.getError()) == null) {
                data = this.fetcher.getData();
                DataApp.getCache(this.owner).writeCached(name, data);
                this.storeSound(name, slot, data);
                result = true;
                this.ready = true;
            } else {
                this.canvas.changeScreen(new ErrorScreen(this.owner, this.canvas, error), true, false);
            }

            this.fetcher = null;
        }

        return result;
    }

    /**
     * Linear search by slot number stored in BitmapInfo.id; null when the slot is empty.
     */
    private BitmapInfo findSound(int slot) {
        for (int i = 0; i < this.sounds.size(); ++i) {
            BitmapInfo sound;
            if ((sound = (BitmapInfo) this.sounds.elementAt(i)).id == slot) {
                return sound;
            }
        }

        return null;
    }

    /**
     * Reusing the slot's BitmapInfo replaces both name and data, so loadSound's name check then
     * matches the new file; new slots are appended.
     */
    private void storeSound(String name, int slot, byte[] data) {
        BitmapInfo sound;
        if ((sound = this.findSound(slot)) != null) {
            sound.name = name;
            sound.setData(data);
        } else {
            this.sounds.addElement(new BitmapInfo(name, slot, data));
        }
    }

    public void playSound(int slot, int channel, int loop) {
        BitmapInfo sound;
        // Unknown slots and channels outside 0..3 are ignored; the channel and a loop flag reduced
        // to 0 or 1 are stored on the sound before the pool's player for that channel is fetched.
        if ((sound = this.findSound(slot)) != null && channel >= 0 && channel < 4) {
            sound.track = channel;
            sound.loop = loop != 0 ? 1 : 0;
            AudioChannel player;
            // Playback restarts unless this channel already holds this same sound in play state 1
            // with looping on; requesting a looping sound that is already looping there leaves it
            // running, while any other case sets the source and plays from the start.
            if ((player = PlayerPool.getInstance().getPlayer(sound.track)).getSource() != sound || player.getPlayState() != 1 || !player.isLooping()) {
                player.setLooping(sound.loop != 0);
                player.setSource(sound);
                player.play();
            }
        }

    }

    public void stopSound(int slot) {
        BitmapInfo sound;
        AudioChannel player;
        // The player is located by the sound it holds rather than by channel, so nothing happens
        // when no player currently has this sound.
        if ((sound = this.findSound(slot)) != null && (player = PlayerPool.getInstance().findPlayer(sound)) != null) {
            player.stop();
        }

    }

    public boolean print(byte[] data) {
        // Lays text into the main lines vector and returns true only on a call made after all
        // bytes were consumed and any pending key wait was answered, so ScriptBytesMatcher keeps
        // calling it frame by frame.
        return this.layoutText(data, this.lines);
    }

    private void advanceBlink() {
        // Frame time accumulates and the cursor flips every 500 ms, with the remainder kept: 480
        // ms plus a 40 ms frame gives 520, leaving 20 and toggling blinkOn.
        this.blinkTimer += this.input.elapsed;
        if (this.blinkTimer >= 500) {
            this.blinkTimer -= 500;
            this.blinkOn = !this.blinkOn;
            this.markDirty();
        }
    }

    private void resetBlink() {
        // Called when the key ends a wait: typing resumes, and blinkOn false makes the cursor
        // visible straight away at the next wait.
        this.pageState = 0;
        this.blinkTimer = 0;
        this.blinkOn = false;
        this.markDirty();
    }

    private boolean layoutText(byte[] bytes, Vector sink) {
        // Consumes the text incrementally across calls, adding one TextSegment per character to
        // sink. The block below decides whether this call may proceed: choices remove all delays,
        // states 1 to 3 hold until the 0x100000 bit arrives, a press while typing removes the
        // delay, and otherwise the owed waitTime counts down by elapsed.
        this.sink = sink;
        if (this.choices.size() > 0) {
            // With choices present, every delay is dropped so each choice text lays out completely
            // in the single call selectBranch makes.
            this.pageState = 0;
            this.waitTime = 0;
            this.waitStep = 0;
        } else if (this.pageState == 1) {
            // State 1: after the key, typing continues on the same line.
            if ((this.input.pressed & 0x100000) == 0) {
                this.advanceBlink();
                return false;
            }

            this.resetBlink();
        } else if (this.pageState == 2) {
            // State 2: after the key a non-empty line is broken; if the page is full, breakLine
            // sets state 3 and this call stops, so a second press is needed to clear the page.
            if ((this.input.pressed & 0x100000) == 0) {
                this.advanceBlink();
                return false;
            }

            this.resetBlink();
            if (this.lineWidth > 0 && !this.breakLine()) {
                return false;
            }
        } else if (this.pageState == 3) {
            // State 3: after the key the page is emptied and typing restarts at the top at the
            // default speed.
            if ((this.input.pressed & 0x100000) == 0) {
                this.advanceBlink();
                return false;
            }

            this.resetBlink();
            this.clearLine();
        } else if ((this.input.pressed & 0x100000) != 0) {
            // A press while typing sets waitStep to 0, so the loop below runs on until the text
            // ends, the page is cleared or a wait code stops it.
            this.waitStep = 0;
            this.waitTime = 0;
        } else {
            // Time owed for characters already shown is paid off by frame time, and no new
            // character appears until it reaches zero or below.
            this.waitTime -= this.input.elapsed;
            if (this.waitTime > 0) {
                return false;
            }
        }

        if (this.pageBytes == null) {
            // First call for a text: colours and typing speed come from flags 266, 267 and 270,
            // with speed 0 while choices exist.
            this.pageBytes = bytes;
            this.readPos = 0;
            this.textColor = DataApp.getSettings(this.owner).getFlag(266);
            this.edgeColor = DataApp.getSettings(this.owner).getFlag(267);
            this.waitStep = this.choices.size() > 0 ? 0 : DataApp.getSettings(this.owner).getFlag(270);
            this.waitTime = 0;
        } else if (this.readPos >= this.pageBytes.length) {
            // A later call after every byte was consumed finishes the print and returns true,
            // clearing pageBytes so the next print starts fresh.
            this.pageBytes = null;
            this.sink = null;
            return true;
        }

        do {
            if (this.readPos >= this.pageBytes.length) {
                // Without choices pageBytes is kept, so the next call reports completion after any
                // key wait; choice text is finished here and ends with a line break, so the next
                // choice starts on the line below.
                if (this.choices.size() > 0) {
                    if (this.lineWidth > 0) {
                        this.breakLine();
                    }

                    this.pageBytes = null;
                    this.sink = null;
                }
                break;
            }

            // start marks the character's first byte, used for the segment text and for rewinding
            // when the character wraps.
            int start = this.readPos;
            int ch;
            if ((ch = this.pageBytes[this.readPos++] & 255) >= 32) {
                if (ch >= 129 && ch <= 159 || ch >= 224 && ch <= 252) {
                    // Shift_JIS lead byte: the character takes a trail byte
                    int trail;
                    // A trail byte outside both accepted ranges drops the pair; continue jumps to
                    // the loop condition, so skipped bytes add no waitStep.
                    if (((trail = this.pageBytes[this.readPos++] & 255) < 64 || trail > 126) && (trail < 128 || trail > 252)) {
                        continue;
                    }

                    // Punctuation adds an extra pause
                    if (ch == 129) {
                        // Lead 129 with trail 65 or 66 is dropped when it would begin a line;
                        // elsewhere it, and trails 69, 99 and 100, add flag 271 minus flag 270 on
                        // top of the usual step.
                        if (trail != 65 && trail != 66) {
                            if (trail == 69 || trail == 99 || trail == 100) {
                                this.waitTime += DataApp.getSettings(this.owner).getFlag(271) - DataApp.getSettings(this.owner).getFlag(270);
                            }
                        } else {
                            if (this.lineWidth == 0) {
                                continue;
                            }

                            this.waitTime += DataApp.getSettings(this.owner).getFlag(271) - DataApp.getSettings(this.owner).getFlag(270);
                        }
                    }
                } else if ((ch < 32 || ch > 126) && (ch < 161 || ch > 223)) {
                    // Single bytes outside 32..126 and 161..223 are skipped, with no segment and
                    // no delay.
                    continue;
                }

                // Each character becomes its own segment, decoded with the platform default
                // encoding from the bytes just read.
                String text = new String(this.pageBytes, start, this.readPos - start);
                int width = this.textFont.stringWidth(text);
                // A character fits if its right edge stays within flag 262: lineWidth 220 plus
                // width 12 gives 232, so with flag 262 at 228 the character wraps.
                if (this.lineWidth + width <= DataApp.getSettings(this.owner).getFlag(262)) {
                    this.sink.addElement(new TextSegment(this, text, this.lineWidth, this.lineY, this.textColor, this.edgeColor));
                    this.lineWidth += width;
                } else {
                    // Rewinding makes the loop read this character again on the new line; if the
                    // page is full, pageState 3 stops the loop and the character is read again
                    // after the key clears the page.
                    this.readPos = start;
                    if (this.breakLine()) {
                        continue;
                    }
                }
            } else if (ch >= 10) {
                // Line feed, page clear and the three wait-for-key modes
                switch (ch) {
                    case 10:
                        // A newline on an empty line is ignored, so repeated newlines add no blank
                        // lines; on a full page, leaving the switch ends the loop through
                        // pageState 3.
                        if (this.lineWidth > 0 && !this.breakLine()) {
                            break;
                        }
                        continue;
                    case 11:
                        // Code 11 clears the page only when the current line holds text.
                        if (this.lineWidth > 0) {
                            this.clearLine();
                        }
                        continue;
                    // Codes 25 to 27 set a wait state, which ends the loop after this byte; the
                    // key is then awaited on the next call.
                    case 25:
                        this.pageState = 1;
                        break;
                    case 26:
                        this.pageState = 2;
                        break;
                    case 27:
                        this.pageState = 3;
                        break;
                    default:
                        break;
                }
            } else {
                // Control code: the low byte gives the argument count, the next byte the operation
                int op = this.pageBytes[this.readPos++] & 255;
                // One-byte codes with op 1 to 3 restore the default text colour, edge colour or
                // typing speed from their flags.
                switch (ch) {
                    case 1:
                        switch (op) {
                            case 1:
                                this.textColor = DataApp.getSettings(this.owner).getFlag(266);
                                break;
                            case 2:
                                this.edgeColor = DataApp.getSettings(this.owner).getFlag(267);
                                break;
                            case 3:
                                this.waitStep = DataApp.getSettings(this.owner).getFlag(270);
                                this.waitTime = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2: {
                        // The single argument selects a palette colour, a speed of flag 258 times
                        // arg, a sprite id to show or hide, or a sound slot to stop.
                        int arg = this.pageBytes[this.readPos++] & 255;
                        switch (op) {
                            case 1:
                                this.textColor = Colors.paletteColor(arg);
                                break;
                            case 2:
                                this.edgeColor = Colors.paletteColor(arg);
                                break;
                            case 3:
                                this.waitStep = DataApp.getSettings(this.owner).getFlag(258) * arg;
                                this.waitTime = 0;
                                break;
                            case 4:
                                this.drawImage(arg);
                                break;
                            case 5:
                                this.eraseImage(arg);
                                break;
                            case 6:
                                this.stopSound(arg);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 4: {
                        // Three arguments form an RGB text or edge colour, or the slot, channel
                        // and loop flag passed to playSound.
                        int first = this.pageBytes[this.readPos++] & 255;
                        int second = this.pageBytes[this.readPos++] & 255;
                        int third = this.pageBytes[this.readPos++] & 255;
                        switch (op) {
                            case 1:
                                this.textColor = Graphics.getColorOfRGB(first, second, third);
                                break;
                            case 2:
                                this.edgeColor = Graphics.getColorOfRGB(first, second, third);
                                break;
                            case 3:
                                this.playSound(first, second, third);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // Other values below 10 read only the op byte and change nothing.
                    default:
                        break;
                }
            }

            // Each consumed character costs waitStep: with a step of 50 and a 100 ms frame, the
            // totals reach 50 and then 100, which stops the loop after two characters, and the
            // next call subtracts 100 back to 0. A step of 0 keeps looping until the text ends or
            // a wait code is met.
            this.waitTime += this.waitStep;
        } while ((this.waitStep == 0 || this.waitTime < this.input.elapsed) && this.pageState == 0);

        this.markDirty();
        return false;
    }

    private boolean breakLine() {
        // Advances by the line height in flag 264 and reports whether another line still fits
        // within flag 263: with 16 and 64, lines sit at y 0, 16, 32 and 48, and the break to 64
        // needs 80, so pageState becomes 3. Choice layout never fills the page.
        this.lineWidth = 0;
        this.lineY += DataApp.getSettings(this.owner).getFlag(264);
        if (this.choices.size() > 0 || this.lineY + DataApp.getSettings(this.owner).getFlag(264) <= DataApp.getSettings(this.owner).getFlag(263)) {
            return true;
        } else {
            this.pageState = 3;
            return false;
        }
    }

    private void clearLine() {
        // Restarts at the top left with the default speed, or with no delay while choices exist;
        // the segments are removed only when a layout sink is active.
        this.waitStep = this.choices.size() > 0 ? 0 : DataApp.getSettings(this.owner).getFlag(270);
        this.waitTime = 0;
        this.lineWidth = 0;
        this.lineY = 0;
        if (this.sink != null) {
            this.sink.removeAllElements();
            this.markDirty();
        }
    }

    public void addBranch(int id, byte[] data) {
        // Linear search by id: a repeated id replaces that choice's text in place and keeps its
        // position, while new ids are appended in call order.
        int i = 0;

        DataRecord candidate;
        DataRecord found;
        while (true) {
            if (i >= this.choices.size()) {
                found = null;
                break;
            }

            if ((candidate = (DataRecord) this.choices.elementAt(i)).id == id) {
                found = candidate;
                break;
            }

            ++i;
        }

        if (found != null) {
            found.id = id;
            found.data = data;
        } else {
            this.choices.addElement(new DataRecord(id, data));
        }
    }

    public int selectBranch(int mode) {
        // No choices gives 0 at once, which IndexCondition accepts as a selected index.
        if (this.choices.size() == 0) {
            return 0;
        } else {
            this.choiceMode = mode;
            int selected = -1;
            // State 0 lays out every choice in one call and returns -1, and later calls handle
            // keys in state 2; modes other than 0 and 1 lay out nothing but still enter state 2.
            if (this.choiceState == 0) {
                switch (this.choiceMode) {
                    case 1: {
                        int count = this.choices.size();

                        for (int i = 0; i < count; ++i) {
                            int other;
                            // Each position is swapped with a random index below count; a draw
                            // equal to i leaves that position as it is.
                            if (i != (other = RandomUtil.nextBoundedInt(count))) {
                                Object swap = this.choices.elementAt(i);
                                this.choices.setElementAt(this.choices.elementAt(other), i);
                                this.choices.setElementAt(swap, other);
                            }
                        }
                    }
                    // shuffled choices are then laid out like plain ones
                    case 0:
                        for (int i = 0; i < this.choices.size(); ++i) {
                            DataRecord record = (DataRecord) this.choices.elementAt(i);
                            // Prefixes the 1-based number and a dot, so the second choice "abc"
                            // becomes "2.abc", encoded with the platform default encoding.
                            byte[] prefix = Integer.toString(i + 1).concat(".").getBytes();
                            byte[] text = record.data;
                            byte[] numbered = new byte[prefix.length + text.length];
                            System.arraycopy(prefix, 0, numbered, 0, prefix.length);
                            System.arraycopy(text, 0, numbered, prefix.length, text.length);
                            // Each choice lays out into its own segments vector; since choices is
                            // non-empty, the whole text is placed in this call, continuing lineY
                            // below the text already shown.
                            this.layoutText(numbered, record.segments);
                        }
                        break;
                    default:
                        break;
                }

                this.choiceIndex = 0;
                this.choiceState = 2;
            } else if (this.choiceState == 2) {
                // The 0x100000 bit confirms: the highlighted choice's id is returned, and the
                // choices, the main text and the text position are all cleared for the next print.
                if ((this.input.pressed & 0x100000) != 0) {
                    selected = ((DataRecord) this.choices.elementAt(this.choiceIndex)).id;
                    this.choices.removeAllElements();
                    this.lines.removeAllElements();
                    this.clearLine();
                    this.choiceState = 0;
                } else {
                    int total = this.choices.size();
                    switch (this.choiceMode) {
                        case 0:
                        case 1:
                            if ((this.input.pressed & 0x20000) != 0) {
                                // Moves wrap at both ends: with three choices, going up from 0
                                // gives (0 - 1 + 3) % 3 = 2.
                                this.choiceIndex = (this.choiceIndex - 1 + total) % total;
                                this.markDirty();
                            } else if ((this.input.pressed & 0x80000) != 0) {
                                this.choiceIndex = (this.choiceIndex + 1) % total;
                                this.markDirty();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            return selected;
        }
    }

    /**
     * The pause starts with the duration in ms on the first call and counts down by elapsed time;
     * returns true once it runs out, and the next call starts a new pause.
     */
    public boolean hasWaited(int duration) {
        // The first call stores the duration without subtracting: 1000 ms with 400 ms frames
        // leaves 1000, 600, 200 and then -200, so the fourth call returns true; a duration of 0 or
        // below returns true on the first call.
        if (this.pauseActive) {
            this.pauseLeft -= this.input.elapsed;
        } else {
            this.pauseLeft = duration;
        }

        this.pauseActive = this.pauseLeft > 0;
        return !this.pauseActive;
    }

    /**
     * Moves made after this call are collected and played together by isTweenDone.
     */
    public void setupTween(int duration, int easing) {
        // Creating a new Vector drops any boxes not yet played, and progress restarts at 0.
        this.animDuration = duration;
        this.animEasing = easing;
        this.animProgress = 0;
        this.animations = new Vector();
    }

    public boolean isTweenDone() {
        boolean finished;
        // With no tween set up the wait ends at once.
        if (this.animations == null) {
            return true;
        } else {
            int count;
            if ((count = this.animations.size()) > 0) {
                finished = false;
                // Progress is checked before it is advanced, so the call that sees the full
                // duration snaps every box to its target and finishes; a duration of 300 with 100
                // ms frames uses ratios 0, 1/3 and 2/3, then the targets on the fourth call.
                if (this.animProgress >= this.animDuration) {
                    this.animProgress = this.animDuration;
                    finished = true;
                }

                int num = this.animProgress;
                int denom = this.animDuration;
                int easing = this.animEasing;
                // 16.16 fixed-point progress, eased out for positive and in for negative values
                int ratio = 0;
                // At full duration no ratio is computed, so a duration of 0 never divides; linear
                // example: 100 of 300 gives (100 << 16) / 300 = 21845.
                if (num < denom) {
                    if (easing == 0) {
                        ratio = (num << 16) / denom;
                    } else if (easing > 0) {
                        if (easing > 100) {
                            easing = 100;
                        }

                        // Easing is capped at 100 and turned into easing/10 as a 16.16 exponent,
                        // so 20 becomes 131072, meaning 2.0; positive values take 65536 minus the
                        // power of the remaining fraction.
                        easing = (easing << 16) / 10;
                        ratio = 65536 - FixedMath.pow(65536 - (num << 16) / denom, easing);
                    } else {
                        if ((easing = -easing) > 100) {
                            easing = 100;
                        }

                        // Negative easing uses its magnitude, capped the same way, as the exponent
                        // applied to the elapsed fraction itself.
                        easing = (easing << 16) / 10;
                        ratio = FixedMath.pow((num << 16) / denom, easing);
                    }
                }

                for (int i = 0; i < count; ++i) {
                    int value = 0;
                    Box box = (Box) this.animations.elementAt(i);
                    if (this.animProgress >= this.animDuration) {
                        value = box.to;
                    } else {
                        num = box.to - box.from;
                        // The distance, shifted to 16.16, is scaled by ratio and shifted back to
                        // whole pixels before being added to the start.
                        value = box.from + (FixedMath.multiply(num << 16, ratio) >> 16);
                    }

                    // Axis 0 writes left and axis 1 writes top; the layer slot is not touched.
                    switch (box.axis) {
                        case 0:
                            box.sprite.left = value;
                            break;
                        case 1:
                            box.sprite.top = value;
                    }
                }

                this.markDirty();
                // Elapsed time is added after the positions are set, so the first call always
                // places sprites at their start positions.
                this.animProgress += this.input.elapsed;
            } else {
                finished = true;
            }

            if (finished) {
                // Finishing drops the box list, so later locateImage calls move sprites at once
                // until setupTween is called again.
                this.animations.removeAllElements();
                this.animations = null;
            }

            return finished;
        }
    }

    public void paintChildren(Graphics gc) {
        // The background colour from flag 259 fills the panel first; when a child menu exists, it
        // is painted instead of the layers, text and choices.
        gc.setColor(DataApp.getSettings(this.owner).getFlag(259));
        gc.fillRect(0, 0, this.width, this.height);

        Menu child;
        if ((child = this.getChild()) != null) {
            child.paintMenu(gc);
        } else {
            // Slots are painted in index order, so slot 15 appears over slot 0.
            for (int i = 0; i < this.layers.length; ++i) {
                ImageElement element;
                if ((element = this.layers[i]) != null) {
                    element.draw(gc);
                }
            }

            if (this.lines.size() > 0) {
                // Segment positions are offset by flags 260 and 261, with the font ascent added so
                // each y is used as a baseline; flag 265 is passed as the outline value.
                int outline = DataApp.getSettings(this.owner).getFlag(265);
                int left = DataApp.getSettings(this.owner).getFlag(260);
                int top = DataApp.getSettings(this.owner).getFlag(261) + this.textFont.getAscent();
                int count = this.lines.size();

                for (int i = 0; i < count; ++i) {
                    TextSegment segment = (TextSegment) this.lines.elementAt(i);
                    TextUtil.drawOutlinedText(gc, segment.text, segment.x + left, segment.y + top, segment.textColor, segment.edgeColor, outline);
                }

                // Blinking wait-for-key cursor after the last segment
                if (this.pageState != 0 && !this.blinkOn) {
                    // The cursor follows the last segment added, which marks where typing stopped.
                    TextSegment last = (TextSegment) this.lines.elementAt(count - 1);
                    int lastWidth = this.textFont.stringWidth(last.text);
                    int cursorX = last.x;
                    int cursorY = last.y;
                    // The cursor goes after the last character if 12 more pixels fit within flag
                    // 262, otherwise at the start of the next line if that fits within flag 263,
                    // and otherwise at the last character's own x.
                    if (cursorX + lastWidth + 12 <= DataApp.getSettings(this.owner).getFlag(262)) {
                        cursorX += lastWidth;
                    } else if (cursorY + DataApp.getSettings(this.owner).getFlag(264) + 12 <= DataApp.getSettings(this.owner).getFlag(263)) {
                        cursorY += DataApp.getSettings(this.owner).getFlag(264);
                        cursorX = 0;
                    }

                    // The icon is icons[pageState - 1], except that state 2 at the start of a line
                    // uses the first icon.
                    int icon = this.pageState;
                    if (cursorX == 0 && icon == 2) {
                        icon = 1;
                    }

                    // Subtracting the ascent turns the baseline back into the icon's top edge.
                    gc.drawImage(this.icons[icon - 1].getImage(), cursorX + left, cursorY + top - this.textFont.getAscent());
                }
            }

            if (this.choices.size() > 0) {
                switch (this.choiceMode) {
                    case 0:
                    case 1:
                        for (int i = 0; i < this.choices.size(); ++i) {
                            DataRecord record = (DataRecord) this.choices.elementAt(i);
                            boolean selected = i == this.choiceIndex;
                            Vector items = record.segments;
                            int color;
                            int edgeColor;
                            if (selected) {
                                // Highlight colours come from flags 268 and 269 and the others
                                // from flags 266 and 267; the colours stored in each segment are
                                // ignored here.
                                color = DataApp.getSettings(this.owner).getFlag(268);
                                edgeColor = DataApp.getSettings(this.owner).getFlag(269);
                            } else {
                                color = DataApp.getSettings(this.owner).getFlag(266);
                                edgeColor = DataApp.getSettings(this.owner).getFlag(267);
                            }

                            int outline = DataApp.getSettings(this.owner).getFlag(265);
                            int left = DataApp.getSettings(this.owner).getFlag(260);
                            int top = DataApp.getSettings(this.owner).getFlag(261) + this.textFont.getAscent();
                            int size = items.size();

                            for (int j = 0; j < size; ++j) {
                                TextSegment segment = (TextSegment) items.elementAt(j);
                                TextUtil.drawOutlinedText(gc, segment.text, segment.x + left, segment.y + top, color, edgeColor, outline);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
