package com.nokia.payment.priv;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches a price string ("<mcc>:<currency>:1=<price>:2=<price>...", the form getPriceInfo parses)
 * over HTTP from the url whose ":"-separated parts CarrierPriceList.requestPrices hands over, stores
 * it in SettingsStore as "Prices-<mcc>" under the code getPriceInfo resolves (CarrierPriceList.getMcc,
 * or its fallback), where getPriceInfo looks for it, and then tells the listener.
 */
final class PriceFetcher extends Thread {
    private String[] urlParts;
    private PriceListener listener;

    PriceFetcher(String[] urlParts, PriceListener listener) {
        this.urlParts = urlParts;
        this.listener = listener;
    }

    public void run() {
        // The parts were cut at every ":", so joining them again gives back the url and its host
        StringBuffer url = new StringBuffer(urlParts[0]);
        for (int i = 1; i < urlParts.length; i++) {
            url.append(':').append(urlParts[i]);
        }
        String prices = null;
        HttpConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpConnection) Connector.open(url.toString());
            if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                inputStream = connection.openInputStream();
                StringBuffer buffer = new StringBuffer();
                int read;
                while ((read = inputStream.read()) != -1) {
                    buffer.append((char) read);
                }
                String body = buffer.toString().trim();
                if (body.length() > 0) {
                    String mcc = CarrierPriceList.getMcc();
                    if (mcc == null || mcc.length() != 3) {
                        // The code getPriceInfo falls back to: "244" on a listed platform, else "NA"
                        mcc = "244".equals(CarrierPriceList.getPriceInfo().get("MCC")) ? "244" : "NA";
                    }
                    SettingsStore store = new SettingsStore();
                    try {
                        store.write("Prices-".concat(mcc), body);
                    } finally {
                        store.close();
                    }
                    prices = body;
                }
            }
        } catch (Exception ex) {
            System.out.println("Price request failed: " + ex);
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {}
            try {
                connection.close();
            } catch (Exception e) {}
        }
        if (listener != null) {
            listener.pricesReceived(prices);
        }
    }
}
