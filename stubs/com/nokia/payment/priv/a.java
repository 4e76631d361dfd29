/*
 * Stand-in for the Nokia In-App Payment store engine that NPayManager passes every call to. No
 * payment store can be reached here, so it always answers unpaid: a purchase ends with
 * PURCHASE_FAILED. isNPayAvailable answers the system property npay.available ("false" means no
 * payment provider on the device; anything else, or unset, means one is there). Product prices
 * come from CarrierPriceList.getPriceInfo: a product's price is the entry at its price point,
 * given by the system property npay.pricepoint.<productId> (1 = the first entry, the default).
 */
package com.nokia.payment.priv;

import game.com.nokia.payment.NPayListener;
import game.com.nokia.payment.ProductData;
import game.com.nokia.payment.PurchaseData;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class a {
	private MIDlet a; // application midlet
	private NPayListener b; // listener for the store's answers

	public a(MIDlet midlet) {
		this.a = midlet;
	}

	// setNPayListener
	public void a(NPayListener listener) {
		this.b = listener;
	}

	// isNPayAvailable
	public boolean a() {
		return !"false".equals(System.getProperty("npay.available"));
	}

	// getProductData
	public void a(String[] productIds) {
		Hashtable priceInfo = CarrierPriceList.getPriceInfo();
		String currency = (String) priceInfo.get("Currency");
		String[] priceList = (String[]) priceInfo.get("PriceList");
		ProductData[] prodData = new ProductData[productIds.length];
		for (int i = 0; i < productIds.length; i++) {
			String price = null;
			try {
				String point = System.getProperty("npay.pricepoint." + productIds[i]);
				int ix = point == null ? 1 : Integer.parseInt(point);
				// "?" marks a price point with no price in this table
				if (!"?".equals(priceList[ix - 1])) {
					price = priceList[ix - 1];
				}
			} catch (Exception ex) {}
			prodData[i] = new ProductData(productIds[i], price, currency);
		}
		if (b != null) {
			b.productDataReceived(prodData);
		}
	}

	// purchaseProduct: no store answers, so the purchase is never paid
	public void a(String productId) {
		System.out.println("NPay: purchase of " + productId + " not completed: no payment store");
		if (b != null) {
			b.purchaseCompleted(new PurchaseData(null, productId, PurchaseData.PURCHASE_FAILED,
					"No payment store", null));
		}
	}

	// launchNPaySetup
	public void b() {
		System.out.println("NPay: setup requested for " + a.getAppProperty("MIDlet-Name") + ": no payment store to set up");
	}
}
