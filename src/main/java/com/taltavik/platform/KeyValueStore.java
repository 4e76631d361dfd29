/*
 * Wraps a public Hashtable with get and put; callers can also use the table field directly.
 */
package com.taltavik.platform;

import java.util.Hashtable;

public final class KeyValueStore {

    //properties

    public Hashtable table = new Hashtable();


    //public methods

    public final Object get(Object key) {

        return table.get(key);
    }


    public final void put(Object key,Object value) {

        // Hashtable throws NullPointerException on a null key or value.
        table.put(key,value);
    }
}
