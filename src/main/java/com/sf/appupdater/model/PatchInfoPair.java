/*
 * Pairs the patch in use with the one it replaced; both are stored together.
 */
package com.sf.appupdater.model;

public class PatchInfoPair {
    public PatchInfo current;
    public PatchInfo previous;

    public PatchInfoPair(PatchInfo current, PatchInfo previous) {
        this.current = current;
        this.previous = previous;
    }
}
