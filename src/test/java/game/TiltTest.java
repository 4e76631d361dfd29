package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.GameMIDlet;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sensor.Connection;

/** Issue 10: the accelerometer and the swipes move the runner; no sensor means the error alert and the end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TiltTest extends EmulatorTest {

    /** Taps Play on the menu and waits for the run, with the runner on his feet. */
    static void startRun() throws Exception {
        waitFor(() -> Game.currentCanvas instanceof MenuState, 10000);
        Thread.sleep(1000);
        tap(63 + 10, 55 + 10);
        waitFor(() -> Game.currentCanvas instanceof GameScreen, 5000);
        waitFor(() -> state() == 101, 20000);
    }

    /** Pauses the run with the back key and taps Quit on the pause screen. */
    static void quitRun() throws Exception {
        waitFor(() -> state() == 101, 20000);
        Game.onBackKey();
        waitFor(() -> state() == 103, 2000);
        tap(23 + 10, 107 + 10);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 5000);
    }

    static boolean sensorRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().equals("sensor:acceleration")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_readingMovesTheRunnerSidewaysUntilTheRunEnds() throws Exception {
        startRun();
        assertTrue(sensorRunning());
        int middle = runner().from.x;
        // left side down: the phone reports +x, and the runner goes left
        Connection.push(0.5, 0, 1);
        waitFor(() -> runner().from.x < middle, 3000);
        assertEquals(-Game.screenWidth * 20 / 100 / 4, runner().to.x);
        Connection.push(-0.5, 0, 1);
        waitFor(() -> runner().from.x > middle, 3000);
        Connection.push(0, 0, 1);
        waitFor(() -> runner().to.x == 0, 3000);

        quitRun();
        waitFor(() -> !sensorRunning(), 3000);
        assertNull(GameMIDlet.instance.myGesture);
    }

    @Test
    public void b_dragsDodgeJumpAndSlide() throws Exception {
        startRun();
        waitRunning();
        // shorter than a sixth of the screen: no swipe
        drag(120, 200, 120, 180);
        Thread.sleep(300);
        assertEquals(Runner.ANIM_RUN, runner().data.state);

        drag(120, 200, 120, 120);
        waitFor(() -> runner().data.state == Runner.ANIM_JUMP, 2000);
        waitRunning();
        drag(120, 120, 120, 200);
        waitFor(() -> runner().data.state == Runner.ANIM_SLIDE, 2000);
        waitRunning();
        drag(160, 150, 80, 150);
        waitFor(() -> runner().isDodging && runner().to.x < 0, 2000);
        waitRunning();
        drag(80, 150, 160, 150);
        waitFor(() -> runner().isDodging && runner().to.x > 0, 2000);
        // a drag of more moves than the gesture buffer holds, which then swipes up: a jump
        waitRunning();
        GameMIDlet.instance.gameCanvas.pointerPressed(120, 150);
        for (int i = 0; i < 1200; i++) {
            Thread.sleep(1);
            GameMIDlet.instance.gameCanvas.pointerDragged(120, 150 - i / 100);
        }
        Thread.sleep(5);
        GameMIDlet.instance.gameCanvas.pointerReleased(120, 60);
        waitFor(() -> runner().data.state == Runner.ANIM_JUMP, 2000);
        quitRun();
    }

    @Test
    public void c_noSensorShowsTheErrorAndQuits() throws Exception {
        System.setProperty("sensor.acceleration", "absent");
        waitFor(() -> Game.currentCanvas instanceof MenuState, 10000);
        Thread.sleep(1000);
        tap(63 + 10, 55 + 10);
        waitFor(() -> GameMIDlet.instance.display.getCurrent() instanceof Alert, 10000);
        Alert alert = (Alert) GameMIDlet.instance.display.getCurrent();
        assertEquals("Error", alert.getTitle());
        assertTrue(alert.getString().indexOf("Accelerometer") >= 0);
        assertFalse(sensorRunning());

        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command close = (Command) ((Vector) commands.invoke(alert)).elementAt(0);
        assertEquals("Close", close.getLabel());
        display().commandAction(close, alert);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance, 5000);
        assertNotSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
