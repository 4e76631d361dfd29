/*
 * Keeps string settings in an in-memory Hashtable and copies them to the RMS record store
 * "recordStore" as one "key|value" record per setting. The constructor loads every record and
 * registers itself as the static instance, so one PreferenceStore must be built before saveValue
 * or readValue is called. saveValue changes memory first, then rewrites the whole store by
 * deleting each record and adding one for every key in memory. Errors while loading or saving are
 * caught and ignored, so callers never see them.
 */
package com.taltavik.platform;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class PreferenceStore {

    //properties

    private static PreferenceStore instance;

    private Hashtable records;


    //constructor

    public PreferenceStore() {

        instance = this;
        records = new Hashtable();

        loadRecords();
    }


    private String getValue(String key) {

        return (String) records.get(key);
    }


    private void putValue(String key,String value) {

        // Hashtable rejects null values, so null is stored as "" and readValue returns null only
        // for a key that was never set.
        if (value == null) {value = "";};

        records.put(key,value);
    }


    private void loadRecords() {

        final String recordStoreName  = "recordStore";

        RecordStore store = null;
        RecordEnumeration recordEnumeration = null;

        try {

            // open the database of stored settings
            store = RecordStore.openRecordStore(recordStoreName,true);

            for (recordEnumeration = store.enumerateRecords(null,null,false); recordEnumeration.hasNextElement();) {

                // Bytes are decoded with the platform default encoding, which matches
                // record.getBytes() in saveValue.
                String line = new String(recordEnumeration.nextRecord());
                // The split is at the first '|', so a key must not contain '|' but a value may. A
                // record with no '|' throws here, and that ends the load at that record.
                int splitAt = line.indexOf('|');

                String key   = line.substring(0,splitAt);
                String value = line.substring(splitAt + 1);

                putValue(key,value);
            }
        }

        catch (Exception exception) {

        }

        finally {

            // Run in finally so the enumeration and store are released even when a read fails.
            if (recordEnumeration != null) {recordEnumeration.destroy();};
            if (store             != null) {try {store.closeRecordStore();} catch (Exception exception) {}};
        }
    }


    public static void saveValue(String key,String value) {

        PreferenceStore preferenceStore = PreferenceStore.instance;

        // Because memory is updated before any record store work, readValue returns the new value
        // even if writing it to the store fails.
        preferenceStore.putValue(key,value);

        final String recordStoreName  = "recordStore";

        RecordStore store = null;
        RecordEnumeration recordEnumeration = null;

        try {

            // open the database of stored settings
            store = RecordStore.openRecordStore(recordStoreName,true);

            //delete the existing records

            for (recordEnumeration = store.enumerateRecords(null,null,false); recordEnumeration.hasNextElement();) {

                // All old records are removed first, so the store ends up holding exactly the keys
                // now in memory, with no duplicates.
                store.deleteRecord(recordEnumeration.nextRecordId());
            }


            // create new records for all settings


            for (Enumeration e = preferenceStore.records.keys(); e.hasMoreElements();) {

                key   = (String) e.nextElement();
                value = preferenceStore.getValue(key);

                // For example, key "volume" and value "5" are saved as the record "volume|5".
                String record = key + '|' + value;

                byte[] stringBytes = record.getBytes();

                store.addRecord(stringBytes,0,stringBytes.length);
            }
        }

        catch (Exception exception) {

        }

        finally {

            if (recordEnumeration != null) {recordEnumeration.destroy();};
            if (store             != null) {try {store.closeRecordStore();} catch (Exception exception) {}};
        }
    }


    public static String readValue(String key) {

        return PreferenceStore.instance.getValue(key);
    }

}
