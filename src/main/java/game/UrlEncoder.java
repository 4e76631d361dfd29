/*
 * Keeps typed key-value pairs in two parallel Vectors and persists them as a single record in a
 * named RMS record store. It also has a static percent-encoder for strings. The constructor loads
 * the record, putInt and putLong change entries only in memory, and nothing reaches storage until
 * save is called. save writes each entry as key, type tag and value, then an eof marker; load
 * reads that format back. Storage errors are swallowed, leaving whatever was loaded so far.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class UrlEncoder {

    /**
     * Record store name, always opened with create enabled, so a new name creates the store on
     * first load or save.
     */
    private String storeName;
    private Vector keys;
    private Vector values;

    /**
     *
     * @param key
     * @return String
     */
    public static String urlEncode(String key) {
        // Uses the device's microedition.encoding property; when it is unset, urlEncodeWith falls
        // back to UTF-8.
        return urlEncodeWith(key, System.getProperty("microedition.encoding"));
    }

    /**
     *  Percent-encodes a string using the given character encoding.
     *
     *@param  key the string to encode
     *@param  encoding the character encoding, UTF-8 if null
     *@return the encoded string
     */
    private static String urlEncodeWith(String key,
                                                String encoding) {
        if(key == null) {
            throw (new IllegalArgumentException("String must not be null"));
        }
        if(encoding == null) {
           encoding = "UTF-8";
        }
        ByteArrayInputStream byteArrayInputStream;
        try {
        	// An encoding the platform doesn't support falls back to the default encoding.
        	byteArrayInputStream = new ByteArrayInputStream(key.getBytes(encoding));
        }
        catch(UnsupportedEncodingException ex) {
        	byteArrayInputStream = new ByteArrayInputStream(key.getBytes());
        }
        // Works on bytes, not chars; read returns -1 at the end of the data.
        int i = byteArrayInputStream.read();
        StringBuffer result = new StringBuffer();
        while(i >= 0) {
            /*
             *Except for the unreserved characters the characters are percent-encoded.
             */
            if((i >= 97 && i <= 122) || (i >= 65 && i <= 90) || (i >= 48 && i <= 57) || i == 46 || i == 45 || i == 42 || i == 95) {
                // Unreserved bytes pass through unchanged: ASCII letters and digits plus '.', '-',
                // '*' and '_'.
                result.append((char) i);
            } else{
                if(i == 32) {
                	/*
                	* Turns spaces into "%20"
                	*/
                   result.append("%20");
                }
                else{
                    // Other ASCII bytes become one escape; for example, '/' (47) gives %2F.
                    if(i < 128) {
                       result.append(toHexEscape(i));
                    }
                    else{
                        // A byte of 128 or more starts a multi-byte sequence: below 224 it is
                        // escaped with one following byte, below 240 with two, and from 240 with
                        // three, so 'é' in UTF-8 becomes %C3%A9.
                        if(i < 224) {
                            result.append(toHexEscape(i));
                            result.append(toHexEscape(byteArrayInputStream.read()));
                        }
                        else{
                            if(i < 240) {
                               result.append(toHexEscape(i));
                               result.append(toHexEscape(byteArrayInputStream.read()));
                               result.append(toHexEscape(byteArrayInputStream.read()));
                            }
                            else{
                               result.append(toHexEscape(i));
                               result.append(toHexEscape(byteArrayInputStream.read()));
                               result.append(toHexEscape(byteArrayInputStream.read()));
                               result.append(toHexEscape(byteArrayInputStream.read()));
                            }
                        }
                    }
                }
            }
            i = byteArrayInputStream.read();
        }
        return result.toString();
    }

    /**
     *  converts an integer to a hex-representation with a leading percent sign
     *
     *@param  i
     *@return String
     */
    private static String toHexEscape(int i) {
        // Values below 16 are padded to two digits, so 10 gives %0A and 200 gives %C8.
        return ((new StringBuffer()).append((i < 16) ? "%0" : "%").append(Integer.toHexString(i).toUpperCase())).toString();
    }

    private UrlEncoder() {
    }

    /**
     * Creates a store backed by the named record store and loads its contents.
     *
     * @param s store name
     */
    public UrlEncoder(String s) {
        // keys and values are parallel: the entry at index i pairs keys[i] with values[i].
        storeName = s;
        keys = new Vector(5);
        values = new Vector(5);
        // Loads immediately, so a new instance reflects what was last saved.
        load();
    }

    /** Saves this preference model into the record store. */
    public void save() {
        RecordStore recordstore = null;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(2048);
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);

        try {
            // Entries are written last index first, so they come back in reverse order after a
            // reload; lookups by key are unaffected.
            for (int i = keys.size() - 1; i >= 0; i--) {
                String s = keys.elementAt(i).toString();
                Object obj = values.elementAt(i);
                // Each entry is written as the key, a type tag and then the value in
                // DataOutputStream form.
                dataoutputstream.writeUTF(s);
                if (obj instanceof String) {
                    dataoutputstream.writeUTF("string");
                    dataoutputstream.writeUTF(obj.toString());
                } else if (obj instanceof Integer) {
                    dataoutputstream.writeUTF("integer");
                    dataoutputstream.writeInt(((Integer) obj).intValue());
                } else if (obj instanceof Long) {
                    dataoutputstream.writeUTF("long");
                    dataoutputstream.writeLong(((Long) obj).longValue());
                }
            }

            // The eof key tells load where the entries end.
            dataoutputstream.writeUTF("eof");
            recordstore = RecordStore.openRecordStore(storeName, true);
            byte data[] = bytearrayoutputstream.toByteArray();
            // Only one record is kept: it is added on the first save, and later saves overwrite
            // the first enumerated record.
            if (recordstore.getNumRecords() == 0) {
                recordstore.addRecord(data, 0, data.length);
            } else {
                RecordEnumeration recordenumeration = recordstore.enumerateRecords(null, null, false);
                int j = recordenumeration.nextRecordId();
                recordstore.setRecord(j, data, 0, data.length);
            }
        } catch (IOException ioexception) {
        } catch (RecordStoreException recordstoreexception) {
        } finally {
            try {
                // Closing in finally releases the store even when writing fails; all exceptions
                // here are ignored.
                if (recordstore != null)
                    recordstore.closeRecordStore();
            } catch (RecordStoreException closeException) {
            }
        }
    }

    /**
     * Puts a int in this store
     *
     * @param s - the keystring
     * @param i - the int inserted
     */
    public void putInt(String s, int i) {
        put(s, new Integer(i));
    }

    /**
     * Puts a long in this store
     *
     * @param s - the keystring
     * @param l - the long inserted
     */
    public void putLong(String s, long l) {
        put(s, new Long(l));
    }

    /**
     * Gets the value of a integer in the store
     *
     * @param s - refers to the integer value in the store
     * @return int - the int value, or the smallest int if the key is missing
     */
    public int getInt(String s) {
        // A key stored with another type makes this cast throw ClassCastException.
        Object obj = get(s);
        if (obj != null)
            return ((Integer) obj).intValue();
        else
            return 0x80000000;
    }

    /**
     * Gets the value of a long in the store
     *
     * @param s - refers to the long value in the store
     * @return long - the long value, or the smallest long if the key is missing
     */
    public long getLong(String s) {
        Object obj = get(s);
        if (obj != null)
            return ((Long) obj).longValue();
        else
            return 0x8000000000000000L;
    }

    /**
     * Returns the number of entries in the store
     *
     * @return int - the number of stored keys
     */
    public int size() {
        // Counts the keys in memory, including those loaded from the store.
        return keys.size();
    }

    /** Loads a preference model from a record store. */
    void load() {
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore(storeName, true);
            // Only a store holding exactly one record is read; otherwise the model stays empty.
            if (recordstore.getNumRecords() == 1) {
                RecordEnumeration recordenumeration = recordstore.enumerateRecords(null, null, false);
                int i = recordenumeration.nextRecordId();
                byte record[] = recordstore.getRecord(i);
                DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(record));
               while (true) {
                   // Reads key, tag and value until the eof key; a truncated record throws an
                   // IOException, caught below, which keeps the entries read so far.
                   String s = datainputstream.readUTF();
                   if (!s.equals("eof")) {
                       String s1 = datainputstream.readUTF();
                       if (s1.equals("string")) {
                           keys.addElement(s);
                           values.addElement(datainputstream.readUTF());
                           continue;
                       }
                       if (s1.equals("integer")) {
                           keys.addElement(s);
                           values.addElement(new Integer(datainputstream.readInt()));
                           continue;
                       }
                       if (s1.equals("long")) {
                           keys.addElement(s);
                           values.addElement(new Long(datainputstream.readLong()));
                       }
                   }else break;
                }
            }
        } catch (IOException ioexception ) {
        } catch (RecordStoreException recordstoreexception) {
        } finally {
            try {
                if (recordstore != null)
                    recordstore.closeRecordStore();
            } catch (RecordStoreException closeException) { }
        }
    }

    /** Puts a value. If the value with the specified key exist, it is updated. */
    private void put(String s, Object obj) {
        // indexOf compares with equals, so each key appears once and put replaces its value in
        // place.
        int i = keys.indexOf(s);
        if (i != -1)
            values.setElementAt(obj, i);
        else{
            keys.addElement(s);
            values.addElement(obj);
        }
    }

    /**
     * Returns null for a missing key, which getInt and getLong turn into their minimum values.
     */
    private Object get(String s) {
        int i = keys.indexOf(s);
        if (i != -1)
            return values.elementAt(i);
        else
            return null;
    }
}
