package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.GameMIDlet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A run: one short run through the menu and the keys, then the rules of the run as GameScreen, Runner
 * and TrackWorld join them. The rule tests hold the game's frame clock and call GameScreen.update()
 * themselves (from the run test on, which goes first), so a case laid into the map data meets the
 * runner at a known frame.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunTest extends EmulatorTest {

    // ---------------------------------------------------------------- helpers

    static Object field(Object owner, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void setField(Object owner, Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    static GameScreen game() {
        return (GameScreen) Game.currentCanvas;
    }

    /** Taps the i-th menu button once the menu has loaded its buttons. */
    static void tapMenu(int i) throws Exception {
        waitFor(() -> Game.currentCanvas instanceof MenuState
                && field(Game.currentCanvas, MenuState.class, "screenOffset") != null, 10000);
        tap(63 + 57, 55 + i * 37 + 18);
    }

    /** Starts a run from the menu (Play) unless a GameScreen is already up. */
    static GameScreen startRun() throws Exception {
        if (!(Game.currentCanvas instanceof GameScreen)) {
            tapMenu(0);
            waitFor(() -> Game.currentCanvas instanceof GameScreen && state() == 101, 20000);
        }
        return game();
    }

    static float ahead(ObjectInstance piece) {
        return Math.abs(TransformUtil.getTranslationZ(piece.transform) * Runner.direction[2])
                + Math.abs(TransformUtil.getTranslationX(piece.transform) * Runner.direction[0]);
    }

    private static boolean held;

    /**
     * Stops the game thread's loop so the test owns the frames, restarts the run through GameScreen's
     * own restart (state 104) and lays ten plain pieces from the map, with nothing on them.
     */
    static GameScreen freshRun() throws Exception {
        GameScreen g = startRun();
        if (!held) {
            setField(GameMIDlet.instance.gameCanvas, GameMIDlet.instance.gameCanvas.getClass(), "running", false);
            ((Thread) field(GameMIDlet.instance.gameCanvas, GameMIDlet.instance.gameCanvas.getClass(), "gameThread")).join(5000);
            held = true;
        }
        GameState.showTutorial = false;
        restart(g);
        plain(1, 200);
        for (int i = 0; i < 10; i++) {
            g.sceneObjects.recyclePiece();
        }
        frames(400, () -> ahead(TrackWorld.pieces.get(0)) < 4.0f);
        Runner.score = 0;
        MessageQueueHolder.queue.items.removeAllElements();
        return g;
    }

    /** Restarts the run the way the pause and game-over screens do (GameScreen.restartGame, state 104). */
    static void restart(GameScreen g) throws Exception {
        Method restart = GameScreen.class.getDeclaredMethod("restartGame");
        restart.setAccessible(true);
        restart.invoke(g);
        for (int i = 0; i < 3 && state() != 101; i++) {
            g.update();
        }
        assertEquals(101, state());
    }

    /** Map columns from the next laid piece on: plain straight pieces, no obstacle, no coins. */
    static void plain(int from, int count) {
        LevelMap map = game().sceneObjects.mapLoader.currentMap;
        for (int c = map.frameCount + from; c < map.frameCount + from + count; c++) {
            map.tiles[0][c] = 1;
            map.tiles[1][c] = 0;
            map.tiles[2][c] = 0;
        }
    }

    /** Writes the map column of the k-th piece laid from now (1 = the next one) and returns the column. */
    static int lay(int k, int platform, int obstacle, int coins) {
        LevelMap map = game().sceneObjects.mapLoader.currentMap;
        map.tiles[0][map.frameCount + k] = (byte) platform;
        map.tiles[1][map.frameCount + k] = (byte) obstacle;
        map.tiles[2][map.frameCount + k] = (byte) coins;
        return map.frameCount + k;
    }

    /** Runs frames until the piece of the map column has gone past the runner and been recycled. */
    static void past(int column) throws Exception {
        frames(2000, () -> game().sceneObjects.mapLoader.currentMap.frameCount > column + 10);
    }

    /** Runs up to n frames of GameScreen.update(), stopping early when the condition holds or the run ends. */
    static int frames(int n, Condition until) throws Exception {
        for (int i = 0; i < n; i++) {
            if (until.holds() || Runner.isDead || Runner.isGameOver) {
                return i;
            }
            game().update();
        }
        return n;
    }

    /** The newest laid piece of the given layer (corner) or with an obstacle of the given row. */
    static ObjectInstance find(int layer, int row) {
        ObjectInstance found = null;
        for (int i = 0; i < 10; i++) {
            ObjectInstance o = TrackWorld.pieces.get(i);
            if ((layer >= 0 && o.layer == layer) || (row >= 0 && o.obstacle != null && o.obstacle.row == row)) {
                found = o;
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- the run

    @Test
    public void aRunFromTheMenuPlaysWithKeysAndEndsWhenCaught() throws Exception {
        // options (More), tutorial off, back, Play
        tapMenu(3);
        tapMenu(2);
        tapMenu(4);
        tapMenu(0);
        waitFor(() -> Game.currentCanvas instanceof GameScreen && state() == 101, 20000);
        assertFalse(GameState.showTutorial);
        GameScreen g = game();
        int[] before = screen();

        // the track moves toward the runner
        float z = TransformUtil.getTranslationZ(TrackWorld.pieces.get(9).transform);
        waitFor(() -> Runner.distance > 5, 5000);
        assertTrue(TransformUtil.getTranslationZ(TrackWorld.pieces.get(9).transform) != z);

        // 2 jumps (the chaser jumps after it), a down swipe slides
        key(50);
        assertEquals(Runner.ANIM_JUMP, g.runner.data.state);
        assertTrue(g.runner.from.y < g.runner.groundY);
        waitFor(() -> g.monster.data.state == 1, 2000);
        waitFor(() -> g.runner.data.state == Runner.ANIM_RUN, 3000);
        Game.handleSwipe(121);
        assertEquals(Runner.ANIM_SLIDE, g.runner.data.state);
        waitFor(() -> g.runner.data.state == Runner.ANIM_RUN, 3000);

        // the first pieces of a map carry coins in the middle lane; the HUD counts them (two digits now)
        waitFor(() -> Runner.score >= 10, 10000);
        assertTrue(hudDiffers(before, screen()));

        // tilting the phone moves the runner to the left lane (keys 7/9 only nudge it: the
        // accelerometer's next reading, every 100 ms, sets the tilt again)
        org.microemu.cldc.sensor.Connection.push(0.6, 0, 0);
        waitFor(() -> g.runner.from.x <= Game.screenWidth * 40 / 100, 3000);
        org.microemu.cldc.sensor.Connection.push(0, 0, 0);

        // 6 runs into the right edge with the chaser still close behind: caught, the run ends
        assertTrue(g.monster.active);
        int x = g.runner.from.x;
        key(54);
        assertTrue(g.runner.from.x > x);
        waitFor(() -> Runner.isGameOver, 3000);
        waitFor(() -> state() == 102 || state() == 105, 5000);
    }

    /** Whether the score line of the HUD (right, 9% down) changed between two screens. */
    static boolean hudDiffers(int[] a, int[] b) {
        for (int y = Game.screenHeight * 9 / 100; y < Game.screenHeight * 9 / 100 + GameState.font.getHeight(); y++) {
            for (int x = Game.screenWidth / 2; x < Game.screenWidth; x++) {
                if (a[y * Game.screenWidth + x] != b[y * Game.screenWidth + x]) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void fallsAtAGapUnlessItJumpsItAndOnAMissingHalfByLane() throws Exception {
        GameScreen g = freshRun();
        past(lay(12, 0, 0, 0));
        assertTrue("ran into the gap", Runner.isDead);

        freshRun();
        int gap = lay(12, 0, 0, 0);
        frames(2000, () -> find(0, -1) != null && ahead(find(0, -1)) < 5.0f);
        g.runner.jump();
        past(gap);
        assertFalse("jumped the gap", Runner.isDead);

        // 11: only the left half of the piece
        freshRun();
        int half = lay(12, 11, 0, 0);
        past(half);
        assertTrue("centre runner on a left half", Runner.isDead);

        freshRun();
        half = lay(12, 11, 0, 0);
        g.runner.onTilt(0.15f);
        past(half);
        assertFalse("left runner on a left half", Runner.isDead);
    }

    @Test
    public void crashesUnlessSlidUnderTreesOrJumpedHighOverTheRestAndIsCaughtAtTheSide() throws Exception {
        // map code -> obstacle row; 5 and 10 (103, 104) pass only sliding, the rest only jumping
        int[][] kinds = {{5, 103}, {10, 104}, {6, 101}, {7, 102}, {13, 105}, {14, 106}, {23, 107}};
        for (int[] kind : kinds) {
            for (int action = 0; action < 3; action++) {
                GameScreen g = freshRun();
                lay(12, 1, kind[0], 0);
                frames(2000, () -> find(-1, kind[1]) != null && ahead(find(-1, kind[1])) < find(-1, kind[1]).obstacle.speed + 0.6f);
                ObjectInstance piece = find(-1, kind[1]);
                assertNotNull(piece);
                if (action == 1) {
                    g.runner.jump();
                } else if (action == 2) {
                    g.runner.slide();
                }
                frames(60, () -> false);
                boolean slideKind = kind[1] == 103 || kind[1] == 104;
                boolean passes = slideKind ? action == 2 : action == 1;
                assertEquals("row " + kind[1] + " action " + action, !passes, Runner.isGameOver);
            }
        }

        // into the side once the chaser has gone: a stagger back to 33% and the chaser comes;
        // into the other side while it is close: caught
        GameScreen g = freshRun();
        frames(400, () -> !g.monster.active);
        g.runner.dodgeLeft();
        frames(20, () -> g.runner.data.state == Runner.ANIM_STAGGER);
        assertEquals(Game.screenWidth * 33 / 100, g.runner.from.x);
        assertTrue(g.monster.active);
        assertFalse(Runner.isGameOver);
        for (int i = 0; i < 300 && g.runner.data.state == Runner.ANIM_STAGGER; i++) {
            g.update();
            Thread.sleep(10);
        }
        g.runner.dodgeRight();
        frames(30, () -> false);
        assertTrue(Runner.isGameOver);
    }

    @Test
    public void takesCoinsInItsLaneOnlyAndRaisesTheMultiplierAfter300() throws Exception {
        GameScreen g = freshRun();
        // left, middle and right coins on three pieces; the runner tilts to the left lane
        lay(12, 1, 0, 15);
        lay(14, 1, 0, 16);
        int last = lay(16, 1, 0, 17);
        g.runner.onTilt(0.15f);
        past(last);
        assertTrue(g.runner.from.x <= Game.screenWidth * 40 / 100);
        assertEquals(3, Runner.score);

        // high in a jump the middle coins stay
        freshRun();
        lay(12, 1, 0, 16);
        frames(2000, () -> TrackWorld.coins.size() > 0
                && ahead(((AppUtil) TrackWorld.coins.elementAt(0)).piece) < 5.5f);
        g.runner.jump();
        frames(30, () -> false);
        assertEquals(0, Runner.score);

        // more than 300 in a row: multiplier 2, the row starts again, texts; distance grows by it
        freshRun();
        Runner.comboCount = 300;
        lay(12, 1, 0, 16);
        frames(2000, () -> Runner.score == 3);
        assertEquals(2, Runner.multiplier);
        assertEquals(2, Runner.comboCount);
        assertEquals(3, MessageQueueHolder.queue.items.size());
        assertEquals("2x", ((TimedEvent) MessageQueueHolder.queue.items.elementAt(2)).name);
        // the three texts leave together when their two seconds are up
        Thread.sleep(2100);
        g.update();
        assertEquals(0, MessageQueueHolder.queue.items.size());
        float d = Runner.distance;
        float speed = Runner.scrollSpeed;
        g.update();
        assertEquals(speed * 2, Runner.distance - d, 0.0001f);

        // at 4 it stays 4
        Runner.multiplier = 4;
        Runner.comboCount = 300;
        lay(12, 1, 0, 16);
        frames(2000, () -> Runner.score == 6);
        assertEquals(4, Runner.multiplier);

        // the speed ramps up over a run; a restarted run starts again at the first speed and 1x
        assertTrue(Runner.scrollSpeed > Runner.SCROLL_SPEED_INITIAL);
        restart(g);
        g.update();
        assertEquals(1, Runner.multiplier);
        assertEquals(Runner.SCROLL_SPEED_INITIAL, Runner.distance, 0.00001f);
    }

    @Test
    public void turnsAtCornersAndTheTrackKeepsGoing() throws Exception {
        // right corner (map 4): 6 turns right, the pieces past it stay and the run goes on along +x
        GameScreen g = freshRun();
        lay(12, 4, 0, 0);
        frames(2000, () -> find(3, -1) != null && ahead(find(3, -1)) < 4.0f);
        // a corner has no decoration, though its piece had one in its last use
        assertEquals(null, find(3, -1).decoration);
        int past = 0;
        for (int i = 0; i < 10; i++) {
            past += TransformUtil.getTranslationX(TrackWorld.pieces.get(i).transform) > 1 ? 1 : 0;
        }
        assertTrue(past > 0);
        g.runner.dodgeRight();
        assertEquals(1.0f, Runner.direction[0], 0.0001f);
        assertEquals(0.0f, Runner.direction[2], 0.0001f);
        // the camera swings round in three frames and the new line comes under the runner
        frames(3, () -> false);
        assertEquals(0.0f, TransformUtil.getTranslationZ(TrackWorld.pieces.get(9).transform), 0.3f);
        int laid = g.sceneObjects.mapLoader.currentMap.frameCount;
        frames(400, () -> false);
        assertFalse(Runner.isDead);
        assertTrue(g.sceneObjects.mapLoader.currentMap.frameCount > laid + 15);
        assertEquals(1.0f, TrackWorld.forward[0], 0.0001f);

        // the wrong way at a right corner, and no turn at all, both end the run
        freshRun();
        lay(12, 4, 0, 0);
        frames(2000, () -> find(3, -1) != null && ahead(find(3, -1)) < 4.0f);
        g.runner.dodgeLeft();
        assertTrue(Runner.isDead);

        freshRun();
        past(lay(12, 4, 0, 0));
        assertTrue(Runner.isDead);

        // both-way corner (map 2) turned left: the pieces laid to the right are mirrored and it goes on
        freshRun();
        lay(12, 2, 0, 0);
        frames(2000, () -> find(4, -1) != null && ahead(find(4, -1)) < 4.0f);
        assertTrue(g.sceneObjects.turnedAround);
        g.runner.dodgeLeft();
        assertEquals(-1.0f, Runner.direction[0], 0.0001f);
        assertFalse(g.sceneObjects.turnedAround);
        assertTrue(TransformUtil.getTranslationX(TrackWorld.pieces.get(9).transform) < -1);
        frames(400, () -> false);
        assertFalse(Runner.isDead);
        assertEquals(-1.0f, TrackWorld.forward[0], 0.0001f);
    }

    @Test
    public void recyclingKeepsTenPiecesEndToEnd() throws Exception {
        GameScreen g = freshRun();
        lay(3, 1, 5, 16);
        int laid = g.sceneObjects.mapLoader.currentMap.frameCount;
        frames(2000, () -> find(-1, 103) != null && ahead(find(-1, 103)) < 2.6f + 0.6f);
        g.runner.slide();
        frames(600, () -> false);
        assertFalse(Runner.isGameOver);
        assertEquals(3, Runner.score);
        assertTrue(g.sceneObjects.mapLoader.currentMap.frameCount > laid + 30);
        assertEquals(10, field(TrackWorld.pieces, RingQueue.class, "count"));
        for (int i = 1; i < 10; i++) {
            assertEquals(4.0f, ahead(TrackWorld.pieces.get(i)) - ahead(TrackWorld.pieces.get(i - 1)), 0.01f);
        }
        // the obstacle and coins went with their piece
        assertEquals(0, TrackWorld.billboards.size());
        assertEquals(0, TrackWorld.coins.size());
    }
}
