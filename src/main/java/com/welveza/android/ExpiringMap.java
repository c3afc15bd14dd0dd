/*
 * Acts as a LinkedHashMap that stamps each key with a deadline on elapsed realtime and caps its
 * size. Deadlines live in a second map, set by put and putAll and dropped by remove and by
 * eldest-entry eviction. get and getOrDefault hide a value once its deadline passes but leave the
 * entry in place, so it still counts toward size and toward the cap.
 */
package com.welveza.android;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ExpiringMap<K, V> extends LinkedHashMap<K, V> {
    private final long ttlMillis;
    private final int maxSize;
    /**
     * Maps each key to the elapsedRealtime millisecond at which its value stops being returned.
     */
    private Map<K, Long> expirations = new LinkedHashMap<>();

    public ExpiringMap(TimeUnit unit, Long ttl, int maxSize) {
        // The Long is unboxed here, so a null ttl throws; for example, SECONDS with ttl 5 gives
        // 5000 ms.
        ttlMillis = unit.toMillis(ttl);
        this.maxSize = maxSize;
    }

    @Override
    public void clear() {
        expirations.clear();
        super.clear();
    }

    @Override
    public V get(Object key) {
        return valueIfFresh((K) key, super.get(key), null);
    }

    @Override
    public V getOrDefault(Object key, V defaultValue) {
        return valueIfFresh((K) key, super.getOrDefault(key, defaultValue), defaultValue);
    }

    @Override
    public V put(K key, V value) {
        // With the clock at 10,000 and a ttl of 5000, the key expires at 15,000; putting the key
        // again moves its deadline forward.
        expirations.put(key, SystemClock.elapsedRealtime() + ttlMillis);
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        // One deadline is computed for the whole batch, so every key in m expires at the same
        // moment.
        long expiry = SystemClock.elapsedRealtime() + ttlMillis;
        for (K key : m.keySet()) {
            expirations.put(key, expiry);
        }
        super.putAll(m);
    }

    @Override
    public V remove(Object key) {
        expirations.remove(key);
        return super.remove(key);
    }

    @Override
    public boolean remove(Object key, Object value) {
        // The deadline is cleared only when the key was actually mapped to this value.
        boolean removed = super.remove(key, value);
        if (removed) {
            expirations.remove(key);
        }
        return removed;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // LinkedHashMap calls this after each insert; with maxSize 2, a third new key gives size 3
        // > 2 and evicts the oldest entry.
        boolean supersized = size() > maxSize;
        if (supersized) {
            expirations.remove(eldest.getKey());
        }
        return supersized;
    }

    // Returns the fallback once the key's expiry time has passed
    private V valueIfFresh(K key, V value, V defaultValue) {
        // The >= check treats a read exactly at the deadline as expired; keys with no recorded
        // deadline return their value unchanged.
        Long eta = expirations.get(key);
        if (eta != null && SystemClock.elapsedRealtime() >= eta)
            return defaultValue;
        return value;
    }
}
