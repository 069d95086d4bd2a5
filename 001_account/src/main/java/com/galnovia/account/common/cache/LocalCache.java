/*
 * Keeps one AdminCache per thread: setAdminId lazily creates it through init, the getters read it,
 * and remove clears the slot so a reused pooled thread does not carry the previous caller's admin.
 */
package com.galnovia.account.common.cache;

import java.util.Objects;

public class LocalCache {
	
	private static ThreadLocal<AdminCache> cache = new ThreadLocal<AdminCache>();
	
	public static void setAdminId(String adminId) {
		AdminCache adminCache = init();
		adminCache.setAdminId(adminId);
	}
	
	public static String getAdminId() {
		return cache.get().getAdminId();
	}
	
	private static AdminCache init() {
		AdminCache adminCache = cache.get();
		if (Objects.isNull(adminCache)) {
			adminCache = new AdminCache();
			cache.set(adminCache);
		}
		return adminCache;
	}

	/**
	 * Returns null when setAdminId has not yet run on this thread.
	 */
	public static AdminCache getAdmin() {
		return cache.get();
	}
	
	public static void remove() {
		cache.remove();
	}
}
