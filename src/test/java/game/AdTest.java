package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.GameMIDlet;

import java.awt.image.BufferedImage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import stubserver.StubServer;

/** The middle ad (MiddleAdScreen), the end ad (AdScreen), update notices and the no-connection dialog, against the stub ad server. */
public class AdTest extends EmulatorTest {

    static final String HOST = "http://adserver.example";
    static final String CLICK = HOST + "/click";
    static StubServer stub;
    static File adFile;
    /** The URLs the game asked the device to open (Headless answers platformRequest false). */
    static final List<String> opened = Collections.synchronizedList(new ArrayList<String>());
    /** How often the MIDlet called notifyDestroyed. */
    static volatile int exits;

    static {
        try {
            stub = StubServer.start(0);
            adFile = File.createTempFile("adfile", ".txt");
            adFile.deleteOnExit();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + stub.port());
        System.setProperty("stub.adfile", adFile.getPath());
    }

    /**
     * Headless ends a MIDlet that calls notifyDestroyed (it starts its launcher, and the game thread then hangs in
     * serviceRepaints), so the emulator the MIDlet reports to is wrapped: notifyDestroyed is counted and the game
     * kept, platformRequest is recorded and answered by Headless.
     */
    @BeforeClass
    @SuppressWarnings("unchecked")
    public static void observeExitAndPlatformRequests() throws Exception {
        MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(AdTest.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("notifyDestroyed")) {
                        exits++;
                        return null;
                    } else if (method.getName().equals("destroyMIDletContext")) {
                        return null;
                    } else if (method.getName().equals("platformRequest")) {
                        opened.add((String) args[0]);
                    }
                    return method.invoke(emulator, args);
                }));
        // MIDletBridge drops the destroyed MIDlet's context after telling the emulator: keep the game's
        Field contexts = MIDletBridge.class.getDeclaredField("midletContexts");
        contexts.setAccessible(true);
        contexts.set(null, new WeakHashMap<Object, Object>((Map<Object, Object>) contexts.get(null)) {
            public Object remove(Object key) {
                return key == GameMIDlet.instance ? get(key) : super.remove(key);
            }
        });
    }

    /** Writes the ad the stub answers: the given tags, then defaults (AdData reads the first of each tag). */
    static void ad(String tags) throws Exception {
        Files.write(adFile.toPath(), (tags + "<type>ad</type><adType>banner</adType><action>0</action><actionT>300</actionT>"
                + "<clickWait>300</clickWait><isFlipButtons>false</isFlipButtons><showFullScreen>false</showFullScreen>"
                + "<rotation>0</rotation><isResize>false</isResize><scale>1</scale><isMandatory>false</isMandatory>"
                + "<clickText>Open</clickText><skipText>Skip</skipText><title>Ad</title><text>Ad text</text>"
                + "<positiveText>Visit</positiveText><negativeText>Later</negativeText><bgColor>203060</bgColor>"
                + "<textColor>FFFF00</textColor><positiveButtonImgUrl>" + HOST + "/yes.png</positiveButtonImgUrl>"
                + "<negativeButtonImgUrl>" + HOST + "/no.png</negativeButtonImgUrl><clickUrl>" + CLICK + "</clickUrl>"
                + "<imgUrl>" + HOST + "/ad.png</imgUrl><beaconList><count>2</count><1>" + HOST + "/beacon</1><2>" + HOST
                + "/pixel.gif</2></beaconList>").getBytes());
    }

    /** Whether the stub logged a line that starts so. */
    static boolean logged(String start) {
        synchronized (StubServer.log()) {
            return StubServer.log().stream().anyMatch(l -> l.startsWith(start));
        }
    }

    /** The flat colour the stub gives the image at this path. */
    static int colour(String path) {
        return path.hashCode() & 0xffffff;
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Before
    public void atMenu() throws Exception {
        GameMIDlet.iap = false;
        waitFor(() -> Game.currentCanvas != null && !(Game.currentCanvas instanceof LogoScreen), 15000);
        reset();
        StubServer.log().clear();
        opened.clear();
    }

    /** Puts up a fresh full-screen menu unless one is up (after an exit the game runs on here, where it left). */
    static void reset() throws Exception {
        if (!(Game.currentCanvas instanceof MenuState) || field(Game.currentCanvas, MenuState.class, "background") == null) {
            GameMIDlet.instance.gameCanvas.setFullScreenMode(true);
            Game.currentCanvas = new MenuState();
        }
        menu();
    }

    /** Waits until the menu is up and takes taps. */
    static void menu() throws Exception {
        waitFor(() -> Game.currentCanvas instanceof MenuState && field(Game.currentCanvas, MenuState.class, "screenOffset") != null, 5000);
    }

    static void back() throws Exception {
        GameMIDlet.instance.gameCanvas.commandAction(new Command("Back", Command.BACK, 1), GameMIDlet.instance.gameCanvas);
        Thread.sleep(150);
    }

    /** Plays a run from the menu and leaves it for the menu by the pause screen's Quit; returns what comes up. */
    static Screen playAndLeave(boolean adServed) throws Exception {
        menu();
        StubServer.log().clear();
        tap(100, 70);
        waitFor(() -> Game.currentCanvas instanceof GameScreen && (Integer) field(null, GameScreen.class, "state") == 101, 20000);
        if (adServed) {
            waitFor(() -> logged("ad request: adLocation=middle"), 5000);
        }
        Thread.sleep(500);
        back();
        tap(40, 115);
        waitFor(() -> !(Game.currentCanvas instanceof GameScreen), 2000);
        return Game.currentCanvas;
    }

    /** Quit on the menu: returns the end ad screen it opens. */
    static AdScreen quit() throws Exception {
        menu();
        StubServer.log().clear();
        opened.clear();
        tap(100, 220);
        waitFor(() -> Game.currentCanvas instanceof AdScreen, 2000);
        return (AdScreen) Game.currentCanvas;
    }

    /** Quit on the menu, then waits until the end ad is on screen. */
    static AdScreen endAd() throws Exception {
        AdScreen screen = quit();
        waitFor(() -> screen.state == 2, 5000);
        return screen;
    }

    /** Waits for one more exit than the given count (the MIDlet's notifyDestroyed). */
    static void exited(int before) throws Exception {
        waitFor(() -> exits == before + 1, 5000);
        Thread.sleep(100);
        assertEquals(before + 1, exits);
        reset();
    }

    /** Answers the dialog GameMIDlet shows (the option counted from 1) and returns its options. */
    static List<String> answer(int option) throws Exception {
        List<String> labels = dialog();
        choose(option);
        return labels;
    }

    /** Waits for GameMIDlet's dialog and returns its options. */
    static List<String> dialog() throws Exception {
        waitFor(() -> field(GameMIDlet.instance, GameMIDlet.class, "dialogCommands") != null, 5000);
        List<String> labels = new ArrayList<>();
        for (Command c : (Command[]) field(GameMIDlet.instance, GameMIDlet.class, "dialogCommands")) {
            labels.add(c.getLabel());
        }
        return labels;
    }

    /** Chooses an option of the dialog that is up, as its command does on the device. */
    static void choose(int option) throws Exception {
        Command[] commands = (Command[]) field(GameMIDlet.instance, GameMIDlet.class, "dialogCommands");
        waitFor(() -> GameMIDlet.instance.display.getCurrent() instanceof Alert, 5000);
        GameMIDlet.instance.commandAction(commands[option - 1], GameMIDlet.instance.display.getCurrent());
        waitFor(() -> field(GameMIDlet.instance, GameMIDlet.class, "dialogCommands") != commands, 2000);
    }

    /** The canvas's commands, in the order they were added. */
    @SuppressWarnings("unchecked")
    static List<Command> commands() throws Exception {
        java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return new ArrayList<Command>((Vector<Command>) m.invoke(GameMIDlet.instance.gameCanvas));
    }

    /** Paints the current screen off-screen, saves it to /tmp/ads2_name.png and returns its pixels. */
    static int[] shot(String name) throws Exception {
        int[] pixels = screen();
        BufferedImage image = new BufferedImage(w(), h(), BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w(), h(), pixels, 0, Game.screenWidth);
        ImageIO.write(image, "png", new File("/tmp/ads2_" + name + ".png"));
        return pixels;
    }

    static int at(int[] pixels, int x, int y) {
        return pixels[y * Game.screenWidth + x] & 0xffffff;
    }

    static int count(int[] pixels, int rgb) {
        return (int) Arrays.stream(pixels).filter(p -> (p & 0xffffff) == rgb).count();
    }

    static int w() {
        return GameMIDlet.instance.gameCanvas.getWidth();
    }

    static int h() {
        return GameMIDlet.instance.gameCanvas.getHeight();
    }

    @Test
    public void middleAdIsFetchedAtRunStartAndShownOnLeavingTheRun() throws Exception {
        ad("");
        Screen s = playAndLeave(true);
        assertTrue(s instanceof MiddleAdScreen);
        // AdCanvas posts the parameters it gathered at the start
        assertTrue(logged("ad request: adLocation=middle gaID=UA-0000000-1 customUA=CustomUA"));
        assertTrue(StubServer.log().contains("image: " + HOST + "/ad.png"));
        waitFor(() -> StubServer.log().contains("beacon: " + HOST + "/beacon") && StubServer.log().contains("image: " + HOST + "/pixel.gif"), 3000);
        int[] p = shot("middle_banner");
        assertEquals(0, at(p, 2, 2));
        assertEquals(colour("/ad.png"), at(p, w() / 2, h() / 2));
        tap(w() - 10, h() - 10);
        assertEquals(Arrays.asList(CLICK), opened);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 2000);
    }

    @Test
    public void middleAdNoOrBackReturnsToTheMenuAndTheClickKeyOpens() throws Exception {
        ad("");
        assertTrue(playAndLeave(true) instanceof MiddleAdScreen);
        tap(10, h() - 10);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 2000);
        assertTrue(playAndLeave(true) instanceof MiddleAdScreen);
        back();
        waitFor(() -> Game.currentCanvas instanceof MenuState, 2000);
        assertTrue(playAndLeave(true) instanceof MiddleAdScreen);
        key(-6);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 2000);
        assertEquals(0, opened.size());
        assertTrue(playAndLeave(true) instanceof MiddleAdScreen);
        key(-7);
        assertEquals(Arrays.asList(CLICK), opened);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 2000);
    }

    @Test
    public void eachAdTypeInTheMiddleAd() throws Exception {
        ad("<adType>text</adType>");
        assertTrue(playAndLeave(true) instanceof MiddleAdScreen);
        int[] p = shot("middle_text");
        assertEquals(0, count(p, colour("/ad.png")));
        assertTrue(count(p, 190 << 16) > 0);
        assertFalse(StubServer.log().contains("image: " + HOST + "/ad.png"));
        key(-6);

        ad("<adType>custom</adType>");
        playAndLeave(true);
        waitFor(() -> at(screen(), w() - 5, h() - 5) == colour("/yes.png"), 3000);
        p = shot("middle_custom");
        assertEquals(0x203060, at(p, 2, 2));
        assertEquals(colour("/ad.png"), at(p, w() / 2, h() / 2));
        assertTrue(count(p, 0xffff00) > 0);
        assertEquals(colour("/no.png"), at(p, 5, h() - 5));
        tap(90, h() - 45);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 2000);
        assertEquals(0, opened.size());

        ad("<adType>call</adType>");
        playAndLeave(true);
        waitFor(() -> at(screen(), w() / 2, h() / 2) == colour("/ad.png"), 3000);
        shot("middle_call");
        tap(w() / 2, h() / 2);
        assertEquals(Arrays.asList(CLICK), opened);

        // an image sent without a length (chunked) shows too
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            int[] flat = new int[5000];
            Arrays.fill(flat, 0x123456);
            BufferedImage image = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 100, 50, flat, 0, 100);
            ex.sendResponseHeaders(200, 0);
            ImageIO.write(image, "png", ex.getResponseBody());
            ex.close();
        });
        chunked.start();
        ad("<adType>call</adType><imgUrl>http://127.0.0.1:" + chunked.getAddress().getPort() + "/ad.png</imgUrl>");
        playAndLeave(true);
        waitFor(() -> at(screen(), w() / 2, h() / 2) == 0x123456, 3000);
        chunked.stop(0);
        key(-6);

        ad("<adType>prompt</adType>");
        playAndLeave(true);
        assertEquals(Arrays.asList("Visit", "Later"), dialog());
        Alert alert = (Alert) GameMIDlet.instance.display.getCurrent();
        assertEquals("Ad", alert.getTitle());
        assertEquals("Ad text", alert.getString());
        assertEquals(100, alert.getImage().getWidth());
        choose(1);
        waitFor(() -> opened.size() == 2 && Game.currentCanvas instanceof MenuState, 2000);

        ad("<adType>prompt</adType><isFlipButtons>true</isFlipButtons>");
        playAndLeave(true);
        assertEquals(Arrays.asList("Later", "Visit"), answer(1));
        waitFor(() -> Game.currentCanvas instanceof MenuState, 2000);
        assertEquals(2, opened.size());
    }

    @Test
    public void endAdOfEachTypeOnQuit() throws Exception {
        ad("");
        int before = exits;
        AdScreen screen = quit();
        waitFor(() -> screen.state == 2 && StubServer.log().contains("beacon: " + HOST + "/beacon"), 5000);
        assertTrue(StubServer.log().contains("image: " + HOST + "/pixel.gif"));
        assertTrue(logged("ad request: adLocation=end"));
        waitFor(() -> at(screen(), w() / 2, h() / 2) == colour("/ad.png"), 3000);
        shot("end_banner");
        List<Command> c = commands();
        Command skip = c.get(c.size() - 1);
        assertEquals("Open", c.get(c.size() - 2).getLabel());
        assertEquals(Command.OK, c.get(c.size() - 2).getCommandType());
        assertEquals("Skip", skip.getLabel());
        assertEquals(Command.CANCEL, skip.getCommandType());
        GameMIDlet.instance.gameCanvas.commandAction(skip, GameMIDlet.instance.gameCanvas);
        exited(before);
        assertEquals(0, opened.size());

        // swapped commands; Click opens the URL and closes after clickWait ms
        ad("<adType>text</adType><isFlipButtons>true</isFlipButtons><clickWait>600</clickWait>");
        endAd();
        int[] p = shot("end_text");
        assertTrue(count(p, 190 << 16) > 0);
        assertEquals(0, count(p, colour("/ad.png")));
        c = commands();
        assertEquals("Skip", c.get(c.size() - 2).getLabel());
        assertEquals(Command.BACK, c.get(c.size() - 2).getCommandType());
        Command open = c.get(c.size() - 1);
        assertEquals("Open", open.getLabel());
        before = exits;
        GameMIDlet.instance.gameCanvas.commandAction(open, GameMIDlet.instance.gameCanvas);
        assertEquals(Arrays.asList(CLICK), opened);
        Thread.sleep(300);
        assertEquals(before, exits);
        exited(before);

        ad("<adType>custom</adType>");
        endAd();
        waitFor(() -> at(screen(), w() - 5, h() - 5) == colour("/yes.png"), 3000);
        p = shot("end_custom");
        assertEquals(0x203060, at(p, 2, 2));
        assertEquals(colour("/no.png"), at(p, 5, h() - 5));
        before = exits;
        tap(90, h() - 45);
        exited(before);
        assertEquals(0, opened.size());

        ad("<adType>call</adType>");
        endAd();
        waitFor(() -> at(screen(), w() / 2, h() / 2) == colour("/ad.png"), 3000);
        shot("end_call");
        before = exits;
        back();
        exited(before);

        ad("<adType>prompt</adType>");
        before = exits;
        quit();
        assertEquals(Arrays.asList("Visit", "Later"), answer(2));
        exited(before);
        assertEquals(0, opened.size());
    }

    @Test
    public void timedClick() throws Exception {
        ad("<adType>text</adType><action>1</action><actionT>600</actionT>");
        assertTrue(playAndLeave(true) instanceof MiddleAdScreen);
        assertEquals(0, opened.size());
        waitFor(() -> opened.size() == 1, 3000);
        assertEquals(CLICK, opened.get(0));
        waitFor(() -> Game.currentCanvas instanceof MenuState, 2000);

        // no timed click once the player left the ad
        ad("<action>1</action><actionT>600</actionT>");
        assertTrue(playAndLeave(true) instanceof MiddleAdScreen);
        key(-6);
        Thread.sleep(1000);
        assertEquals(1, opened.size());
        waitFor(() -> Game.currentCanvas instanceof MenuState, 2000);

        int before = exits;
        endAd();
        assertEquals(0, opened.size());
        waitFor(() -> opened.size() == 1, 3000);
        exited(before);
    }

    @Test
    public void updateNotice() throws Exception {
        ad("<type>update</type>");
        int before = exits;
        playAndLeave(true);
        assertEquals(Arrays.asList("Yes", "No"), answer(1));
        waitFor(() -> opened.size() == 1, 2000);
        exited(before);

        playAndLeave(true);
        answer(2);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 2000);
        Thread.sleep(300);
        assertEquals(before + 1, exits);

        ad("<type>update</type><isMandatory>true</isMandatory>");
        playAndLeave(true);
        answer(2);
        exited(before + 1);

        // the end ad's update notice
        quit();
        answer(2);
        exited(before + 2);
        assertEquals(0, opened.size());
    }

    @Test
    public void noAdOrNoConnectionDialog() throws Exception {
        IapService provider = GameMIDlet.instance.iapProvider;
        final boolean[] bought = new boolean[1];
        try {
            GameMIDlet.instance.iapProvider = null;
            Files.write(adFile.toPath(), "No Ad".getBytes());
            int before = exits;
            quit();
            // the end ad exits first, then asks
            assertEquals(Arrays.asList("Retry", "Exit"), dialog());
            assertEquals(before + 1, exits);
            choose(2);
            exited(before + 1);
            assertTrue(logged("ad request: adLocation=end") && StubServer.log().get(0).endsWith("-> No Ad"));

            ad("");
            stub.stop();
            assertTrue(playAndLeave(false) instanceof MenuState);
            before = exits;
            AdScreen screen = quit();
            assertEquals(Arrays.asList("Retry", "Exit"), dialog());
            assertEquals(before + 1, exits);
            assertEquals(1, screen.state);
            shot("end_wait");
            GameMIDlet.instance.iapProvider = new IapService() {
                public void purchase() {
                    bought[0] = true;
                }
            };
            // a busy display makes the change back from this dialog after the retry has failed again
            GameMIDlet.instance.display.callSerially(() -> {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            });
            choose(1);
            assertEquals(Arrays.asList("Retry", "Buy Ad-free", "Exit"), answer(2));
            waitFor(() -> bought[0], 2000);
            exited(before + 2);
        } finally {
            stub = StubServer.start(0);
            System.setProperty("http.proxyPort", "" + stub.port());
            GameMIDlet.instance.iapProvider = provider;
        }
    }

    @Test
    public void adFreeFetchesNoAd() throws Exception {
        ad("");
        GameMIDlet.iap = true;
        assertTrue(playAndLeave(false) instanceof MenuState);
        int before = exits;
        menu();
        tap(100, 220);
        waitFor(() -> exits == before + 1, 2000);
        waitFor(() -> Game.currentCanvas instanceof MenuState, 2000);
        assertFalse(logged("ad request"));
    }
}
