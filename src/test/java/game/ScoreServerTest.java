package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PreferenceStore;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.ui.CommandUI;

import stubserver.StubServer;

/** The score screen and the feedback form against the stand-in server (issue 6). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreServerTest extends EmulatorTest {
    static StubServer server;

    /** Shadows EmulatorTest's: the game's URLs must reach the stub from the MIDlet's start on. */
    @BeforeClass
    public static void startMIDlet() throws Exception {
        startServer();
        EmulatorTest.startMIDlet();
    }

    static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    @Test
    public void scoreScreenShowsTheRankOfTheBestRun() throws Exception {
        waitFor(() -> Game.currentCanvas instanceof MenuState, 8000);
        Thread.sleep(300);
        // the Score button as the first touch: posted with a UUID all the same
        tap(120, 110);
        waitFor(() -> Game.currentCanvas instanceof ScoreScreen, 3000);
        assertEquals("Rank 1 of 1", waitForAnswer());
        String uuid = PreferenceStore.readValue("UUID");
        assertTrue(uuid != null);
        assertEquals("score: UUID=" + uuid + " fname=Player score=0 best=0 -> Rank 1 of 1", lastLog());
        // back icon
        tap(10, 310);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 5000);
        Thread.sleep(300);

        // options: tutorial off (a tutorial run never ends), back, Play
        tap(120, 184);
        tap(120, 147);
        tap(120, 221);
        assertTrue(!GameState.showTutorial);
        tap(120, 73);
        waitFor(() -> GameMIDlet.instance.display.getCurrent() instanceof TextBox, 60000);
        int best = (int) Runner.distance;
        ((TextBox) GameMIDlet.instance.display.getCurrent()).setString("Ann");
        command("OK");
        waitFor(() -> "Ann".equals(Game.instance.topName), 3000);
        // the game-over rank button
        tap(35, 123);
        waitFor(() -> Game.currentCanvas instanceof ScoreScreen, 3000);
        assertEquals("Rank 1 of 1", waitForAnswer());
        assertEquals("score: UUID=" + uuid + " fname=Ann score=" + best + " best=" + best + " -> Rank 1 of 1", lastLog());
        // back key (right soft key)
        key(-7);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 5000);
        Thread.sleep(300);

        // a second player with a better score: the menu's Score button now shows rank 2
        AppUtil.postScore("http://scores.example/score.php", "second-player", "Bob", (best + 100) + "");
        Thread.sleep(300);
        tap(120, 110);
        waitFor(() -> Game.currentCanvas instanceof ScoreScreen, 3000);
        assertEquals("Rank 2 of 2", waitForAnswer());
        key(-7);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 5000);

        // no server: the error text; the Back command returns
        server.stop();
        try {
            Thread.sleep(300);
            tap(120, 110);
            waitFor(() -> Game.currentCanvas instanceof ScoreScreen, 3000);
            assertEquals("Could not fetch the score", waitForAnswer());
            display().commandAction(GameMIDlet.instance.gameCanvas.backCommand, GameMIDlet.instance.gameCanvas);
            waitFor(() -> Game.currentCanvas instanceof MenuState, 5000);
        } finally {
            startServer();
        }
    }

    @Test
    public void typedFeedbackReachesTheServer() throws Exception {
        waitFor(() -> Game.currentCanvas instanceof MenuState, 8000);
        Thread.sleep(300);
        tap(120, 184);
        tap(120, 184);
        waitFor(() -> GameMIDlet.instance.display.getCurrent() instanceof Form, 3000);
        int before = StubServer.log().size();
        command("Back");
        waitFor(() -> GameMIDlet.instance.display.getCurrent() == GameMIDlet.instance.gameCanvas, 3000);
        tap(120, 184);
        waitFor(() -> GameMIDlet.instance.display.getCurrent() instanceof Form, 3000);
        ((TextField) ((Form) GameMIDlet.instance.display.getCurrent()).get(0)).setString("Too hard & fun!");
        command("Send");
        waitFor(() -> GameMIDlet.instance.display.getCurrent() == GameMIDlet.instance.gameCanvas, 3000);
        // the first feedback the server got is the typed one: Back sent nothing
        String[] got = new String[1];
        waitFor(() -> (got[0] = StubServer.log().subList(before, StubServer.log().size()).stream()
                .filter(l -> l.startsWith("feedback: ")).findFirst().orElse(null)) != null, 5000);
        assertEquals("feedback: Too hard & fun!", got[0]);
        tap(120, 221);
    }

    /** Fires the command with this label on the shown screen, as the phone's soft key does. */
    static void command(String label) {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, display().getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Waits for the score screen's text to leave "Please wait" and returns it. */
    static String waitForAnswer() throws Exception {
        Field f = ScoreScreen.class.getDeclaredField("message");
        f.setAccessible(true);
        Object screen = Game.currentCanvas;
        waitFor(() -> !"Please wait".equals(f.get(screen)), 10000);
        return (String) f.get(screen);
    }

    /** The last score the server took (analytics hits may come after it). */
    static String lastLog() {
        for (int i = StubServer.log().size() - 1; i >= 0; i--) {
            if (StubServer.log().get(i).startsWith("score: ")) {
                return StubServer.log().get(i);
            }
        }
        return null;
    }
}
