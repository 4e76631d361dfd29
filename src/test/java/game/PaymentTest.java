package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.payment.priv.CarrierPriceList;
import com.nokia.payment.priv.SettingsStore;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PreferenceStore;

import game.com.nokia.payment.PurchaseData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubserver.StubServer;

/** The ad-free purchase through the provider the MIDlet holds, and the payment library's price list. */
public class PaymentTest extends EmulatorTest {

    static StubServer stub;

    static {
        try {
            stub = StubServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + stub.port());
    }

    /** Runs the task and returns what it printed (it still goes to the console too). */
    static String printed(Runnable task) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true) {
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                old.write(b, off, len);
            }
        });
        try {
            task.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    static void mnc(String value) {
        System.setProperty("com.nokia.mid.mnc", value);
    }

    static void storePrices(String mcc, String prices) throws Exception {
        SettingsStore store = new SettingsStore();
        store.write("Prices-" + mcc, prices);
        store.close();
    }

    @Test
    public void firstStartMadeAnUnpaidStatusForTheProvider() {
        assertTrue(GameMIDlet.instance.iapProvider instanceof i);
        assertNotNull(PreferenceStore.readValue("iap_uid"));
        assertEquals("0", PreferenceStore.readValue("iap_status"));
        assertFalse(GameMIDlet.iap);
    }

    @Test
    public void purchaseIsAnsweredUnpaidOrOpensTheSetup() {
        String status = PreferenceStore.readValue("iap_status");
        String out = printed(() -> GameMIDlet.instance.iapProvider.purchase());
        assertTrue(out, out.contains("NPay: purchase of 1307658 not completed"));
        assertFalse(GameMIDlet.iap);
        assertEquals(status, PreferenceStore.readValue("iap_status"));

        System.setProperty("npay.available", "false");
        try {
            out = printed(() -> GameMIDlet.instance.iapProvider.purchase());
        } finally {
            System.clearProperty("npay.available");
        }
        assertTrue(out, out.contains("NPay: setup requested for Runner 3D"));
        assertFalse(out, out.contains("purchase of"));
        assertFalse(GameMIDlet.iap);
    }

    @Test
    public void paidAnswerIsStoredAndAcceptedAtRestart() {
        i provider = (i) GameMIDlet.instance.iapProvider;
        try {
            provider.purchaseCompleted(new PurchaseData(null, "9999999", PurchaseData.PURCHASE_SUCCESS, "", null));
            assertFalse(GameMIDlet.iap);
            assertEquals("0", PreferenceStore.readValue("iap_status"));

            provider.purchaseCompleted(new PurchaseData(null, "1307658", PurchaseData.PURCHASE_SUCCESS, "", null));
            assertTrue(GameMIDlet.iap);
            String status = PreferenceStore.readValue("iap_status");
            assertNotEquals("0", status);

            // a restart: the stored settings are loaded again and a new provider checks them
            GameMIDlet.iap = false;
            AppUtil.initialize();
            new i();
            assertTrue(GameMIDlet.iap);

            // a status that does not match the uid is refused
            GameMIDlet.iap = false;
            PreferenceStore.saveValue("iap_status", status + "1");
            AppUtil.initialize();
            new i();
            assertFalse(GameMIDlet.iap);
        } finally {
            PreferenceStore.saveValue("iap_status", "0");
            GameMIDlet.iap = false;
        }
    }

    @Test
    public void mccComesFromThePropertyElseTheStoredHome() {
        mnc("24405");
        assertEquals("244", CarrierPriceList.getMcc());

        mnc("");
        CarrierPriceList.setHomeMcc("234");
        assertEquals("234", CarrierPriceList.getHomeMcc());
        assertEquals("234", CarrierPriceList.getMcc());
        // a property too short for a code falls back to the stored home code too
        mnc("24");
        assertEquals("234", CarrierPriceList.getMcc());

        CarrierPriceList.setHomeMcc("23");
        assertEquals("NA", CarrierPriceList.getHomeMcc());
        assertEquals("NA", CarrierPriceList.getMcc());
    }

    @Test
    public void priceTablesByMccWithStoredOverride() throws Exception {
        mnc("24405");
        Hashtable info = CarrierPriceList.getPriceInfo();
        assertEquals("244", info.get("MCC"));
        assertEquals("EUR", info.get("Currency"));
        assertArrayEquals(new String[] {"1", "2", "3", "5", "7", "10", "15", "20"}, (String[]) info.get("PriceList"));

        mnc("31001");
        info = CarrierPriceList.getPriceInfo();
        assertEquals("USD", info.get("Currency"));
        assertEquals(15, ((String[]) info.get("PriceList")).length);
        assertEquals("0.99", ((String[]) info.get("PriceList"))[0]);

        mnc("99901");
        info = CarrierPriceList.getPriceInfo();
        assertEquals("", info.get("Currency"));
        assertEquals("?", ((String[]) info.get("PriceList"))[0]);

        storePrices("234", "234:GBX:2=1.49:1=0.79");
        mnc("23415");
        info = CarrierPriceList.getPriceInfo();
        assertEquals("GBX", info.get("Currency"));
        assertArrayEquals(new String[] {"0.79", "1.49"}, (String[]) info.get("PriceList"));

        // an override whose indexes leave a gap keeps the built-in list and its currency
        storePrices("228", "228:EUR:1=0.99:3=2.99");
        mnc("22801");
        info = CarrierPriceList.getPriceInfo();
        assertEquals("1.5", ((String[]) info.get("PriceList"))[0]);
        assertEquals("CHF", info.get("Currency"));
    }

    @Test
    public void splitAndChapiProgress() {
        assertArrayEquals(new String[] {"a", "", "b"}, CarrierPriceList.split("a::b", ":"));
        assertArrayEquals(new String[] {"ab", "cd", ""}, CarrierPriceList.split("ab--cd--", "--"));
        assertArrayEquals(new String[] {"x"}, CarrierPriceList.split("x", ":"));
        assertNull(CarrierPriceList.split(null, ":"));

        assertFalse(CarrierPriceList.isChapiProgress());
        CarrierPriceList.setChapiProgress(true);
        assertTrue(CarrierPriceList.isChapiProgress());
        CarrierPriceList.setChapiProgress(false);
        assertFalse(CarrierPriceList.isChapiProgress());
    }

    @Test
    public void requestPricesStoresTheFetchedStringAndTellsTheListener() throws Exception {
        BlockingQueue<String> told = new ArrayBlockingQueue<>(2);
        mnc("40411");
        CarrierPriceList.requestPrices("http://prices.example/prices?mcc=404", prices -> told.add(String.valueOf(prices)));
        assertEquals("404:INR:1=19:2=29:3=49", told.poll(10, TimeUnit.SECONDS));
        assertTrue(StubServer.log().contains("prices: mcc=404 -> 404:INR:1=19:2=29:3=49"));
        Hashtable info = CarrierPriceList.getPriceInfo();
        assertEquals("INR", info.get("Currency"));
        assertArrayEquals(new String[] {"19", "29", "49"}, (String[]) info.get("PriceList"));

        // no prices for that code: the listener gets null and the built-in table stays
        mnc("50502");
        CarrierPriceList.requestPrices("http://prices.example/prices?mcc=505", prices -> told.add(String.valueOf(prices)));
        assertEquals("null", told.poll(10, TimeUnit.SECONDS));
        assertEquals("AUD", CarrierPriceList.getPriceInfo().get("Currency"));
    }
}
