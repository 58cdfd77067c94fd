/*
 * Each test drives the one shared ApplicationMidlet and GameScreen through their own key, pointer,
 * size and visibility callbacks, then checks the result by painting frames into off-screen images
 * and searching them for known colours, or by reading private GameScreen fields through
 * reflection. The emulator and the MIDlet are started once for the class, so the statics midlet,
 * screen, width and height are shared by every test. Since JUnit fixes no test order, each test
 * first calls StartMenuScreen or newGame. A test that ends the MIDlet must call startMidlet again
 * before returning, so that later tests find a live screen.
 */
package SolteVel;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Drives the real ApplicationMidlet and its GameScreen in MicroEmulator's headless device. The
 * game's timer runs as in play; the test paints each frame itself and reads the pixels, whose
 * placeholder art has one colour an image.
 */
public class GameScreenTest {

    /**
     * Colours are 0xRRGGBB with no alpha, the form that pixel and find return and compare against.
     */
    static final int READY = 0xFAC828, BACKGROUND = 0x1E3C78, ACTOR = 0x3CC8DC, ACTOR1 = 0xF096AA;
    static final int BAR = 0x8C5A28, BAR1 = 0xDC641E, DANGER = 0xC81E1E, DANGER1 = 0xB41EA0;
    static final int PAUSE = 0x648CE6, SCORE = 0xC8BE96;
    static final int SOUND_ON = 0x28B43C, SOUND_OFF = 0x787878, FOCUS = 0xF6EA2E, DARK = 0x191919;
    /**
     * URLs the game passes to platformRequest are recorded here instead of being opened;
     * clearRequests empties the list before each test.
     */
    static final List<String> requests = new ArrayList<String>();
    static ApplicationMidlet midlet;
    static GameScreen screen;
    static int width, height;
    /**
     * modeAtStart and firstFrame are captured in startHost before any test runs, so the launch
     * check sees the state right after start whatever order the tests run in.
     */
    static int modeAtStart;
    static Image firstFrame;

    @BeforeClass
    public static void startHost() throws Exception {
        // The context gives Common the headless display, input method, fonts and resource lookup
        // that the emulated device needs.
        EmulatorContext context = new EmulatorContext() {
            // Frames are painted by the test, so the timer's repaint requests draw nothing.
            DisplayComponent display = new NoUiDisplayComponent() {
                public void repaintRequest(int x, int y, int w, int h) {
                }
            };
            InputMethod input = new J2SEInputMethod();
            DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            // Resources are looked up through the running MIDlet's class, so the game's images
            // load from the same classpath as its classes.
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            // Returning false tells the MIDlet it need not exit for the request to be handled, so
            // play goes on after an ad tap.
            public boolean platformRequest(String url) {
                requests.add(url);
                return false;
            }
        };
        // The game's proportions are made for a 240 x 320 screen, as in the README's start command.
        new Common(context).initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // The mode is read straight after start, before any frame or key could change it.
        startMidlet();
        modeAtStart = GameScreen.currentMode;
        firstFrame = frame();
    }

    static void startMidlet() throws Exception {
        midlet = new ApplicationMidlet();
        midlet.startApp();
        // Cleared so that the loop below waits for the new MIDlet's screen rather than stopping at
        // the old one.
        screen = null;
        // The host shows the screen on its own event thread.
        for (int i = 0; i < 50 && screen == null; i++) {
            // Up to 50 waits of 100 ms, about 5 s; if the screen never appears, screen stays null
            // and later calls fail.
            Thread.sleep(100);
            screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
        }
        // All pixel coordinates in the tests are relative to the size ScreenSize measured at class
        // load.
        width = ScreenSize.width;
        height = ScreenSize.height;
    }

    @Before
    public void clearRequests() {
        requests.clear();
    }

