/*
 * Implements the in-app purchase that unlocks the game. The constructor picks the product id from
 * the network code, creates the payment manager with this object as listener, and restores
 * GameMIDlet.iap from the stored preferences. purchase() starts setup or buys the product. On
 * status 0 or 2 for the main product, purchaseCompleted sets the flag and stores a code derived
 * from the saved user id, so later launches restore it. Both listener callbacks first wait until
 * the constructor has marked the manager ready.
 */
package game;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PreferenceStore;

import game.com.nokia.payment.NPayListener;
import game.com.nokia.payment.NPayManager;
import game.com.nokia.payment.ProductData;
import game.com.nokia.payment.PurchaseData;

import java.util.Random;

public class i extends IapService implements NPayListener {

    public i() {
        try {
            // A missing property throws here, and the catch keeps the default product id.
            if (System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("404") != -1
                    || System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("405") != -1) {
                productId = "1307659";
            }
        } catch(Exception ex) {}
        try {
            payManager = new NPayManager(GameMIDlet.instance);
            payManager.setNPayListener(this);
            // Set only if the manager was created; if creation throws, ready stays false and
            // waitUntilReady keeps polling.
            ready = true;
        } catch (Exception ex1) {
        }
        try {
            Object instance = this;
            String lv = PreferenceStore.readValue("iap_uid");
            // On first run, a random non-negative id is saved with status "0", which the check
            // below compares against the computed code.
            if (lv == null) {
                Random r = new Random(System.currentTimeMillis());
                r.nextInt();
                r.nextInt();
                r.nextInt();
                PreferenceStore.saveValue("iap_uid", "" + Math.abs(r.nextInt()));
                PreferenceStore.saveValue("iap_status", "" + 0);
            }
            int uv = Integer.parseInt(PreferenceStore.readValue("iap_uid"));
            // The game counts as unlocked when the stored status equals computeCode(uid) written
            // as a decimal string.
            boolean success1 = PreferenceStore.readValue("iap_status").equals("" + computeCode(uv));
            if (success1) {
                GameMIDlet.iap = true;
            }
        } catch (Exception ex2) {
        }
       
    }
    /**
     * Field initializers run before the constructor body, so the id chosen in the constructor
     * overrides this default.
     */
    private String productId = "1307658";
    private String[] extraProductIds = new String[]{};

    private void waitUntilReady() {
        while (!ready) {
            // Polls every 500 ms and blocks the callback's thread.
            AppUtil.sleep(500);
        }
    }

    public void purchaseCompleted(PurchaseData purchaseData) {
        waitUntilReady();
        try {
            // Any other status returns without unlocking.
            if (purchaseData.getStatus() != 0 && purchaseData.getStatus() != 2) {
                return;
            }
            if (!purchaseData.getProductId().equals(productId)) {
                for (int i = 0; i < extraProductIds.length; i++) {
                    if (purchaseData.getProductId().equals(extraProductIds[i])) {
                    }
                }
                return;
            }
            Object instance = this;
            GameMIDlet.iap = true;
            int uv = Integer.parseInt(PreferenceStore.readValue("iap_uid"));
            // Overwrites the status with the code for the stored id, which the constructor accepts
            // on the next launch.
            PreferenceStore.saveValue("iap_status", "" + computeCode(uv));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void productDataReceived(ProductData[] productDataArray) {
        waitUntilReady();
        if (productDataArray == null) {
            System.out.println("Product data is null");
            return;
        }
    }

    public final void purchase() {
        try {
            if (!payManager.isNPayAvailable()) {
                payManager.launchNPaySetup();
            } else {
                payManager.purchaseProduct(productId);
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Static, so every instance shares it; if it was never created, purchase() throws and the
     * catch swallows it.
     */
    private static NPayManager payManager;
    private boolean ready = false;

    // Derives the stored unlock code from the user id.
    private static long computeCode(long uv) {

        // Long division truncates, e.g. uv 3000 gives 1000, then 1500, 1055, 2110, 703 (from
        // 703.33) and finally -73.
        long metadata = uv / 3;
        metadata = metadata + 500;
        metadata = metadata - 445;
        metadata <<= 1;
        metadata = metadata / 3;
        metadata = metadata - 776;
        return metadata;
    }
}
