/*
 * A single submit entry point taking an untyped param, which each implementation casts to its own
 * request type.
 */
package com.sf.carrier.adapters.submit;

public interface Submitter {

	void submit(Object param);
}
