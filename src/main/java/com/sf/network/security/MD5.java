/*
 * Provides one lazily created, shared MD5 object, built on Digest with the algorithm name "MD5".
 */
package com.sf.network.security;

/**
 * @Class com.sf.network.security.MD5
 * @Description MD5
 */
public final class MD5 extends Digest {

    private static MD5 md5;

    private MD5() {
        super("MD5");
    }

    public static synchronized MD5 getInstance() {
        if (md5 == null) {
            md5 = new MD5();
        }
        return md5;
    }

}
