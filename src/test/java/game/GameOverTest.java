package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PreferenceStore;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/** Issue 5: pause, save-me, game over, name entry, best score and the saved values, each from the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverTest extends EmulatorTest {

    static final Vector messages = new Vector();

    /** Turns the tutorial off in the options menu (a tutorial run restarts instead of dying). */
    @BeforeClass
    public static void tutorialOff() throws Exception {
        Message.addListener((level, title, text, t) -> messages.addElement(text));
        menuTap(3);
        waitFor(() -> (Integer) get(Game.currentCanvas, "menuMode") == 1, 5000);
        menuTap(2);
        assertFalse(GameState.showTutorial);
        menuTap(4);
        waitFor(() -> (Integer) get(Game.currentCanvas, "menuMode") == 0, 5000);
    }

    static Object get(Object o, String name) throws Exception {
        Field f = (o instanceof Class ? (Class) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    static GameScreen screenNow() {
        return (GameScreen) Game.currentCanvas;
    }

    /** Taps menu button i once the menu has loaded its buttons. */
    static void menuTap(int i) throws Exception {
        waitFor(() -> Game.currentCanvas instanceof MenuState && get(Game.currentCanvas, "screenOffset") != null, 10000);
        tap(120, 55 + 18 + i * 37);
    }

    /** Plays from the menu until the run goes on (state 101, no countdown). */
    static void play() throws Exception {
        menuTap(0);
        waitFor(() -> Game.currentCanvas instanceof GameScreen && state() == 101
                && (Integer) get(Game.currentCanvas, "countdown") == 0, 20000);
    }

    static void waitRunning() throws Exception {
        waitFor(() -> state() == 101 && (Integer) get(screenNow(), "countdown") == 0, 10000);
        float d = Runner.distance;
        waitFor(() -> Runner.distance > d, 3000);
    }

    /** Dodges left ('4') until the runner hits the edge and the run ends, then waits for the given state. */
    static void crash(int expected) throws Exception {
        waitRunning();
        waitFor(() -> {
            if (state() == 101 && !Runner.isGameOver && !Runner.isDead) {
                key(52);
            }
            return state() != 101;
        }, 15000);
        assertEquals(expected, state());
    }

    /** An art's own pixel at a screen point (the art is centred on the screen). */
    static int artPixel(String name, int x, int y) throws Exception {
        Image art = Image.createImage("/_2/images/gameplay/" + name + ".png");
        int[] rgb = new int[1];
        art.getRGB(rgb, 0, 1, x - (Game.screenWidth - art.getWidth()) / 2, y - (Game.screenHeight - art.getHeight()) / 2, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** How many screen pixels differ from the game-over art in the text line centred on row y. */
    static int textPixels(int[] screen, int y) throws Exception {
        int n = 0;
        int h = GameState.font.getHeight() / 2;
        for (int row = y - h; row < y + h; row++) {
            for (int x = 12; x < Game.screenWidth - 12; x++) {
                if ((screen[row * Game.screenWidth + x] & 0xffffff) != artPixel("game_over", x, row)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void a_pauseByIconBackKey102AndHiding() throws Exception {
        play();
        // the pause icon in the bottom right corner
        tap(Game.screenWidth - 16, Game.screenHeight - 16);
        assertEquals(103, state());
        assertEquals(artPixel("pause_screen", 60, 45), pixel(60, 45));
        float d = Runner.distance;
        Thread.sleep(300);
        assertEquals(d, Runner.distance, 0f);
        // Resume: a 3-2-1 countdown, then the run goes on
        tap(60, 45);
        assertEquals(101, state());
        assertTrue((Integer) get(screenNow(), "countdown") > 0);
        waitRunning();

        // the Back command pauses, and again resumes
        GameMIDlet.instance.gameCanvas.commandAction(GameMIDlet.instance.gameCanvas.backCommand, GameMIDlet.instance.gameCanvas);
        assertEquals(103, state());
        GameMIDlet.instance.gameCanvas.commandAction(GameMIDlet.instance.gameCanvas.backCommand, GameMIDlet.instance.gameCanvas);
        waitRunning();

        // key 102 (soft key / '1')
        key(-7);
        assertEquals(103, state());
        tap(60, 45);
        waitRunning();

        // the canvas hidden by another screen, then shown again: it stays paused
        waitFor(() -> Runner.distance > 10, 5000);
        Form other = new Form("other");
        GameMIDlet.instance.display.setCurrent(other);
        waitFor(() -> state() == 103, 3000);
        GameMIDlet.instance.display.setCurrent(GameMIDlet.instance.gameCanvas);
        Thread.sleep(300);
        assertEquals(103, state());

        // Restart starts a new run, Quit returns to the menu
        float before = Runner.distance;
        tap(60, 80);
        waitFor(() -> state() == 101 && Runner.distance < before, 10000);
        key(49);
        assertEquals(103, state());
        tap(60, 115);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 5000);
    }

    @Test
    public void b_saveMePaysDoublesTheCostAndRevives() throws Exception {
        GameState.totalCoins = 2000;
        play();
        int[] costs = {50, 100, 200, 400};
        for (int i = 0; i < costs.length; i++) {
            crash(105);
            assertEquals(costs[i], get(screenNow(), "saveMeCost"));
            if (i == 0) {
                // the save-me art over the run, the white bar frame, and no other state seen meanwhile
                assertEquals(artPixel("saveme", 50, 120), pixel(50, 120));
                assertEquals(0xffffff, pixel(Game.screenWidth / 2 + 63, Game.screenHeight / 2 + 30));
                for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; ) {
                    assertEquals(105, state());
                }
                assertTrue((Integer) get(screenNow(), "animProgress") > 0);
            }
            int coins = GameState.totalCoins;
            float d = Runner.distance;
            tap(Game.screenWidth / 2, Game.screenHeight / 2);
            assertEquals(101, state());
            assertEquals(coins - costs[i], GameState.totalCoins);
            assertEquals("" + GameState.totalCoins, PreferenceStore.readValue("totalCoins"));
            assertEquals(Math.min(costs[i] * 2, 400), get(screenNow(), "saveMeCost"));
            assertTrue(screenNow().runner.blinkTimer > 0);
            assertFalse(Runner.isGameOver);
            assertEquals(d, Runner.distance, 0f);
            waitRunning();
            assertTrue(Runner.distance > d);
        }
        // the cost stays at 400
        crash(105);
        assertEquals(400, get(screenNow(), "saveMeCost"));
        // not tapped: the bar fills, then game over
        waitFor(() -> state() == 102, 5000);
        // the name box opens by itself; OK keeps the name, then Quit
        waitFor(() -> GameMIDlet.instance.display.getCurrent() instanceof TextBox, 3000);
        enter((TextBox) GameMIDlet.instance.display.getCurrent(), "Player");
        tap(64, 100);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 5000);
    }

    @Test
    public void c_gameOverNameEntryRankPostRestartQuit() throws Exception {
        GameState.totalCoins = 10;
        // a best distance this run does not beat
        Game.instance.topScore = 100000;
        PreferenceStore.saveValue("topScore", "100000");
        float best = Game.instance.topScore;
        play();
        crash(102);
        float d = Runner.distance;
        // the best distance is kept only when beaten
        assertEquals("" + (int) Math.max(best, d), PreferenceStore.readValue("topScore"));
        // the name, the distance and the total coins are drawn over the art
        int[] shown = screen();
        assertTrue(textPixels(shown, 29) > 0);
        assertTrue(textPixels(shown, 62) > 0);
        assertTrue(textPixels(shown, 145) > 0);
        // the default name opens the text box by itself
        waitFor(() -> GameMIDlet.instance.display.getCurrent() instanceof TextBox, 3000);
        TextBox box = (TextBox) GameMIDlet.instance.display.getCurrent();
        assertEquals("Player", box.getString());
        // an empty name is ignored
        enter(box, "  ");
        assertEquals("Player", Game.instance.topName);

        // a tap on the name opens it again; the name is saved with the best score, not this run's
        tap(60, 35);
        waitFor(() -> GameMIDlet.instance.display.getCurrent() instanceof TextBox, 3000);
        enter((TextBox) GameMIDlet.instance.display.getCurrent(), "Ann");
        assertEquals("Ann", Game.instance.topName);
        assertEquals("Ann", PreferenceStore.readValue("topName"));
        assertEquals("" + (int) best, PreferenceStore.readValue("topScore"));

        // the post button opens the score feed URL with the best score (Headless only logs it and answers false)
        tap(90, 120);
        waitFor(() -> !messages.isEmpty(), 3000);
        String url = (String) messages.lastElement();
        assertTrue(url, url.endsWith("/fbPost/foxrun3d_score_feed.php?id=YOUR_APP_ID&value=" + (int) best + "&user=YOUR_USER_ID"));
        assertEquals(102, state());

        // restart starts a new run
        tap(60, 77);
        waitFor(() -> state() == 101 && Runner.distance < d, 10000);
        crash(102);
        // a name of its own: no box this time
        Thread.sleep(300);
        assertEquals(GameMIDlet.instance.gameCanvas, GameMIDlet.instance.display.getCurrent());
        // the rank button opens the score screen, whose Back goes to the menu
        tap(30, 120);
        assertTrue(Game.currentCanvas instanceof ScoreScreen);
        GameMIDlet.instance.gameCanvas.commandAction(GameMIDlet.instance.gameCanvas.backCommand, GameMIDlet.instance.gameCanvas);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 5000);
    }

    static void enter(TextBox box, String text) throws Exception {
        box.setString(text);
        GameMIDlet.instance.commandAction((Command) get(GameMIDlet.instance, "okCommand"), box);
        waitFor(() -> !GameMIDlet.instance.userInputComplete, 3000);
        Thread.sleep(100);
    }

    @Test
    public void d_savedValuesReadBack() throws Exception {
        // made once, from the first taps' positions (the three menu taps of tutorialOff)
        String uuid = PreferenceStore.readValue("UUID");
        assertEquals(AppUtil.hashString("120184" + "120147" + "120221"), uuid);
        int coins = GameState.totalCoins;
        Game running = Game.instance;
        try {
            Game again = new Game();
            assertEquals("Ann", again.topName);
            assertEquals((int) running.topScore, again.topScore, 0f);
            assertEquals(Boolean.TRUE, get(again, "hasUuid"));
        } finally {
            Game.instance = running;
        }
        new PreferenceStore();
        assertEquals("" + coins, PreferenceStore.readValue("totalCoins"));
        assertEquals(uuid, PreferenceStore.readValue("UUID"));
    }
}
