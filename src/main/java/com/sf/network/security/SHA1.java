/*
 * Provides one lazily created, shared SHA1 object, built on Digest with the algorithm name "SHA1".
 */
package com.sf.network.security;

/**
 * @Class com.sf.network.security.SHA1
 * @Description SHA1
 */
public final class SHA1 extends Digest {

    private static SHA1 sha1;

    private SHA1() {
        super("SHA1");
    }

    public static synchronized SHA1 getInstance() {
        if (sha1 == null) {
            sha1 = new SHA1();
        }
        return sha1;
    }

}
