package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.GameMIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubserver.StubServer;

/** The tracker's page view, events and visit session as the stand-in server sees them (issue 9). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnalyticsTest extends EmulatorTest {
    static final String ACCOUNT = "UA-0000000-1";

    /** Shadows EmulatorTest's: the tracking URL must reach the stub from the MIDlet's start on. */
    @BeforeClass
    public static void startMIDlet() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        EmulatorTest.startMIDlet();
    }

    @Test
    public void pageViewAtStartThenAdParamsAndGameplayEventFromARun() throws Exception {
        StringUtil session = GameMIDlet.tracker.gaInfo;
        String utma = "__utma=" + ACCOUNT.hashCode() + "." + session.getUserId() + "." + session.getFirstVisit() + "."
                + session.getLastVisit() + "." + session.getCurrentVisit() + "." + session.getVisitNumber() + ";";
        String view = waitForLog("analytics: ", "utmp=/");
        assertEquals(ACCOUNT, param(view, "utmac"));
        assertEquals(utma, param(view, "utmcc"));

        waitFor(() -> Game.currentCanvas instanceof MenuState, 8000);
        Thread.sleep(300);
        tap(120, 73);
        String ad = waitForLog("ad request: ", "");
        assertTrue(ad, ad.contains(" gaID=" + ACCOUNT + " customUA=" + GameMIDlet.tracker.getCustomUserAgent() + " "));
        // run a few seconds, pause (right soft key) and quit
        waitFor(() -> Runner.distance > 20, 30000);
        key(-7);
        tap(60, 117);
        String event = waitForLog("analytics: ", "gameplayTimeSeconds");
        assertTrue(event, param(event, "utme").matches("5\\(/GamePlayView\\*gameplayTimeSeconds\\*[1-9][0-9]*\\)"));
        assertEquals("event", param(event, "utmt"));
        assertEquals(utma, param(event, "utmcc"));
        assertEquals("240x320", param(event, "utmsr"));
    }

    @Test
    public void sessionCountsANewVisitOnlyAfterTheIdleTime() throws Exception {
        UrlEncoder stored = new UrlEncoder(ACCOUNT + "_v11");
        int visits = stored.getInt("visitNumber");
        long current = stored.getLong("currentVisitTimestamp");
        long now = System.currentTimeMillis() / 1000;

        // idle 1700 s of 1800: the same visit
        String event = errorQuitAfterIdle(1700);
        assertTrue(param(event, "utmcc").endsWith("." + current + "." + visits + ";"));

        // idle 1801 s: a new visit, the old one becomes the previous
        event = errorQuitAfterIdle(1801);
        String[] utma = param(event, "utmcc").split("[.;]");
        assertEquals(current, Long.parseLong(utma[3]));
        assertTrue(Long.parseLong(utma[4]) >= now);
        assertEquals(visits + 1, Integer.parseInt(utma[5]));
        assertEquals(visits + 1, new UrlEncoder(ACCOUNT + "_v11").getInt("visitNumber"));
        GameMIDlet.instance.display.setCurrent(GameMIDlet.instance.gameCanvas);
    }

    /**
     * Ages the stored session's last request by the given seconds, starts the tracker as the MIDlet
     * does, and returns the errorQuit event it sends.
     */
    static String errorQuitAfterIdle(int seconds) throws Exception {
        UrlEncoder stored = new UrlEncoder(ACCOUNT + "_v11");
        stored.putLong("lastRequestTimestamp", System.currentTimeMillis() / 1000 - seconds);
        stored.save();
        GameMIDlet.tracker = new Tracker(ACCOUNT);
        int from = StubServer.log().size();
        AppUtil.showErrorAndQuit("Idle " + seconds);
        String event = waitForLog("analytics: ", "errorQuit", from);
        assertEquals("5(/PlatformService*errorQuit*Idle " + seconds + ")", param(event, "utme"));
        return event;
    }

    static String waitForLog(String prefix, String part) throws Exception {
        return waitForLog(prefix, part, 0);
    }

    /** Waits for the first stub log line from the index on that starts with prefix and holds part. */
    static String waitForLog(String prefix, String part, int from) throws Exception {
        String[] found = new String[1];
        waitFor(() -> {
            for (int i = from; i < StubServer.log().size(); i++) {
                String line = StubServer.log().get(i);
                if (line.startsWith(prefix) && line.contains(part)) {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    /** A parameter of an analytics log line (its decoded query). */
    static String param(String line, String name) {
        for (String pair : line.substring(line.indexOf(' ') + 1).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
