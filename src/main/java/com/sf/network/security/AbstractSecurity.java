/*
 * An ISecurity base that declares no members of its own, so subclasses must supply both byte-array
 * methods.
 */
package com.sf.network.security;

public abstract class AbstractSecurity implements ISecurity {
}
