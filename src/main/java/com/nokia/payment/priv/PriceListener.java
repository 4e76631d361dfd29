package com.nokia.payment.priv;

/**
 * Told by PriceFetcher when a price request started by CarrierPriceList.requestPrices ends.
 */
public interface PriceListener {
    /**
     * @param prices the price string fetched and stored as "Prices-<mcc>", or null when nothing
     * could be fetched or stored
     */
    void pricesReceived(String prices);
}
