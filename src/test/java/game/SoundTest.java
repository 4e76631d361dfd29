package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.SoundPlayer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sensor.Connection;

/**
 * Issue 11: each sound reaches its player at its moment. MicroEmulator has no audio device here, so a
 * clip's start fails and SoundPlayTask reloads it, printing "/_2" + its file; a test-side Player put
 * into the music players records their calls. Both go to the log, which the tests read.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest extends EmulatorTest {

    static final List<String> log = new ArrayList<String>();

    // a class rule makes JUnit load this class, and run the block, before EmulatorTest starts the MIDlet
    @ClassRule
    public static final ExternalResource setUp = new ExternalResource() {
    };

    static {
        System.setProperty("supports.mixing", "true");
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            final StringBuilder line = new StringBuilder();

            public synchronized void write(int b) {
                if (b != '\n') {
                    line.append((char) b);
                    return;
                }
                synchronized (log) {
                    log.add("[" + Thread.currentThread().getName() + "] " + line);
                }
                out.println(line);
                line.setLength(0);
            }
        }, true));
    }

    static int mark() {
        synchronized (log) {
            return log.size();
        }
    }

    static int count(int from, String text) {
        int n = 0;
        synchronized (log) {
            for (int i = from; i < log.size(); i++) {
                if (log.get(i).indexOf(text) >= 0) {
                    n++;
                }
            }
        }
        return n;
    }

    /** A clip's start failed on some thread, which then reloaded the clip of this file. */
    static boolean played(int from, String file) {
        synchronized (log) {
            for (int i = from; i < log.size(); i++) {
                String s = log.get(i);
                if (s.indexOf("errorSoundPlay->") >= 0 && s.indexOf("setMediaTime") >= 0) {
                    String thread = s.substring(0, s.indexOf(']') + 1);
                    for (int j = i + 1; j < log.size(); j++) {
                        if (log.get(j).equals(thread + " /_2" + file)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    static void waitPlayed(int from, String file) throws Exception {
        waitFor(() -> played(from, file), 3000);
    }

    /** A Player that prints each call as "player NAME.call", playing or not at first; a failing one throws on start. */
    static Player recorder(final String name, boolean playing, final boolean failing) {
        final boolean[] started = {playing};
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class}, (p, m, a) -> {
            String call = m.getName();
            if (call.equals("getState")) {
                return started[0] ? Player.STARTED : Player.PREFETCHED;
            }
            if (call.equals("hashCode") || call.equals("equals") || call.equals("toString")) {
                return call.equals("hashCode") ? (Object) System.identityHashCode(p) : call.equals("equals") ? (Object) (p == a[0]) : name;
            }
            System.out.println("player " + name + "." + call);
            if (call.equals("start") && failing) {
                throw new MediaException("no device");
            }
            started[0] = call.equals("start") || (started[0] && !call.equals("stop") && !call.equals("close"));
            return m.getReturnType() == long.class ? (Object) 0L : null;
        });
    }

    /** The middle of the menu's button row n (0 Play or Help, 1 Score or Sound, 2 About or Tutorial, 3 More, 4 Quit or Back). */
    static int row(int n) {
        return 55 + n * 37 + 18;
    }

    static void menu() throws Exception {
        waitFor(() -> Game.currentCanvas instanceof MenuState && MenuState.menuMusic != null, 10000);
        Thread.sleep(500);
    }

    static void startRun() throws Exception {
        menu();
        tap(100, row(0));
        waitFor(() -> Game.currentCanvas instanceof GameScreen, 5000);
        waitFor(() -> state() == 101, 20000);
    }

    /** Quits the run: from the pause screen (the back key pauses), or with the back key on game over. */
    static void quitRun() throws Exception {
        waitFor(() -> state() == 101 || state() == 102 || state() == 103, 20000);
        if (state() == 101) {
            Game.onBackKey();
            waitFor(() -> state() == 103, 2000);
        }
        if (state() == 103) {
            tap(23 + 10, 107 + 10);
        } else {
            Game.onBackKey();
        }
        waitFor(() -> Game.currentCanvas instanceof MenuState, 5000);
    }

    @Test
    public void a_clickPlaysOnAButton() throws Exception {
        menu();
        int m = mark();
        tap(100, row(3)); // More
        waitPlayed(m, "/sounds/click.wav");
        tap(100, row(4)); // Back to the main page
    }

    @Test
    public void b_menuMusicStartsOnTheMenuAndPausesWithTheCanvas() throws Exception {
        menu();
        // started on the menu, before any run: the start, and again after the reload
        waitFor(() -> count(0, "errorSoundPlay->Sound:java.lang.NullPointerException: Cannot invoke \"javax.microedition.media.Player.start()\"") == 2, 3000);
        MenuState.menuMusic.player = recorder("menu", true, false);
        int m = mark();
        GameMIDlet.instance.gameCanvas.hideNotify();
        waitFor(() -> count(m, "player menu.stop") == 1, 2000);
        int m2 = mark();
        GameMIDlet.instance.gameCanvas.showNotify();
        waitFor(() -> count(m2, "player menu.start") == 1, 2000);
    }

    @Test
    public void c_soundOffSilencesClickMusicAndEffects() throws Exception {
        menu();
        MenuState.menuMusic.player = recorder("menu", true, false);
        tap(100, row(3)); // More
        Thread.sleep(300);
        int m = mark();
        tap(100, row(1)); // Sound off: its own click, then the menu music pauses
        waitFor(() -> count(m, "player menu.stop") == 1, 2000);
        GameState.music.player = recorder("run", false, false);
        tap(100, row(4)); // Back
        startRun();
        drag(120, 200, 120, 120); // a jump
        waitFor(() -> runner().data.state == Runner.ANIM_JUMP, 2000);
        quitRun();
        menu();
        Thread.sleep(500);
        // only the first tap's click was played; no music, no effect even loaded
        assertEquals(2, count(m, "errorSoundPlay"));
        assertEquals(0, count(m, "player run.start"));
        assertEquals(0, count(m, "/_2/sounds/jump.wav") + count(m, "/_2/sounds/monster.wav"));

        // Sound on again resumes the menu music
        MenuState.menuMusic.player = recorder("menu", false, false);
        tap(100, row(3)); // More
        Thread.sleep(300);
        int m2 = mark();
        tap(100, row(1)); // Sound on
        waitFor(() -> count(m2, "player menu.start") == 1, 2000);
        tap(100, row(4));
    }

    @Test
    public void d_runStartStopsTheMenuMusicAndStartsTheRunMusic() throws Exception {
        menu();
        MenuState.menuMusic.player = recorder("menu", true, false);
        GameState.music.player = recorder("run", false, false);
        int m = mark();
        startRun();
        assertNull(MenuState.menuMusic);
        assertTrue(count(m, "player menu.stop") >= 1 && count(m, "player menu.close") == 1);
        waitFor(() -> count(m, "player run.start") == 1, 2000);

        int m2 = mark();
        // hideNotify pauses the music twice, on two stop threads: both end before the show starts it again
        ThreadGroup hide = new ThreadGroup("hideNotify");
        new Thread(hide, () -> GameMIDlet.instance.gameCanvas.hideNotify()).start();
        waitFor(() -> hide.activeCount() == 0, 2000);
        waitFor(() -> count(m2, "player run.stop") >= 1, 2000);
        GameMIDlet.instance.gameCanvas.showNotify();
        waitFor(() -> count(m2, "player run.start") == 1, 2000);

        int m3 = mark();
        quitRun();
        waitFor(() -> count(m3, "player run.stop") >= 1, 2000);
    }

    @Test
    public void e_monsterAtTheStartAndJump() throws Exception {
        int m = mark();
        startRun();
        waitPlayed(m, "/sounds/monster.wav");
        waitRunning();
        int m2 = mark();
        drag(120, 200, 120, 120);
        waitPlayed(m2, "/sounds/jump.wav");
        quitRun();
    }

    @Test
    public void f_crashWhenCaughtAndAgainAfterTheRestart() throws Exception {
        assertTrue(GameState.showTutorial);
        startRun();
        for (int i = 0; i < 2; i++) {
            // the chaser is there at the (re)start: dodging into the wall gets the runner caught
            waitFor(() -> GameScreen.instance.monster.active, 20000);
            waitRunning();
            int m = mark();
            drag(160, 150, 80, 150);
            waitFor(() -> Runner.isGameOver, 3000);
            waitPlayed(m, "/sounds/crash.wav");
        }
        quitRun();
    }

    @Test
    public void g_fallThenWater() throws Exception {
        int m = mark();
        startRun();
        // the tutorial track has a gap the runner falls into when he does nothing
        waitFor(() -> Runner.isDead, 30000);
        waitPlayed(m, "/sounds/fall.wav");
        waitPlayed(m, "/sounds/water.wav");
        quitRun();
    }

    @Test
    public void h_coinsWhenPickedUp() throws Exception {
        menu();
        tap(100, row(3)); // More
        Thread.sleep(300);
        tap(100, row(2)); // Tutorial off
        Thread.sleep(300);
        tap(100, row(4));
        assertFalse(GameState.showTutorial);
        int m = mark();
        startRun();
        // tilt toward the lane of the next coin until one is picked up
        long end = System.currentTimeMillis() + 30000;
        while (Runner.score == 0 && !Runner.isGameOver && System.currentTimeMillis() < end) {
            int target = 120;
            for (int i = 0; i < TrackWorld.coins.size(); i++) {
                AppUtil coin = (AppUtil) TrackWorld.coins.elementAt(i);
                if (!coin.finished) {
                    target = coin.index == 201 ? 84 : coin.index == 203 ? 168 : 120;
                    break;
                }
            }
            int dx = runner().from.x - target;
            Connection.push(Math.abs(dx) <= 10 ? 0 : dx > 0 ? (target == 120 ? 0.1 : 0.5) : (target == 120 ? -0.1 : -0.5), 0, 1);
            Thread.sleep(20);
        }
        Connection.push(0, 0, 1);
        assertTrue(Runner.score > 0);
        waitPlayed(m, "/sounds/coins.wav");
        quitRun();
    }

    @Test
    public void i_reviveOnSaveMe() throws Exception {
        assertFalse(GameState.showTutorial);
        startRun();
        waitRunning();
        drag(160, 150, 80, 150); // caught by the chaser
        waitFor(() -> state() == 105, 5000);
        int m = mark();
        tap(120, 160);
        waitPlayed(m, "/sounds/revive.wav");
        quitRun();
    }

    @Test
    public void j_reloadOnFailedStart() throws Exception {
        menu();
        // the music: a failed start releases the player, loads it again and starts once more
        SoundPlayer music = MenuState.menuMusic;
        music.player = recorder("broken", false, true);
        int m = mark();
        GameMIDlet.instance.gameCanvas.showNotify();
        waitFor(() -> count(m, "errorSoundPlay") == 2, 2000);
        Thread.sleep(300);
        assertEquals(1, count(m, "player broken.start"));
        assertEquals(1, count(m, "player broken.close"));
        assertEquals(2, count(m, "errorSoundPlay"));
        assertFalse(music.retrying);

        // a clip: its failed start loads the file again and tries once more, then gives up
        int m2 = mark();
        GameState.playClick();
        waitPlayed(m2, "/sounds/click.wav");
        Thread.sleep(300);
        assertEquals(2, count(m2, "errorSoundPlay"));
        assertEquals(1, count(m2, "/_2/sounds/click.wav"));
    }
}
