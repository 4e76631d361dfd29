package com.taltavik.platform;

import java.util.Hashtable;

public final class KeyValueStore {

    //properties

    public Hashtable table = new Hashtable();


    //public methods

    public final Object get(Object ke) {

        return table.get(ke);
    }


    public final void put(Object ke,Object value) {

        table.put(ke,value);
    }
}
