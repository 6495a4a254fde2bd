package com.sf.network.security;

/**
 * Base of the message digests; holds the JCA algorithm name.
 */
public abstract class Digest {
    protected final String algorithm;

    protected Digest(String algorithm) {
        this.algorithm = algorithm;
    }
}
