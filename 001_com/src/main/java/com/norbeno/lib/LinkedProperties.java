package com.norbeno.lib;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Properties that keep their keys in the order they were loaded or set, so that a file stored
 * again keeps the order of its keys. Properties hashes its keys, and on Java 9 and later
 * propertyNames() and store() go through a hashed copy and entrySet(), so both are overridden.
 */
public class LinkedProperties extends Properties {

    private static final long serialVersionUID = 1L;

    /**
     * Keys in the order they were first put. Putting a key again keeps its first place.
     */
    private final Set<Object> msetKey = new LinkedHashSet<>();

    @Override
    public synchronized Object put(Object key, Object value) {
        // load() goes through put, so loaded keys are recorded in file order too.
        msetKey.add(key);
        return super.put(key, value);
    }

    @Override
    public synchronized void clear() {
        msetKey.clear();
        super.clear();
    }

    /**
     * Lists only keys put here, not those of a defaults table.
     */
    @Override
    public Enumeration<?> propertyNames() {
        return Collections.enumeration(msetKey);
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        // A new copy on each call, so changing its entries does not change the properties.
        Set<Map.Entry<Object, Object>> setEntry = new LinkedHashSet<>();
        for (Object key : msetKey) {
            setEntry.add(new AbstractMap.SimpleEntry<>(key, get(key)));
        }
        return setEntry;
    }
}
