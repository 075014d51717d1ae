/*
 * Holds one process-wide table of CachedObject entries, shared by all callers through static
 * methods. Each keyed lookup first runs clearExpiredCache, which drops entries whose mlExpireTime
 * has passed, but only once CHECK_INTERVAL milliseconds have passed since the last sweep, so a
 * lookup between sweeps can still return an expired entry.
 */
package com.norbeno.applet.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class Cache implements java.io.Serializable {
	public static long CHECK_INTERVAL = 20000L;

	public static long CACHE_DURATION = 7200000L;

	private static String mstrChange = null;

	/**
	 * Starts at zero, so the first lookup always triggers a sweep.
	 */
	private static long mlCheckTime = 0;

	private static Hashtable cache = new Hashtable();

	public static Hashtable getCache() {
		return cache;
	}

	public static synchronized void putCache(Object objKey, CachedObject obj)
			throws Exception {
		cache.put(objKey, obj);
	}

	public static CachedObject getCache(Object objKey) throws Exception {
		clearExpiredCache();
		return (CachedObject) cache.get(objKey);
	}

	public static synchronized void clearCache() {
		// Replaces the table rather than emptying it, so a map taken earlier from getCache() keeps
		// its old entries.
		cache = new Hashtable();
	}

	/*
	 * Return true if time to check cache yet
	 */
	public static boolean shouldCheckCacheNow() {
		return (System.currentTimeMillis() > mlCheckTime) ? true : false;
	}

	/* Clear all expired CachedObjects */
	public static synchronized void clearExpiredCache() {
		// Get current cache
		Hashtable prt = getCache();

		// Check cache every CHECK_INTERVAL
		if (shouldCheckCacheNow()) {
			Enumeration enm = prt.keys();
			while (enm.hasMoreElements()) {
				Object objKey = enm.nextElement();
				CachedObject cache = (CachedObject) prt.get(objKey);
				// Remove CachedObjects which have expired
				if (cache.mlExpireTime < System.currentTimeMillis())
					prt.remove(objKey);
			}
			updateCheckTime();
		}
	}

	/*
	 * Calculate time for next cache cleansing
	 */
	public static synchronized void updateCheckTime() {
		mlCheckTime = System.currentTimeMillis() + CHECK_INTERVAL;
	}
}
