/*
 * Abstract base for keyed count caches: subclasses add and release counts by key, and all
 * subclasses share one static concurrent map.
 */
package com.sf.app.library.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SharedCache<I,J,O> {
	protected static Map<String,Object> cacheMap=new ConcurrentHashMap<String,Object>();

	public abstract void addTaskCount(I key, J value);

	public abstract O releaseTaskCount(I key);
}
