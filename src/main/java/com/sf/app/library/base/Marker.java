/*
 * Declares an empty generic interface; BackgroundTaskBase implements it without type arguments.
 */
package com.sf.app.library.base;

public interface Marker<T> {
	
}
