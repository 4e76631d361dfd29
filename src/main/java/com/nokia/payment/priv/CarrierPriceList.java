/*
 * Turns a three-character MCC into a table of price points with a currency, and lets a stored
 * price string override the built-in table. getMcc first reads a system property and falls back to
 * the "MCC-Home" value kept in SettingsStore. getPriceInfo passes that code through
 * getPriceTable's switch to a factory method for that code, then replaces Currency and PriceList
 * from a stored "Prices-<mcc>" entry when one exists. requestPrices and the stored-price parsing
 * both use split as their tokenizer, and a static initializer sets supportedPlatform once, before
 * any method can read it. Each store access opens its own SettingsStore and closes it again, so no
 * store handle is shared between calls.
 */
package com.nokia.payment.priv;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds only static state and static methods; both static fields get their values once, in the
 * static initializer near the end of the class, and nothing changes them afterward.
 */
public final class CarrierPriceList {
    /**
     * Platform identifier strings that are compared against the microedition.platform property;
     * the static initializer is the only code that reads or fills this list.
     */
    private static Vector platforms = new Vector();
    /**
     * True only when microedition.platform equals one of the listed identifiers exactly.
     * getPriceInfo reads it to choose the "244" table instead of the unknown table when no valid
     * code is available.
     */
    private static boolean supportedPlatform = false;
    /**
     * Returns the stored "MCC-Home" value. It returns "NA" when the store cannot be opened or
     * read, when no value is stored, or when the value is not exactly three characters long.
     */
    public static String getHomeMcc() {
        SettingsStore store = null;
        String mcc = "NA";
        try {
            store = new SettingsStore();
            mcc = store.read("MCC-Home");
        } catch(Exception ex) {}
        if (store != null) {
            try {
                store.close();
            } catch (Exception ex) {}
        }
        // Only the length is checked, so "24" or "2440" become "NA", while any three characters,
        // such as "abc", pass through unchanged and later fall to the unknown table in
        // getPriceTable.
        if (mcc == null || mcc.length() != 3) {
            mcc = "NA";
        }
        return mcc;
    }
    /**
     * Normalizes the value before writing it, so null or any value that is not exactly three
     * characters is stored as "NA". A following getHomeMcc therefore returns either a
     * three-character string or "NA".
     */
    public static void setHomeMcc(String homeMcc) {
        if (homeMcc == null || homeMcc.length() != 3) {
            homeMcc = "NA";
        }
        SettingsStore store = null;
        try {
            store = new SettingsStore();
            store.write("MCC-Home", homeMcc);
        } catch(Exception ex) {
            // The failure is printed and not rethrown, so the caller gets no signal telling it
            // whether the value was written.
            ex.printStackTrace();
        }
        if (store != null) {
            try {
                store.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * A null url returns at once and the listener is never called. Otherwise the url is cut at
     * every ":" and the pieces go to a new PriceFetcher together with the listener; starting it is
     * the last step, and this method returns nothing.
     */
    public static void requestPrices(String url, PriceListener listener) {
        if (url == null) return;
        String[] urlParts = split(url, ":");
        PriceFetcher fetcher = new PriceFetcher(urlParts, listener);
        fetcher.start();
    }

    /**
     * Resolves the code in two stages. First it reads the system property below and keeps its
     * first three characters; only when that yields nothing usable does it read the stored
     * "MCC-Home" value.
     */
    public static String getMcc(){
        SettingsStore store = null;
        String mcc = "NA";
        
        // "NA" is two characters long, so this block always runs
        if("NA".length() != 3) {
        // The property is used only when it holds at least three characters, and only its first
        // three are kept. For example, "24405" gives "244".
        String networkCode = System.getProperty("com.nokia.mid.mnc");
        if(networkCode != null && networkCode.length() >= 3){
            mcc = networkCode.substring(0,3);
        }
       // Fall back to NA when no valid MCC could be read
        if(mcc == null || mcc.length() != 3){
            mcc = "NA";
        }
        }
       // This is the fallback path, taken when the property gave no three-character value. The
       // stored value is returned as read, with no length check such as getHomeMcc applies, so
       // null or a string of another length can come back; getPriceInfo checks the result again.
       if(mcc == null || mcc.length() != 3) {
         try{
             store = new SettingsStore();
             mcc = store.read("MCC-Home");
        }catch(Exception e){}
        }
        // store is non-null only when the fallback constructor succeeded. It is closed here even
        // if read threw, and a failure while closing leaves the MCC value already obtained
        // unchanged.
        if (store != null) {
            try {
                store.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mcc;
    }
    /**
     * Returns a Hashtable with the String keys "MNC", "MCC" and "Currency" and a String[] under
     * "PriceList". The table comes from the built-in list for the resolved code, and Currency and
     * PriceList are overridden when a stored "Prices-<mcc>" string exists for that code.
     */
    public static Hashtable getPriceInfo(){
        String mcc = getMcc();

        // Fall back to a default MCC when none is known.
        if(mcc == null || mcc.length() != 3) {
            // When no valid code is known, a device on a listed platform gets the "244" table. Any
            // other device gets "NA", which getPriceTable cannot parse and so maps to the unknown
            // table.
            if (supportedPlatform)
                mcc = "244";
            else
                mcc = "NA";
        }
        
        // Every factory builds a new Hashtable on each call, so the put calls below change only
        // this caller's copy and never affect later calls.
        Hashtable priceTable = getPriceTable(mcc);

        SettingsStore store = null;
        if(mcc != null || mcc.length() == 3){
        try{
            store = new SettingsStore();
            // The key is the code appended to "Prices-", for example "Prices-244". A missing entry
            // leaves the built-in table untouched.
            String prices = store.get("Prices-".concat(mcc));
            if(prices != null){
                // Stored prices override the built-in table
                String[] priceFields = split(prices, ":");
                // The new list has one slot per "index=price" field, so the indexes must cover
                // exactly 1 to n. A string such as "x:EUR" gives an empty array.
                String priceArray[] = new String[priceFields.length -2];
                for(int i = 2; i < priceFields.length; i++) {
                // Price point values
                    String priceParts[] = split(priceFields[i], "=");
                    int ix = Integer.parseInt(priceParts[0]);
                    // Index 1 fills slot 0. With "1=0.99:3=2.99" the array has two slots, so index
                    // 3 throws and the catch below ends the override; Currency and PriceList keep
                    // the built-in values. A repeated index such as "1=a:1=b" overwrites slot 0 and
                    // leaves slot 1 null.
                    priceArray[ix -1] = priceParts[1];
                }
                
            priceTable.remove("Currency");
            priceTable.put("Currency", priceFields[1]);
            priceTable.remove("PriceList");
            // This runs only after every field has parsed, so the built-in currency and list are
            // replaced only by a fully built array.
            priceTable.put("PriceList", priceArray);
            }
        } catch(Exception ex) {}
        }
        // Closing happens in its own try so that a close failure cannot discard the table that was
        // already built.
        if(store != null){
            try{
                store.close();
            } catch(Exception exc) {}
        }
        return priceTable;
    }
    /**
     * Splits str at every literal occurrence of c; c is matched as plain text, not as a pattern.
     * Empty pieces are kept, so with ":" the input "a::b" gives {"a", "", "b"}, "a:" gives {"a",
     * ""} and "" gives {""}. A null str returns null, and c must be non-empty for the loop to
     * advance.
     */
    public static String[] split(String str, String c) {
        if (str == null) return null;
        Vector v = new Vector();
        int p = str.indexOf(c);
        while (p >= 0) {
            v.addElement(str.substring(0, p));
            // Drops everything up to and including the separator, so the next indexOf call
            // searches only the rest of the string.
            str = str.substring(p + c.length());
            p = str.indexOf(c);
        }
        // The remainder after the last separator, or the whole string when there is no separator,
        // is always added. The result therefore has one more element than there are separators.
        v.addElement(str);
        String[] newSplit = new String[v.size()];
        if(newSplit.length > 0){
            for(int i = 0; i < newSplit.length; i ++){
                newSplit[i] = (String)v.elementAt(i);
            }
        }
        return newSplit;
    }
    /**
     * Maps the code string to a factory by its integer value. For example, "244" parses to 244 and
     * returns the EUR table. "NA" or any other non-numeric text fails to parse and leaves 0, which
     * no case matches, so those inputs get the unknown table.
     */
    private static Hashtable getPriceTable(String mcc){
        int mccInt = 0;
        try{
            mccInt = Integer.parseInt(mcc);
        }catch(NumberFormatException nfe){}
        
        // Every case returns a newly built table. Codes without a case, including negative numbers
        // such as "-12", fall through to the default.
        switch(mccInt){
        case 202:
            return priceTableEur202();
        case 204:
            return priceTableEur204();
        case 206:
            return priceTableEur206();
        case 208:
            return priceTableEur208();
        case 214:
            return priceTableEur214();
        case 216:
            return priceTableHuf216();
        case 222:
            return priceTableEur222();
        case 226:
            return priceTableEur226();
        case 228:
            return priceTableChf228();
        case 230:
            return priceTableCzk230();
        case 232:
            return priceTableEur232();
        case 234:
            return priceTableGbp234();
        case 238:
            return priceTableDkk();
        case 240:
            return priceTableSek();
        case 242:
            return priceTableNok();
        case 244:
            return priceTableEur244();
        case 246:
            return priceTableLtl();
        case 247:
            return priceTableLvl();
        case 248:
            return priceTableEur248();
        case 250:
            return priceTableRub();
        case 260:
            return priceTablePln();
        case 262:
            return priceTableEur262();
        case 268:
            return priceTableEur268();
        case 272:
            return priceTableEur272();
        case 286:
            return priceTableTry();
        case 302:
            return priceTableCad();
        case 310:
            return priceTableUsd310();
        case 330:
            return priceTableUsd330();
        case 334:
            return priceTableMxn();
        case 370:
            return priceTableDop();
        case 404:
            return priceTableInr404();
        case 405:
            return priceTableInr405();
        case 410:
            return priceTablePkr();
        case 419:
            return priceTableKwd();
        case 420:
            return priceTableSar();
        case 422:
            return priceTableOmr();
        case 424:
            return priceTableAed();
        case 427:
            return priceTableQar();
        case 452:
            return priceTableVnd();
        case 454:
            return priceTableHkd();
        case 460:
            return priceTableCny();
        case 466:
            return priceTableTwd();
        case 502:
            return priceTableMyr();
        case 505:
            return priceTableAud();
        case 510:
            return priceTableIdr();
        case 515:
            return priceTablePhp();
        case 520:
            return priceTableThb();
        case 525:
            return priceTableSgd();
        case 530:
            return priceTableNzd();
        case 602:
            return priceTableEgp();
        case 604:
            return priceTableMad();
        case 621:
            return priceTableNgn();
        case 639:
            return priceTableKes();
        case 655:
            return priceTableZar();
        case 704:
            return priceTableGtq();
        case 706:
            return priceTableUsd706();
        case 708:
            return priceTableHnl();
        case 710:
            return priceTableUsd710();
        case 712:
            return priceTableCrc();
        case 714:
            return priceTableUsd714();
        case 716:
            return priceTablePen();
        case 722:
            return priceTableArs();
        case 724:
            return priceTableBrl();
        case 730:
            return priceTableClp();
        case 732:
            return priceTableCop();
        case 740:
            return priceTableUsd740();
        case 744:
            return priceTablePyg();
        case 748:
            return priceTableUyu();
        default:
            return priceTableUnknown();
        }
    }
    /**
     * Has the same keys as the other tables but holds empty MCC and Currency values. Its fifteen
     * "?" entries equal the length of the longest built-in lists.
     */
    private static Hashtable priceTableUnknown(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "");
        priceTable.put("Currency", "");
        priceTable.put("PriceList",
            new String[]{"?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?"});
        return priceTable;
    }
    /**
     * Every factory builds the same shape: an empty MNC, MCC set to the code its switch case
     * matched, Currency, and PriceList. List lengths differ between codes, from two to fifteen
     * entries.
     */
    private static Hashtable priceTableEur202(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "202");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"1.23", "2.46", "3.62", "6.15", "7.24", "10", "15"});
        return priceTable;
    }
    private static Hashtable priceTableEur204(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "204");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"1.1", "2", "3", "4.5", "7.5", "9",
            "14.99", "19.99"});
        return priceTable;
    }
    private static Hashtable priceTableEur206(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "206");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"1", "2", "3", "5", "7", "10"});
        return priceTable;
    }
    private static Hashtable priceTableEur208(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "208");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"1", "2", "3", "4.5", "6", "9"});
        return priceTable;
    }
    private static Hashtable priceTableEur214(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "214");
        priceTable.put("Currency", "EUR");
        // A "?" entry marks a slot with no price, and later slots can still hold prices. Here
        // slots 8 to 11 are "?" and slots 12 to 14 hold values again.
        priceTable.put("PriceList",
            new String[]{"1.09", "2.03", "3.06", "5.09", "7.07", "9.99",
            "14.99", "?", "?", "?", "?", "1.09", "1.09", "1.09"});
        return priceTable;
    }
    private static Hashtable priceTableHuf216(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "216");
        priceTable.put("Currency", "HUF");
        priceTable.put("PriceList",
            new String[]{"205", "410", "615", "1000", "1455",
            "2000", "3000", "4000"});
        return priceTable;
    }
    private static Hashtable priceTableEur222(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "222");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"1", "2", "3", "5", "7", "10", "15"});
        return priceTable;
    }
    private static Hashtable priceTableEur226(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "226");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"0.87", "1.24", "2.48", "3.72", "4.96", "6.2",
            "12.4"});
        return priceTable;
    }
    private static Hashtable priceTableChf228(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "228");
        priceTable.put("Currency", "CHF");
        priceTable.put("PriceList",
            new String[]{"1.5", "3", "4.5", "7.5", "10", "15"});
        return priceTable;
    }
    private static Hashtable priceTableCzk230(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "230");
        priceTable.put("Currency", "CZK");
        priceTable.put("PriceList",
            new String[]{"20", "30", "50", "100", "120", "200", "250"});
        return priceTable;
    }
    private static Hashtable priceTableEur232(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "232");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"0.9", "2", "3", "5", "7", "10",
            "14.99", "19.99", "24.99", "29.99", "39.99", "0.9",
            "0.9", "0.9", "99.99"});
        return priceTable;
    }
    private static Hashtable priceTableGbp234(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "234");
        priceTable.put("Currency", "GBP");
        priceTable.put("PriceList",
            new String[]{"1", "1.5", "3", "4", "6", "8",
            "12.99", "17.99"});
        return priceTable;
    }
    private static Hashtable priceTableDkk(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "238");
        priceTable.put("Currency", "DKK");
        priceTable.put("PriceList",
            new String[]{"8", "15", "25", "40", "55",
            "75"});
        return priceTable;
    }
    private static Hashtable priceTableSek(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "240");
        priceTable.put("Currency", "SEK");
        priceTable.put("PriceList",
            new String[]{"10", "20", "30", "50", "75", "110", "165"});
        return priceTable;
    }
    private static Hashtable priceTableNok(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "242");
        priceTable.put("Currency", "NOK");
        priceTable.put("PriceList",
            new String[]{"10", "20", "30", "45", "69", "90"});
        return priceTable;
    }
    private static Hashtable priceTableEur244(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "244");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"1", "2", "3", "5", "7", "10", "15", "20"});
        return priceTable;
    }
    private static Hashtable priceTableLtl(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "246");
        priceTable.put("Currency", "LTL");
        priceTable.put("PriceList",
            new String[]{"2.39", "4.79", "7.29", "11.99", "16.99",
            "23.99", "35.99"});
        return priceTable;
    }
    private static Hashtable priceTableLvl(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "247");
        priceTable.put("Currency", "LVL");
        priceTable.put("PriceList",
            new String[]{"0.5", "1", "1.49", "2.49", "3.49",
            "4.99", "7.39", "9.89"});
        return priceTable;
    }
    private static Hashtable priceTableEur248(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "248");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"0.99", "1.99", "2.99", "4.99", "6.99",
            "9.99"});
        return priceTable;
    }
    private static Hashtable priceTableRub(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "250");
        priceTable.put("Currency", "RUB");
        // The fourth and fifth entries hold the same value; this list has six entries in all.
        priceTable.put("PriceList",
            new String[]{"33.52", "67.73", "101.6", "186.26", "186.26",
            "304.79"});
        return priceTable;
    }
    private static Hashtable priceTablePln(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "260");
        priceTable.put("Currency", "PLN");
        priceTable.put("PriceList",
            new String[]{"3.69", "7.38", "9.84", "14.76", "22.14",
            "33.21"});
        return priceTable;
    }
    private static Hashtable priceTableEur262(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "262");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"0.99", "1.99", "2.99", "4.99", "6.99",
            "9.99", "14.99", "19.99", "24.99", "29.99",
            "0.99", "0.99", "0.99"});
        return priceTable;
    }
    private static Hashtable priceTableEur268(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "268");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"1", "2", "3", "4", "7", "10"});
        return priceTable;
    }
    private static Hashtable priceTableEur272(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "272");
        priceTable.put("Currency", "EUR");
        priceTable.put("PriceList",
            new String[]{"1", "2", "4", "5", "7.5", "10",
            "15"});
        return priceTable;
    }
    private static Hashtable priceTableTry(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "286");
        priceTable.put("Currency", "TRY");
        priceTable.put("PriceList",
            new String[]{"1.99", "2.99", "3.99", "4.99",
            "7.99", "10.99", "15.99", "25.99", "39.99", "49.99", "62.99", "0.49", "0.99", "1.49", "157.99"});
        return priceTable;
    }
    private static Hashtable priceTableCad(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "302");
        priceTable.put("Currency", "CAD");
        priceTable.put("PriceList",
            new String[]{"0.99", "1.99", "2.99", "4.99", "6.99",
            "9.99", "14.99", "19.99", "24.99", "29.99", "39.99",
            "0.99", "0.99", "0.99", "99.99"});
        return priceTable;
    }
    private static Hashtable priceTableUsd310(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "310");
        priceTable.put("Currency", "USD");
        priceTable.put("PriceList",
            new String[]{"0.99", "1.99", "2.99", "4.99", "6.99",
            "9.99", "14.99", "19.99", "24.99", "29.99", "39.99",
            "0.99", "0.99", "0.99", "99.99"});
        return priceTable;
    }
    private static Hashtable priceTableUsd330(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "330");
        priceTable.put("Currency", "USD");
        priceTable.put("PriceList",
            new String[]{"0.99", "1.99", "2.99", "4.99", "6.99",
            "9.99"});
        return priceTable;
    }
    private static Hashtable priceTableMxn(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "334");
        priceTable.put("Currency", "MXN");
        priceTable.put("PriceList",
            new String[]{"10", "20", "25", "40", "55", "75"});
        return priceTable;
    }
    private static Hashtable priceTableDop(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "370");
        priceTable.put("Currency", "DOP");
        priceTable.put("PriceList",
            new String[]{"27.99", "55.99", "83.99", "139.99", "195.99",
            "279.99"});
        return priceTable;
    }
    private static Hashtable priceTableInr404(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "404");
        priceTable.put("Currency", "INR");
        priceTable.put("PriceList",
            new String[]{"20", "25", "35", "50", "75",
            "99", "125", "150", "250", "250", "250", "5", "10", "15", "250"});
        return priceTable;
    }
    private static Hashtable priceTableInr405(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "405");
        priceTable.put("Currency", "INR");
        priceTable.put("PriceList",
            new String[]{"20", "25", "35", "50", "75",
            "99", "125", "150", "500", "500", "500", "5", "10", "15", "500"});
        return priceTable;
    }
    private static Hashtable priceTablePkr(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "410");
        priceTable.put("Currency", "PKR");
        priceTable.put("PriceList",
            new String[]{"30", "50", "70", "100", "150",
            "250", "350", "500", "?", "?", "?", "10", "10", "20"});
        return priceTable;
    }
    private static Hashtable priceTableKwd(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "419");
        priceTable.put("Currency", "KWD");
        priceTable.put("PriceList",
            new String[]{"0.3", "0.55", "0.85", "?", "?", "?", "?",
            "?", "?", "?", "?", "0.1", "0.2", "0.3"});
        return priceTable;
    }
    private static Hashtable priceTableSar(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "420");
        priceTable.put("Currency", "SAR");
        priceTable.put("PriceList",
            new String[]{"3.79", "7.59", "10.99", "18.99", "26.99", "37.99", "56.99",
            "75.99", "94.99", "113.99",
            "152.99", "3.79", "3.79", "3.79", "380.99"});
        return priceTable;
    }
    private static Hashtable priceTableOmr(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "422");
        priceTable.put("Currency", "OMR");
        priceTable.put("PriceList",
            new String[]{"0.4", "0.75", "1.1", "?", "?", "?", "?",
            "?", "?", "?", "?", "0.1", "0.2", "0.3"});
        return priceTable;
    }
    private static Hashtable priceTableAed(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "424");
        priceTable.put("Currency", "AED");
        priceTable.put("PriceList",
            new String[]{"2", "3", "5", "10", "15", "35.99", "54.99",
            "72.99", "90.99", "108.99",
            "145.99", "2", "2", "2", "363.99"});
        return priceTable;
    }
    private static Hashtable priceTableQar(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "427");
        priceTable.put("Currency", "QAR");
        priceTable.put("PriceList",
            new String[]{"4", "7", "11", "?", "?", "?", "?",
            "?", "?", "?", "?", "1", "2", "3"});
        return priceTable;
    }
    private static Hashtable priceTableVnd(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "452");
        priceTable.put("Currency", "VND");
        // This list has only three entries, so any slot after the third does not exist in this
        // table.
        priceTable.put("PriceList",
            new String[]{"5000", "10000", "15000"});
        return priceTable;
    }
    private static Hashtable priceTableHkd(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "454");
        priceTable.put("Currency", "HKD");
        priceTable.put("PriceList",
            new String[]{"10", "15", "20", "25", "55", "60",
            "90"});
        return priceTable;
    }
    private static Hashtable priceTableCny(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "460");
        priceTable.put("Currency", "CNY");
        // This is the shortest built-in list, with two entries.
        priceTable.put("PriceList",
            new String[]{"1", "2"});
        return priceTable;
    }
    private static Hashtable priceTableTwd(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "466");
        priceTable.put("Currency", "TWD");
        priceTable.put("PriceList",
            new String[]{"20", "50", "70", "90"});
        return priceTable;
    }
    private static Hashtable priceTableMyr(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "502");
        priceTable.put("Currency", "MYR");
        priceTable.put("PriceList",
            new String[]{"2", "4", "6", "10"});
        return priceTable;
    }
    private static Hashtable priceTableAud(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "505");
        priceTable.put("Currency", "AUD");
        priceTable.put("PriceList",
            new String[]{"2", "2", "4", "6.6", "8", "12",
            "16"});
        return priceTable;
    }
    private static Hashtable priceTableIdr(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "510");
        priceTable.put("Currency", "IDR");
        priceTable.put("PriceList",
            new String[]{"3000", "5000", "10000", "15000", "20000"});
        return priceTable;
    }
    private static Hashtable priceTablePhp(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "515");
        priceTable.put("Currency", "PHP");
        priceTable.put("PriceList",
            new String[]{"20", "30", "50", "75", "100",
            "150", "300", "500", "600", "750", "1000", "20", "20", "20", "2500"});
        return priceTable;
    }
    private static Hashtable priceTableThb(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "520");
        priceTable.put("Currency", "THB");
        priceTable.put("PriceList",
            new String[]{"20", "30", "40", "50", "100",
            "215", "215"});
        return priceTable;
    }
    private static Hashtable priceTableSgd(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "525");
        priceTable.put("Currency", "SGD");
        priceTable.put("PriceList",
            new String[]{"1.99", "2.99", "4.99", "7.99", "9.99",
            "14.99", "18.99"});
        return priceTable;
    }
    private static Hashtable priceTableNzd(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "530");
        priceTable.put("Currency", "NZD");
        priceTable.put("PriceList",
            new String[]{"0.99", "1.5", "2", "4", "6",
            "8", "10"});
        return priceTable;
    }
    private static Hashtable priceTableEgp(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "602");
        priceTable.put("Currency", "EGP");
        priceTable.put("PriceList",
            new String[]{"3", "5", "6", "7", "8", "12.99",
            "21.99", "29.99", "42.99", "64.99", "85.99",
            "1", "1", "2", "107.99"});
        return priceTable;
    }
    private static Hashtable priceTableMad(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "604");
        priceTable.put("Currency", "MAD");
        priceTable.put("PriceList",
            new String[]{"3", "5", "9", "10", "20", "?",
            "?", "?", "?", "?", "?", "3", "3", "3"});
        return priceTable;
    }
    private static Hashtable priceTableNgn(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "621");
        priceTable.put("Currency", "NGN");
        priceTable.put("PriceList",
            new String[]{"75", "100", "150", "200", "250", "300",
            "400", "500", "600", "750", "1000",
            "10", "25", "50", "2000"});
        return priceTable;
    }
    private static Hashtable priceTableKes(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "639");
        priceTable.put("Currency", "KES");
        priceTable.put("PriceList",
            new String[]{"75", "100", "150", "200", "250", "300",
            "400", "500", "600", "750", "1000",
            "10", "25", "50", "2000"});
        return priceTable;
    }
    private static Hashtable priceTableZar(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "655");
        priceTable.put("Currency", "ZAR");
        priceTable.put("PriceList",
            new String[]{"9", "15", "25", "40", "60",
            "80", "120", "150", "?", "?", "?", "3", "3", "6"});
        return priceTable;
    }
    private static Hashtable priceTableGtq(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "704");
        priceTable.put("Currency", "GTQ");
        priceTable.put("PriceList",
            new String[]{"6.39", "12.99", "18.99", "31.99", "44.99",
            "63.99"});
        return priceTable;
    }
    private static Hashtable priceTableUsd706(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "706");
        priceTable.put("Currency", "USD");
        // This list has five entries, while the USD lists for 710, 714 and 740 have a sixth entry,
        // "7.79".
        priceTable.put("PriceList",
            new String[]{"0.8", "1.59", "2.29", "3.89", "5.49"});
        return priceTable;
    }
    private static Hashtable priceTableHnl(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "708");
        priceTable.put("Currency", "HNL");
        priceTable.put("PriceList",
            new String[]{"14.99", "28.99", "43.99", "73.99", "102.99"});
        return priceTable;
    }
    private static Hashtable priceTableUsd710(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "710");
        priceTable.put("Currency", "USD");
        priceTable.put("PriceList",
            new String[]{"0.8", "1.59", "2.29", "3.89", "5.49",
            "7.79"});
        return priceTable;
    }
    private static Hashtable priceTableCrc(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "712");
        priceTable.put("Currency", "CRC");
        priceTable.put("PriceList",
            new String[]{"369.99", "739.99", "1099", "1849", "2599",
            "3699", "?", "?", "?", "?", "?",
            "369.99", "369.99", "369.99"});
        return priceTable;
    }
    private static Hashtable priceTableUsd714(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "714");
        priceTable.put("Currency", "USD");
        priceTable.put("PriceList",
            new String[]{"0.8", "1.59", "2.29", "3.89", "5.49", "7.79"});
        return priceTable;
    }
    private static Hashtable priceTablePen(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "716");
        priceTable.put("Currency", "PEN");
        priceTable.put("PriceList",
            new String[]{"2.29", "4.59", "6.89", "10.99", "15.99",
            "22.99", "33.99", "45.99", "56.99", "68.99",
            "91.99", "2.29", "2.29", "2.29", "228.99"});
        return priceTable;
    }
    private static Hashtable priceTableArs(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "722");
        priceTable.put("Currency", "ARS");
        priceTable.put("PriceList",
            new String[]{"2.99", "5.99", "8.99", "14.99",
            "20.99", "29.99", "44.99", "59.99", "74.99",
            "89.99", "119.99", "2.99", "2.99", "2.99", "298.99"});
        return priceTable;
    }
    private static Hashtable priceTableBrl(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "724");
        priceTable.put("Currency", "BRL");
        priceTable.put("PriceList",
            new String[]{"1.99", "3.99", "5.99", "8.99",
            "12.99", "17.99"});
        return priceTable;
    }
    private static Hashtable priceTableClp(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "730");
        priceTable.put("Currency", "CLP");
        priceTable.put("PriceList",
            new String[]{"432.99", "849", "1299", "2149",
            "3049", "4349", "6499", "8649", "10800", "13000",
            "17300", "432.99", "432.99", "432.99", "43300"});
        return priceTable;
    }
    private static Hashtable priceTableCop(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "732");
        priceTable.put("Currency", "COP");
        priceTable.put("PriceList",
            new String[]{"1599", "3199", "4799", "7949",
            "11200", "15900", "?", "?", "?", "?", "?",
            "1599", "1599", "1599"});
        return priceTable;
    }
    private static Hashtable priceTableUsd740(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "740");
        priceTable.put("Currency", "USD");
        priceTable.put("PriceList",
            new String[]{"0.8", "1.59", "2.29", "3.89", "5.49",
            "7.79"});
        return priceTable;
    }
    private static Hashtable priceTablePyg(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "744");
        priceTable.put("Currency", "PYG");
        priceTable.put("PriceList",
            new String[]{"3249", "6499", "9699", "16200",
            "22700", "32400"});
        return priceTable;
    }
    private static Hashtable priceTableUyu(){
        Hashtable priceTable = new Hashtable();
        priceTable.put("MNC", "");
        priceTable.put("MCC", "748");
        priceTable.put("Currency", "UYU");
        priceTable.put("PriceList",
            new String[]{"14.99", "30.99", "45.99", "76.99",
            "107.99", "154.99"});
        return priceTable;
    }
    static{
        // Runs once when the class loads, so supportedPlatform is already set before getPriceInfo
        // can read it.
        platforms.addElement("Nokia305/gadCEX3.60");
        platforms.addElement("Nokia6260s-1/04.08");
        platforms.addElement("NokiaX3-02/leCEX92_MP2.2.1_05.60");
        platforms.addElement("Nokia303/chPM5_113503");
        // Vector.contains compares with equals, so the property must match an entry character for
        // character; any extra suffix fails to match. A null property leaves supportedPlatform
        // false.
        String platform = System.getProperty("microedition.platform");
        if (platform != null) {
            supportedPlatform = platforms.contains(platform);
        }
    }
    // Reads the stored CHAPI-Progress flag
    public static boolean isChapiProgress() {
        // The flag is read through its own store instance, which is closed below whether or not
        // the read succeeded.
        SettingsStore store = null;
        String flag = "F";
        try {
            store = new SettingsStore();
            // If the constructor or read throws, flag keeps its "F" initial value and the method
            // reports false.
            flag = store.read("CHAPI-Progress");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        if (store != null) {
            try {
                store.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Any value other than "T", or a read error, means not in progress.
        if(flag == null || !"T".equals(flag))
            return false;
        return true;
    }
    // Stores the CHAPI-Progress flag as "T" or "F"
    public static void setChapiProgress(boolean inProgress) {
        SettingsStore store = null;
        try {
            store = new SettingsStore();
            // true is written as "T", the only value isChapiProgress treats as true; false is
            // written as "F".
            store.write("CHAPI-Progress", (inProgress ? "T" : "F"));
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        // A non-null store means the constructor succeeded, so close is attempted even when write
        // threw. Failures are only printed, so the caller cannot tell whether the flag was saved.
        if(store != null){
            try{
                store.close();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
