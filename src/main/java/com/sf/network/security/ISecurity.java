/*
 * The byte-array encryption contract: encryptBytes turns plain bytes into cipher bytes, and
 * dencryptBytes reverses that.
 */
package com.sf.network.security;

public interface ISecurity {
    byte[] encryptBytes(byte[] contentBytes);

    byte[] dencryptBytes(byte[] encryptedBytes);
}
