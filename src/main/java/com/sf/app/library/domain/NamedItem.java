/*
 * Contract for any type that exposes a name through getName.
 */
package com.sf.app.library.domain;

public interface NamedItem {
	public String getName();
}
