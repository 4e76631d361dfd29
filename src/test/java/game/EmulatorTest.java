package game;

import com.taltavik.platform.GameMIDlet;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in this JVM the way MicroEmulator's Headless does, with the project's JAD and a
 * 240x320 screen, and gives the tests its keys, taps and screen. The emulator keeps static state, so
 * each test class runs in a JVM of its own.
 */
public abstract class EmulatorTest {

    @BeforeClass
    public static void startMIDlet() throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (GameMIDlet.instance == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
                    "com.taltavik.platform.GameMIDlet", "--propertiesjad", new File("runner.jad").getAbsolutePath()});
        }
        waitFor(() -> Game.currentCanvas != null, 10000);
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds, failing after the given milliseconds. */
    protected static void waitFor(Condition condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + ms + " ms");
            }
            Thread.sleep(20);
        }
    }

    protected static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a phone key code, as the device sends it to the canvas. */
    protected static void key(int keyCode) throws Exception {
        GameMIDlet.instance.gameCanvas.keyPressed(keyCode);
        GameMIDlet.instance.gameCanvas.keyReleased(keyCode);
        Thread.sleep(150);
    }

    protected static void tap(int x, int y) throws Exception {
        GameMIDlet.instance.gameCanvas.pointerPressed(x, y);
        GameMIDlet.instance.gameCanvas.pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** Paints the canvas into an off-screen image and returns its pixels. */
    protected static int[] screen() {
        Image image = Image.createImage(Game.screenWidth, Game.screenHeight);
        Graphics g = image.getGraphics();
        GameMIDlet.instance.gameCanvas.paint(g);
        int[] pixels = new int[Game.screenWidth * Game.screenHeight];
        image.getRGB(pixels, 0, Game.screenWidth, 0, 0, Game.screenWidth, Game.screenHeight);
        return pixels;
    }

    /** GameScreen's state: 104 loading, 101 running, 103 paused, 102 game over, 105 save me. */
    static int state() throws Exception {
        Field f = GameScreen.class.getDeclaredField("state");
        f.setAccessible(true);
        return f.getInt(null);
    }

    static Runner runner() {
        return GameScreen.instance.runner;
    }

    /** Waits until the runner runs on his feet. */
    static void waitRunning() throws Exception {
        waitFor(() -> state() == 101 && !Runner.isGameOver && !Runner.isDead && !runner().isDodging
                && runner().data.state == Runner.ANIM_RUN, 20000);
    }

    /** A finger drag over the canvas, as the device sends it. */
    static void drag(int x0, int y0, int x1, int y1) throws Exception {
        GameMIDlet.instance.gameCanvas.pointerPressed(x0, y0);
        Thread.sleep(20);
        GameMIDlet.instance.gameCanvas.pointerDragged((x0 + x1) / 2, (y0 + y1) / 2);
        Thread.sleep(20);
        GameMIDlet.instance.gameCanvas.pointerReleased(x1, y1);
    }

    protected static int pixel(int x, int y) {
        return screen()[y * Game.screenWidth + x] & 0xffffff;
    }
}
