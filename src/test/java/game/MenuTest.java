package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.GameCanvas;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PreferenceStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;

import stubserver.StubServer;

/**
 * The main menu, its options page, the help and credits screens, the keypad pointer and the rotate
 * message, each from the program's start. Runs by name: the Quit test goes last, as the end-ad screen takes
 * the canvas's Back command off and leaves full screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends EmulatorTest {

    static {
        try {
            System.setProperty("http.proxyPort", "" + StubServer.start(0).port());
            System.setProperty("http.proxyHost", "127.0.0.1");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static final int PLAY = 0, SCORE = 1, ABOUT = 2, MORE = 3, QUIT = 4;

    static GameCanvas canvas() {
        return GameMIDlet.instance.gameCanvas;
    }

    /** The centre colour of a picture the game loads. */
    static int art(String path) throws Exception {
        BufferedImage img = ImageIO.read(MenuTest.class.getResourceAsStream("/_2/" + path));
        return img.getRGB(img.getWidth() / 2, img.getHeight() / 2) & 0xffffff;
    }

    /** Centre of the menu button in the given row (63,55 and 36 high with a 1 pixel gap). */
    static int rowY(int row) {
        return 55 + row * 37 + 18;
    }

    static boolean shows(int row, String art) throws Exception {
        return pixel(120, rowY(row)) == art(art);
    }

    static void press(int row) throws Exception {
        tap(120, rowY(row));
    }

    static void backCommand() throws Exception {
        canvas().commandAction(canvas().backCommand, canvas());
        Thread.sleep(150);
    }

    /** Starts the program again as its canvas thread does, and waits for the menu's buttons. */
    static void restart() throws Exception {
        Game.initPointer();
        atMenu();
    }

    static void atMenu() throws Exception {
        waitFor(() -> Game.currentCanvas instanceof MenuState && shows(PLAY, "images/menu/play.png"), 8000);
    }

    static void save(String name, int[] pixels) throws Exception {
        save(name, pixels, Game.screenWidth, Game.screenHeight);
    }

    /** Writes a screen to /tmp to look at. */
    static void save(String name, int[] pixels, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ImageIO.write(img, "png", new File("/tmp/menu_" + name + ".png"));
    }

    /** Top of the credits logo in the middle column, or -1 when it is off the screen. */
    static int logoTop() throws Exception {
        int logo = art("images/company_logo.png");
        int[] p = screen();
        for (int y = 0; y < Game.screenHeight; y++) {
            if ((p[y * Game.screenWidth + 120] & 0xffffff) == logo) {
                return y;
            }
        }
        return -1;
    }

    /** Resizes the device's display as MicroEmulator does when its window is resized. */
    static void resize(int w, int h) throws Exception {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, w, h));
        display().sizeChanged();
        Thread.sleep(150);
    }

    static int runState() throws Exception {
        Field f = GameScreen.class.getDeclaredField("state");
        f.setAccessible(true);
        return f.getInt(null);
    }

    @Test
    public void creditsScrollWrapDragAndGoBack() throws Exception {
        restart();
        press(ABOUT);
        waitFor(() -> Game.currentCanvas instanceof CreditsScreen && logoTop() >= 0, 5000);
        save("credits", screen());
        int top = logoTop();
        Thread.sleep(300);
        assertTrue("scrolls up", logoTop() < top);
        // swipes up move it on; once past the last line it starts again from the bottom
        boolean gone = false, wrapped = false;
        for (int swipe = 0; swipe < 40 && !wrapped; swipe++) {
            canvas().pointerPressed(120, 300);
            for (int y = 280; y >= 20 && !wrapped; y -= 20) {
                int before = logoTop();
                canvas().pointerDragged(120, y);
                Thread.sleep(40);
                int after = logoTop();
                if (swipe == 0 && y == 200) {
                    assertTrue("a drag moves it", after < before);
                }
                gone |= after < 0;
                wrapped = gone && after > 250;
            }
            canvas().pointerReleased(120, 20);
        }
        assertTrue("wraps to the bottom", wrapped);

        key(-7);
        atMenu();
        press(ABOUT);
        backCommand();
        atMenu();
        press(ABOUT);
        tap(10, Game.screenHeight - 10);
        atMenu();
    }

    @Test
    public void helpReturnsByBackKeyCommandAndIcon() throws Exception {
        restart();
        for (int way = 0; way < 3; way++) {
            press(MORE);
            waitFor(() -> shows(PLAY, "images/menu/help.png"), 2000);
            press(PLAY);
            waitFor(() -> Game.currentCanvas instanceof HelpScreen, 2000);
            assertEquals(art("images/gui/help.png"), pixel(120, 160));
            assertEquals(art("images/gui/back.png"), pixel(16, Game.screenHeight - 16));
            if (way == 0) {
                save("help", screen());
                key(-7);
            } else if (way == 1) {
                backCommand();
            } else {
                tap(10, Game.screenHeight - 10);
            }
            atMenu();
        }
    }

    @Test
    public void menuShowsPleaseWaitThenOpensEachScreen() throws Exception {
        List<int[]> frames = new ArrayList<>();
        DisplayRepaintListener listener = image -> {
            if (Game.currentCanvas instanceof MenuState && frames.size() < 5) {
                int[] p = new int[Game.screenWidth * Game.screenHeight];
                ((Image) image).getRGB(p, 0, Game.screenWidth, 0, 0, Game.screenWidth, Game.screenHeight);
                frames.add(p);
            }
        };
        DeviceImpl.getEmulatorContext().getDisplayComponent().addDisplayRepaintListener(listener);
        try {
            Game.initPointer();
            waitFor(() -> frames.size() == 5, 8000);
        } finally {
            DeviceImpl.getEmulatorContext().getDisplayComponent().removeDisplayRepaintListener(listener);
        }
        // the first frame the device shows: the menu background and the words, no buttons yet;
        // none of the frames while the menu loads is left blank
        int[] first = frames.get(0);
        int bg = art("images/menu/menu_screen.png");
        assertEquals(bg, first[rowY(PLAY) * Game.screenWidth + 120] & 0xffffff);
        int text = 0;
        for (int i = 150 * Game.screenWidth; i < 185 * Game.screenWidth; i++) {
            text += (first[i] & 0xffffff) != bg ? 1 : 0;
        }
        assertTrue("Please wait", text > 100);
        save("wait", first);
        for (int[] frame : frames) {
            assertEquals(bg, frame[5 * Game.screenWidth + 5] & 0xffffff);
        }
        atMenu();
        save("main", screen());
        String[] buttons = {"play", "score", "about", "more", "quit"};
        for (int row = 0; row < buttons.length; row++) {
            assertTrue(buttons[row], shows(row, "images/menu/" + buttons[row] + ".png"));
        }

        press(PLAY);
        waitFor(() -> Game.currentCanvas instanceof GameScreen && runState() == 101, 20000);
        restart();
        press(SCORE);
        waitFor(() -> Game.currentCanvas instanceof ScoreScreen, 3000);
        key(-7);
        atMenu();
        press(ABOUT);
        waitFor(() -> Game.currentCanvas instanceof CreditsScreen, 3000);
        key(-7);
        atMenu();
        // More opens the options page; its Back command and the back key return to the main page
        press(MORE);
        waitFor(() -> shows(PLAY, "images/menu/help.png"), 2000);
        backCommand();
        waitFor(() -> shows(PLAY, "images/menu/play.png"), 2000);
        press(MORE);
        waitFor(() -> shows(PLAY, "images/menu/help.png"), 2000);
        key(-7);
        waitFor(() -> shows(PLAY, "images/menu/play.png"), 2000);
        assertTrue(Game.currentCanvas instanceof MenuState);
    }

    @Test
    public void optionsToggleSoundAndTutorialAndGoBack() throws Exception {
        restart();
        press(MORE);
        waitFor(() -> shows(PLAY, "images/menu/help.png"), 2000);
        boolean sound = GameState.soundEnabled;
        press(SCORE);
        assertEquals(!sound, GameState.soundEnabled);
        assertTrue(shows(SCORE, sound ? "images/menu/sound_off.png" : "images/menu/sound_on.png"));
        press(SCORE);
        assertEquals(sound, GameState.soundEnabled);
        assertTrue(shows(SCORE, sound ? "images/menu/sound_on.png" : "images/menu/sound_off.png"));

        boolean tutorial = GameState.showTutorial;
        press(ABOUT);
        assertEquals(!tutorial, GameState.showTutorial);
        assertTrue(shows(ABOUT, tutorial ? "images/menu/tutorial_off.png" : "images/menu/tutorial_on.png"));
        assertTrue(shows(MORE, "images/menu/feedback.png"));
        assertTrue(shows(QUIT, "images/menu/back.png"));
        save("options", screen());
        assertEquals("kept until the menu is left", "" + tutorial, PreferenceStore.readValue("showTutorial"));
        press(QUIT);
        waitFor(() -> shows(PLAY, "images/menu/play.png"), 2000);
        press(ABOUT);
        waitFor(() -> Game.currentCanvas instanceof CreditsScreen, 3000);
        assertEquals("" + !tutorial, PreferenceStore.readValue("showTutorial"));
    }

    @Test
    public void pointerWithoutTouchMovesWithArrowsAndFires() throws Exception {
        // a device without a touch screen: MicroEmulator reads <haspointerevents> into DeviceImpl
        Field touch = DeviceImpl.class.getDeclaredField("hasPointerEvents");
        touch.setAccessible(true);
        touch.setBoolean(DeviceFactory.getDevice(), false);
        try {
            restart();
            assertFalse(GameState.touchSupported);
            waitFor(() -> Game.instance.showPointer, 2000);
            Thread.sleep(200);
            Action at = Game.instance.pointerPosition;
            assertEquals(art("images/gui/pointer.png"), pixel(at.x + 6, at.y + 6));
            save("pointer", screen());
            // hold down until the pointer is over More, then fire
            int x = at.x, y = at.y;
            canvas().keyPressed(canvas().getKeyCode(Canvas.DOWN));
            waitFor(() -> at.y >= rowY(MORE) - 12, 3000);
            canvas().keyReleased(canvas().getKeyCode(Canvas.DOWN));
            assertEquals(x, at.x);
            assertTrue("over More: " + at.y, at.y > y && at.y < rowY(MORE) + 17);
            key(-5);
            waitFor(() -> shows(PLAY, "images/menu/help.png"), 2000);
            // left stops at the screen's edge
            canvas().keyPressed(canvas().getKeyCode(Canvas.LEFT));
            waitFor(() -> at.x == 0, 4000);
            Thread.sleep(100);
            canvas().keyReleased(canvas().getKeyCode(Canvas.LEFT));
            assertEquals(0, at.x);
        } finally {
            touch.setBoolean(DeviceFactory.getDevice(), true);
            restart();
        }
        assertTrue(GameState.touchSupported);
    }

    @Test
    public void portraitGameTurnedWideShowsRotateMessageAndPauses() throws Exception {
        restart();
        press(PLAY);
        waitFor(() -> Game.currentCanvas instanceof GameScreen && runState() == 101, 20000);
        try {
            resize(320, 240);
            assertEquals(103, runState());
            Image shot = Image.createImage(320, 240);
            canvas().paint(shot.getGraphics());
            int[] p = new int[320 * 240];
            shot.getRGB(p, 0, 320, 0, 0, 320, 240);
            save("rotate", p, 320, 240);
            assertEquals(0, p[5 * 320 + 5] & 0xffffff);
            int white = 0;
            for (int i = 0; i < p.length; i++) {
                white += (p[i] & 0xffffff) == 0xffffff ? 1 : 0;
            }
            assertTrue("the rotate message", white > 50);
            key(-5);
            tap(120, 120);
            assertEquals("keys and taps wait", 103, runState());
        } finally {
            resize(240, 320);
        }
        assertEquals(240, canvas().getWidth());
        assertTrue("the game shows again", (pixel(5, 5)) != 0);
        restart();
    }

    @Test
    public void quitByBackCommandBackKeyAndButtonOpensTheEndAd() throws Exception {
        // the stub ad server answers an end ad, so the ad screen waits instead of quitting
        File ad = File.createTempFile("endad", ".txt");
        ad.deleteOnExit();
        Files.write(ad.toPath(), ("<ad><type>ad</type><adType>text</adType><showFullScreen>false</showFullScreen>"
                + "<isFlipButtons>false</isFlipButtons><action>0</action><clickText>Open</clickText><skipText>Skip</skipText>"
                + "<beaconList><count>0</count></beaconList><title>Ad</title><text>An end ad</text></ad>").getBytes());
        System.setProperty("stub.adfile", ad.getPath());
        for (int way = 0; way < 3; way++) {
            restart();
            if (way == 0) {
                backCommand();
            } else if (way == 1) {
                key(-7);
            } else {
                // leaving by Quit keeps the Tutorial choice too
                press(MORE);
                waitFor(() -> shows(PLAY, "images/menu/help.png"), 2000);
                press(ABOUT);
                press(QUIT);
                waitFor(() -> shows(PLAY, "images/menu/play.png"), 2000);
                press(QUIT);
            }
            waitFor(() -> Game.currentCanvas instanceof AdScreen && AdScreen.getAd((AdScreen) Game.currentCanvas) != null, 5000);
        }
        assertEquals("" + GameState.showTutorial, PreferenceStore.readValue("showTutorial"));
    }
}
