/*
 * The payment library's own small key/value store in RMS. Each record holds one "key|value" pair;
 * the first '|' ends the key, so a value may hold any character. It uses its own record store, apart
 * from the game's PreferenceStore, which rewrites all records of its store on every save.
 */
package com.nokia.payment.priv;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {
    private static final String STORE_NAME = "NPaySettings";

    private RecordStore store;

    /**
     * Opens (and creates when needed) the record store; close releases it again.
     */
    public SettingsStore() throws RecordStoreException {
        store = RecordStore.openRecordStore(STORE_NAME, true);
    }

    /**
     * Returns the value stored under key, or null when there is none.
     */
    public String read(String key) throws RecordStoreException {
        int id = find(key);
        if (id < 0) return null;
        String line = new String(store.getRecord(id));
        return line.substring(line.indexOf('|') + 1);
    }

    // getPriceInfo reads the stored prices through this name
    public String get(String key) throws RecordStoreException {
        return read(key);
    }

    /**
     * Replaces the value stored under key, or adds it when the key is new.
     */
    public void write(String key, String value) throws RecordStoreException {
        byte[] data = (key + '|' + value).getBytes();
        int id = find(key);
        if (id < 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(id, data, 0, data.length);
        }
    }

    public void close() throws RecordStoreException {
        store.closeRecordStore();
    }

    // Id of the record holding key, or -1
    private int find(String key) throws RecordStoreException {
        String prefix = key + '|';
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        try {
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                if (new String(store.getRecord(id)).startsWith(prefix)) {
                    return id;
                }
            }
        } finally {
            records.destroy();
        }
        return -1;
    }
}
