package com.norbeno.lib;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Properties that keep their keys in the order they were loaded or set, so that a file is listed
 * and stored back in its own order.
 */
public class LinkedProperties extends java.util.Properties {

    private static final long serialVersionUID = 1L;

    private final Set<Object> keys = new LinkedHashSet<>();

    @Override
    public synchronized Object put(Object key, Object value) {
        keys.add(key);
        return super.put(key, value);
    }

    @Override
    public synchronized void clear() {
        keys.clear();
        super.clear();
    }

    @Override
    public Enumeration<?> propertyNames() {
        return Collections.enumeration(keys);
    }

    /**
     * The entries in key order; store() writes them in this order.
     */
    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        Set<Map.Entry<Object, Object>> entries = new LinkedHashSet<>();
        for (Object key : keys) {
            entries.add(new AbstractMap.SimpleEntry<>(key, get(key)));
        }
        return entries;
    }
}