    /**
     * Paints on the test thread into a fresh mutable image of the screen size; each call is one
     * game update, so tests count frames by calling it.
     */
    static Image frame() {
        Image image = Image.createImage(width, height);
        screen.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        // A 1 x 1 region is read; the mask below drops alpha so the value compares with the colour
        // constants.
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static int[] find(Image image, int colour) {
        return find(image, colour, 0, height);
    }

    /** The top-left pixel of the colour between the rows top and bottom, or null. */
    static int[] find(Image image, int colour, int top, int bottom) {
        // Clamping lets callers pass a band that runs off the screen, as the hazard check does
        // with 30 px above and 80 px below the actor.
        top = Math.max(top, 0);
        bottom = Math.min(bottom, height);
        int[] rgb = new int[width * (bottom - top)];
        image.getRGB(rgb, 0, width, 0, top, width, bottom - top);
        // The scan runs row by row, so the hit is the leftmost pixel of the topmost row holding
        // the colour; for example i = 485 with width 240 gives x 5 and y top + 2.
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == colour) {
                return new int[] {i % width, top + i / width};
            }
        }
        return null;
    }

    /**
     * A tap is a press and a release at the same point, as a touch screen sends them.
     */
    static void tap(int x, int y) {
        screen.pointerPressed(x, y);
        screen.pointerReleased(x, y);
    }

    static Object field(String name) throws Exception {
        // Reads a private instance field of the current screen; int fields come back boxed, which
        // is why callers cast to Integer.
        java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    /** Starts a game as Play does and lets the game's own timer end the intro. */
    static void newGame() throws Exception {
        midlet.StartGameScreen();
        // The ready image must show at mid-screen before the timer counts down the intro.
        assertEquals(READY, pixel(frame(), width / 2, height / 2));
        // The game's own timer ends the intro; the wait is up to 60 steps of 100 ms, about 6 s.
        for (int i = 0; i < 60 && !GameScreen.playing; i++) {
            Thread.sleep(100);
        }
        assertTrue("the intro ends", GameScreen.playing);
    }

    /** Presses 5 every so many frames until the actor dies; returns the frames painted. */
    static int playUntilDeath(int jumpEvery) {
        for (int i = 0; i < 300; i++) {
            // i = 0 is a multiple of any jumpEvery, so every run jumps on its first frame; 1 jumps
            // each frame, 1000 only once.
            if (i % jumpEvery == 0) {
                screen.keyPressed(Canvas.KEY_NUM5);
            }
            // Death shows as the ACTOR1 colour anywhere on screen; the count includes the frame
            // that showed it.
            if (find(frame(), ACTOR1) != null) {
                return i + 1;
            }
        }
        throw new AssertionError("the actor never died");
    }

    static boolean gameOverPanelWithin(int frames) {
        for (int i = 0; i < frames; i++) {
            if (pixel(frame(), width / 2, height / 2) == SCORE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsTheMenuOnTheFullScreen() {
        assertTrue(screen.isShown());
        // 240 x 320 is the size passed to initParams above.
        assertEquals(240, screen.getWidth());
        assertEquals(320, screen.getHeight());
        assertEquals(GameScreen.menuMode, modeAtStart);
        assertNotNull("an item has focus", find(firstFrame, FOCUS));
        // No ready image, since no game has started yet.
        assertNull(find(firstFrame, READY));
    }

    @Test
    public void menuFocusWrapsAndSelectOrTapStartsAGame() throws Exception {
        midlet.StartMenuScreen();
        // Index 1 is the y of the focused item's text, which tells the two rows apart.
        int first = find(frame(), FOCUS)[1];
        screen.keyPressed(-2);
        int second = find(frame(), FOCUS)[1];
        assertTrue(first != second);
        screen.keyPressed(-2);
        assertEquals("down wraps", first, find(frame(), FOCUS)[1]);
        screen.keyPressed(-1);
        assertEquals("up wraps", second, find(frame(), FOCUS)[1]);
        // Neither 5 nor -6 is a menu key, so focus must stay where up left it.
        screen.keyPressed(Canvas.KEY_NUM5);
        screen.keyPressed(-6);
        assertEquals("other keys are ignored", second, find(frame(), FOCUS)[1]);
        assertEquals(GameScreen.menuMode, GameScreen.currentMode);

        // Play is item 0 and is drawn above Exit, so the smaller y is Play; when focus sits on
        // Exit, one more down wraps it to Play.
        int play = Math.min(first, second);
        if (second != play) {
            screen.keyPressed(-2);
        }
        screen.keyPressed(-5);
        assertEquals(GameScreen.gameMode, GameScreen.currentMode);
        assertEquals("ready image", READY, pixel(frame(), width / 2, height / 2));

        midlet.StartMenuScreen();
        // This point lies below the item block, which MenuScreen centres on mid-screen at two font
        // heights per item.
        tap(width / 2, height - 60);
        assertEquals("a tap beside the items", GameScreen.menuMode, GameScreen.currentMode);
        // play is a y inside Play's text, which falls within Play's row, so the tap chooses it.
        tap(width / 2, play);
        assertEquals(GameScreen.gameMode, GameScreen.currentMode);
        assertTrue("a new game shows the OK button", GameScreen.showOk);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        midlet.StartMenuScreen();
        int focus = find(frame(), FOCUS)[1];
        screen.keyPressed(-2);
        // Exit is the lower item: if one down moved focus lower, it is on Exit; otherwise it
        // wrapped to Play and a second down reaches Exit.
        if (find(frame(), FOCUS)[1] > focus) {
            screen.keyPressed(-5);
        } else {
            screen.keyPressed(-2);
            screen.keyPressed(-5);
        }
        // The host drops the MIDlet's context once notifyDestroyed has run.
        assertNull("the host has let the MIDlet go", MIDletBridge.getMIDletContext(midlet));
        // The host ends the game's timer with the MIDlet; the other tests get a new start.
        startMidlet();
    }

    @Test
    public void jumpCrossesToTheOtherWallWhileScoreAndMapMove() throws Exception {
        newGame();
        int[] start = find(frame(), ACTOR);
        // The actor starts on the left wall.
        assertTrue(start[0] < width / 2);
        screen.keyPressed(Canvas.KEY_NUM5);
        assertFalse(GameScreen.showOk);
        for (int i = 0; i < 20; i++) {
            frame();
        }
        int[] end = find(frame(), ACTOR);
        assertTrue("crossed to the right wall", end[0] > width / 2);
        // After 20 frames the actor is back near its start height, not still high in the jump.
        assertTrue("dropped to rest", end[1] > start[1] - 60);
        int score = (Integer) field("score");
        assertTrue(score > 0);
        assertEquals("the map scrolls 10 px a moving frame", 10 * score, field("mapStartY"));
        assertTrue("the background scrolls", (Integer) field("backgroundY") > -height);
        frame();
        // One more frame while standing must leave the score unchanged.
        assertEquals("no metres while standing", score, field("score"));
    }

    @Test
    public void tapJumpsOnlyOnTheOkButton() throws Exception {
        newGame();
        int[] start = find(frame(), ACTOR);
        // x 20 at mid-height misses the OK button, both ads, the sound icon and the back button.
        tap(20, height / 2);
        frame();
        frame();
        assertArrayEquals("a tap outside every region", start, find(frame(), ACTOR));
        assertTrue(requests.isEmpty());
        assertTrue(GameScreen.playing);
        // The OK button sits just above the bottom 50 px ad strip, so this tap hits it and not the
        // ad.
        tap(width / 2, height - 55);
        frame();
        frame();
        assertTrue(find(frame(), ACTOR)[0] > start[0]);
    }

    @Test
    public void eitherHazardKillsWithFallAndGameOverPanel() throws Exception {
        // Jumping again at once meets a danger tile first, jumping after each landing a danger1.
        int[][] runs = {{1, DANGER}, {20, DANGER1}};
        // Each run gives how often to jump and the hazard colour expected next to the dead actor.
        for (int[] run : runs) {
            newGame();
            playUntilDeath(run[0]);
            int[] actor = find(frame(), ACTOR1);
            assertNotNull("killed by this kind", find(frame(), run[1], actor[1] - 30, actor[1] + 80));
            // Seven frames in place, then a fall of one actor height a frame.
            for (int i = 0; i < 6; i++) {
                frame();
            }
            assertTrue("actor1 falls", find(frame(), ACTOR1)[1] > actor[1]);
            assertTrue(gameOverPanelWithin(40));
            // Black pixels anywhere are taken as the panel's score text.
            assertNotNull("best and last score", find(frame(), 0x000000));
            assertFalse(GameScreen.playing);
        }
    }

    @Test
    public void barDropsAwayAndBar1KillsOnlyAfterItsGrace() throws Exception {
        newGame();
        screen.keyPressed(Canvas.KEY_NUM5);
        int swap = 0;
        boolean gone = false;
        // Runs until bar1 has appeared and then gone again, at most 29 frames.
        for (int i = 1; swap == 0 || !gone; i++) {
            assertTrue(i < 30);
            Image image = frame();
            if (swap == 0 && find(image, BAR1) != null) {
                swap = i;
                assertNull("bar1 replaces the bar", find(image, BAR));
            }
            gone = swap > 0 && find(image, BAR1) == null;
        }
        // playUntilDeath(1000) jumps only on its first frame, so death counts frames from the
        // swap.
        int death = swap + playUntilDeath(1000);
        assertTrue("no death in the 20 frames of grace", death - swap > 20);
        assertTrue(gameOverPanelWithin(60));
    }

    @Test
    public void aNewBestScoreReplacesTheStoredOne() throws Exception {
        // bestScore is static, hence the null target when setting it.
        java.lang.reflect.Field best = GameScreen.class.getDeclaredField("bestScore");
        best.setAccessible(true);
        // Set to 0 so that the first game below is always a new best, whatever earlier tests
        // scored.
        best.setInt(null, 0);
        String[] stored = new String[3];
        int[] scores = new int[3];
        // A short run, a longer one, then a short one again, which is no new best.
        int[] jumpEvery = {1000, 1, 1000};
        for (int game = 0; game < 3; game++) {
            newGame();
            playUntilDeath(jumpEvery[game]);
            assertTrue(gameOverPanelWithin(60));
            scores[game] = (Integer) field("score");
            RecordStore store = RecordStore.openRecordStore("MAXscore", false);
            // ScoreStore keeps exactly one record, replacing it on each save.
            assertEquals(1, store.getNumRecords());
            stored[game] = new String(store.enumerateRecords(null, null, false).nextRecord());
            store.closeRecordStore();
        }
        assertTrue(scores[0] < scores[1]);
        assertEquals(String.valueOf(scores[0]), stored[0]);
        assertEquals(String.valueOf(scores[1]), stored[1]);
        // The third, shorter game must leave the longer score stored.
        assertEquals(String.valueOf(scores[1]), stored[2]);

        // After a restart, a new JVM would start bestScore at 0; the stored best still stands.
        midlet.ExitApplication();
        best.setInt(null, 0);
        startMidlet();
        newGame();
        playUntilDeath(1000);
        assertTrue(gameOverPanelWithin(60));
        RecordStore store = RecordStore.openRecordStore("MAXscore", false);
        // With bestScore set back to 0, a short game must still not overwrite the stored best.
        assertEquals(String.valueOf(scores[1]), new String(store.enumerateRecords(null, null, false).nextRecord()));
        store.closeRecordStore();
    }

    @Test
    public void focusOffPlayPausesAndSelectOrTapResumes() throws Exception {
        newGame();
        // Up moves focus off play, which shows the pause image at mid-screen.
        screen.keyPressed(-1);
        assertEquals(PAUSE, pixel(frame(), width / 2, height / 2));
        assertFalse(GameScreen.playing);
        screen.keyPressed(-1);
        screen.keyPressed(-2);
        screen.keyPressed(-2);
        assertEquals("focus wraps back to play", BACKGROUND, pixel(frame(), width / 2, height / 2));
        assertTrue(GameScreen.playing);

        // Hiding the screen pauses the game as focus off play does.
        screen.hideNotify();
        assertTrue(GameScreen.paused);
        assertEquals(PAUSE, pixel(frame(), width / 2, height / 2));
        screen.keyPressed(-5);
        assertTrue(GameScreen.playing);

        screen.keyPressed(-2);
        assertTrue(GameScreen.paused);
        // A tap at mid-screen resumes just as select does.
        tap(width / 2, height / 2);
        assertTrue(GameScreen.playing);
        assertEquals(BACKGROUND, pixel(frame(), width / 2, height / 2));
    }

    @Test
    public void softKeyOrIconTogglesSound() throws Exception {
        newGame();
        // The sound icon pixel sits just below the 50 px top ad strip, at the right edge.
        assertEquals(SOUND_ON, pixel(frame(), width - 5, 55));
        // The soft key toggles on release, not on press.
        screen.keyReleased(-6);
        assertEquals(SOUND_OFF, pixel(frame(), width - 5, 55));
        screen.keyReleased(-6);
        assertEquals(SOUND_ON, pixel(frame(), width - 5, 55));
        tap(width - 5, 55);
        assertEquals(SOUND_OFF, pixel(frame(), width - 5, 55));
        tap(width - 5, 55);
        assertEquals(SOUND_ON, pixel(frame(), width - 5, 55));
    }

    @Test
    public void adsPauseAndOpenTheirUrl() throws Exception {
        newGame();
        // y 10 falls inside the top ad strip; the tap pauses and opens the top ad URL.
        tap(width / 2, 10);
        assertTrue(GameScreen.paused);
        tap(10, height - 10);
        // Both taps must be recorded in order, top first.
        assertEquals(Arrays.asList(AdAssets.topAdUrl, AdAssets.bottomAdUrl), requests);

        screen.keyPressed(-5);
        assertTrue(GameScreen.playing);
        screen.keyPressed(-2);
        screen.keyPressed(-5);
        // Select on the focused item after moving down opens a third URL and leaves the game
        // paused.
        assertEquals(3, requests.size());
        assertTrue(GameScreen.paused);
    }

    @Test
    public void backKeyOrButtonShowsTheMenu() throws Exception {
        newGame();
        screen.keyPressed(-7);
        assertEquals(GameScreen.menuMode, GameScreen.currentMode);
        assertNotNull(find(frame(), FOCUS));
        newGame();
        // The bottom-right corner lies in both the back button and the bottom ad strip.
        tap(width - 2, height - 2);
        assertEquals(GameScreen.menuMode, GameScreen.currentMode);
        assertTrue("the back button wins over the ad", requests.isEmpty());
    }

    @Test
    public void otherSizeShowsAWarningUntilTheStartSizeIsBack() throws Exception {
        newGame();
        // Swapped dimensions differ from ScreenSize, which GameScreen treats as an orientation
        // change.
        screen.sizeChanged(height, width);
        Image warning = frame();
        assertFalse(GameScreen.playing);
        // A dark fill replaces the game near the top-left corner.
        assertEquals("no game drawn", DARK, pixel(warning, 5, 10));
        assertNotNull("the warning text", find(warning, 0xFFFFFF));
        screen.keyPressed(-5);
        assertFalse("keys are ignored", GameScreen.playing);

        // Restoring the start size ends the warning, and select then resumes play.
        screen.sizeChanged(width, height);
        screen.keyPressed(-5);
        assertTrue(GameScreen.playing);
        assertEquals(BACKGROUND, pixel(frame(), width / 2, height / 2));
    }
}
